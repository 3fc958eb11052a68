/*
 * Robolectric tests drive SplitActivity only through its views: pick a PDF, choose a split mode by
 * radio button, type into the pages field and tap the floating button. Each test then checks
 * either the dialog's message or the files written. The split helper reads the output files back
 * from disk, records each file's page texts and deletes the files. Deleting them lets several
 * splits of the same PDF run one after another within a single test.
 */
package com.dorbevik.pdftools.tools;

import static com.dorbevik.pdftools.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.widget.TextView;

import com.dorbevik.pdftools.R;
import com.dorbevik.pdftools.utilities.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SplitActivityTest {

    /**
     * JUnit makes a new instance of this class for each test method, so every test starts with its
     * own freshly set-up activity.
     */
    SplitActivity activity = Robolectric.buildActivity(SplitActivity.class).setup().get();

    /** Picks the PDF afresh (the worker closes the reader), splits it and returns each file's pages. */
    String split(File pdf, int radioId, String text) throws Exception {
        pick(activity, R.id.linearLayoutSelectFile, pdf);
        activity.findViewById(radioId).performClick();
        type(activity, R.id.editTextPages, text);
        AlertDialog result = tapFab(activity);
        // The expected folder is the output folder plus the PDF's base name, which the success
        // message below must name.
        File folder = new File(Settings.getOutputFolder(activity) + "six/");
        assertEquals("Files created at " + folder.getPath() + "/", message(result));
        File[] files = folder.listFiles();
        // listFiles gives no fixed order, so the files are sorted by path. Name order matches
        // number order only up to six[9].pdf, because six[10].pdf would sort before six[1].pdf.
        Arrays.sort(files);
        ArrayList<String> pages = new ArrayList<String>();
        for (File f : files) {
            pages.add(f.getName() + join(pageTexts(f.getPath())));
            // Removing each file keeps the next split call from seeing this call's output.
            f.delete();
        }
        return pages.toString();
    }

    @Test
    public void splitsInEachMode() throws Exception {
        File pdf = makePdf("six.pdf", 6);
        // Pages mode with "3,5" starts new files at pages 3 and 5, giving pages 1-2, 3-4 and 5-6.
        // Three files from six pages gives the same result, and four pages each leaves 5-6 for a
        // second file.
        assertEquals("[six[1].pdf[Page 1, Page 2], six[2].pdf[Page 3, Page 4], six[3].pdf[Page 5, Page 6]]",
                split(pdf, R.id.radioButtonPages, "3,5"));
        assertEquals("[six[1].pdf[Page 1, Page 2], six[2].pdf[Page 3, Page 4], six[3].pdf[Page 5, Page 6]]",
                split(pdf, R.id.radioButtonFiles, "3"));
        assertEquals("[six[1].pdf[Page 1, Page 2, Page 3, Page 4], six[2].pdf[Page 5, Page 6]]",
                split(pdf, R.id.radioButtonPagesEach, "4"));
    }

    @Test
    public void makesTheAskedNumberOfFilesWhenPagesDoNotDivideEvenly() throws Exception {
        File pdf = makePdf("six.pdf", 6);
        // Six pages into four files leaves two extra pages, and here they go to the first and
        // third files.
        assertEquals("[six[1].pdf[Page 1, Page 2], six[2].pdf[Page 3], six[3].pdf[Page 4, Page 5], six[4].pdf[Page 6]]",
                split(pdf, R.id.radioButtonFiles, "4"));
        // No more files than pages can be made: one page each.
        assertEquals("[six[1].pdf[Page 1], six[2].pdf[Page 2], six[3].pdf[Page 3], six[4].pdf[Page 4], six[5].pdf[Page 5], six[6].pdf[Page 6]]",
                split(pdf, R.id.radioButtonFiles, "8"));
    }

    @Test
    public void checksTheFileAndTheField() throws Exception {
        // The file check comes before the field check, so an empty form reports the missing PDF
        // first.
        assertEquals("Please browse and select a PDF file.", message(tapFab(activity)));
        pick(activity, R.id.linearLayoutSelectFile, makePdf("six.pdf", 6));
        assertEquals("Enter page numbers and/or range (e.g. 4, 8, 6-24, 42) separated by commas.", message(tapFab(activity)));
        type(activity, R.id.editTextPages, "1,,2");
        // An empty entry between commas makes the whole list invalid.
        assertEquals("Invalid page numbers", message(tapFab(activity)));

        activity.findViewById(R.id.radioButtonFiles).performClick();
        // Choosing a file-count mode changes the field's hint.
        assertEquals("Number of files", ((TextView) activity.findViewById(R.id.editTextPages)).getHint().toString());
        type(activity, R.id.editTextPages, "");
        // Empty, non-numeric and zero input all get the same message, in both count modes.
        assertEquals("Enter a whole number of 1 or more.", message(tapFab(activity)));
        type(activity, R.id.editTextPages, "x");
        assertEquals("Enter a whole number of 1 or more.", message(tapFab(activity)));
        activity.findViewById(R.id.radioButtonPagesEach).performClick();
        type(activity, R.id.editTextPages, "0");
        assertEquals("Enter a whole number of 1 or more.", message(tapFab(activity)));
        // None of the rejected attempts may create the output folder.
        assertFalse(new File(Settings.getOutputFolder(activity)).exists());
    }

    @Test
    public void keepsOnePickerWhenRecreated() {
        assertEquals(1, inFrameAfterRecreate(SplitActivity.class, R.id.frameLayout));
    }
}
