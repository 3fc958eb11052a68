/*
 * Checks that text extraction writes a .txt file in the output folder, holding either every page's
 * text or only the listed pages. Damaged page content must be reported in an error dialog.
 * Recreation must keep one picker.
 */
package com.dorbevik.pdftools.tools;

import static com.dorbevik.pdftools.TestSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;

import com.dorbevik.pdftools.R;
import com.dorbevik.pdftools.utilities.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class ExtractTextActivityTest {

    @Test
    public void writesTheTextOfAllOrTheGivenPages() throws Exception {
        ExtractTextActivity activity = Robolectric.buildActivity(ExtractTextActivity.class).setup().get();
        pick(activity, R.id.linearLayoutSelectFile, makePdf("two.pdf", 2));

        // With the page field empty, every page is extracted, one after another.
        String path = createdPath(tapFab(activity));
        assertEquals(Settings.getOutputFolder(activity) + "two.extracted.txt", path);
        assertEquals("Page 1\nPage 2", text(path));

        // Typing "2" limits the next run to page 2 alone.
        type(activity, R.id.editTextPages, "2");
        assertEquals("Page 2", text(createdPath(tapFab(activity))));
    }

    @Test
    public void reportsAPageThatCannotBeRead() throws Exception {
        ExtractTextActivity activity = Robolectric.buildActivity(ExtractTextActivity.class).setup().get();
        // One graphics state too many is restored: the page's content is damaged.
        pick(activity, R.id.linearLayoutSelectFile, makeRawPdf("damaged.pdf", "Q Q "));
        AlertDialog result = tapFab(activity);
        assertEquals("Error", title(result));
        // The message is the exception's class name, raised when the parser finds no saved state
        // to restore.
        assertEquals("java.util.EmptyStackException", message(result));
    }

    static String text(String path) throws Exception {
        // Trims the file and collapses any whitespace around each newline to a single newline, so
        // "Page 1 \n\n Page 2\n" becomes "Page 1\nPage 2"; the assertions then do not depend on
        // the spacing the extractor puts between pages.
        return new String(Files.readAllBytes(Paths.get(path)), "UTF-8").trim().replaceAll("\\s*\n\\s*", "\n");
    }

    @Test
    public void keepsOnePickerWhenRecreated() {
        assertEquals(1, inFrameAfterRecreate(ExtractTextActivity.class, R.id.frameLayout));
    }
}
