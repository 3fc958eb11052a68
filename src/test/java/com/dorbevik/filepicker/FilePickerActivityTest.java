/*
 * Drives FilePickerActivity under Robolectric on a tree of folders and PDFs made under external
 * storage. Each test starts the picker with the .pdf extension filter and a single or multiple
 * flag, reads the shown rows through the list adapter, taps them by name, and reads the result
 * code and the FILE_PATHS extra from the shadowed activity. The helpers start, rows and paths are
 * shared, and rows is also imported by the folder picker test.
 */
package com.dorbevik.filepicker;

import static com.dorbevik.pdftools.TestSupport.makePdf;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbevik.filepicker.models.FileModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FilePickerActivityTest {

    /**
     * setup creates, starts and resumes the activity before any row is read; the extras ask for
     * files ending in .pdf and for single or multiple choice.
     */
    static FilePickerActivity start(boolean multiple) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilePickerActivity.class)
                .putExtra("Extensions", ".pdf").putExtra("Multiple", multiple);
        return Robolectric.buildActivity(FilePickerActivity.class, intent).setup().get();
    }

    /** Names of the shown rows; taps the row with the given name, if any. */
    static String rows(Activity activity, String tap) {
        ListView list = activity.findViewById(R.id.listViewFiles);
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((FileModel) list.getAdapter().getItem(i)).getFileName());
            // Returns as soon as the named row is tapped, as the click's boolean in text, so later
            // names are not collected; with tap null or no match the whole list comes back, e.g.
            // [Art, docs, a.pdf, b.PDF].
            if (names.get(i).equals(tap)) return String.valueOf(list.performItemClick(null, i, i));
        }
        return names.toString();
    }

    /**
     * Fails unless the activity set RESULT_OK, then returns the FILE_PATHS extra as a
     * serializable, so callers compare it with a List by equals.
     */
    static Object paths(Activity activity) {
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getSerializableExtra("FILE_PATHS");
    }

    @Test
    public void listsFoldersThenPdfsAndReturnsTheTappedFile() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        new File(root, "docs").mkdirs();
        new File(root, "Art").mkdirs();
        new File(root, "notes.txt").createNewFile();
        makePdf("a.pdf", 1);
        File b = makePdf("b.PDF", 1);

        FilePickerActivity activity = start(false);
        // Folders come first in the order Art, docs, then the PDFs; b.PDF is listed, so the
        // extension match ignores case, and notes.txt is left out.
        assertEquals("[Art, docs, a.pdf, b.PDF]", rows(activity, null));
        rows(activity, "docs");
        assertEquals(new File(root, "docs").getAbsolutePath(),
                ((TextView) activity.findViewById(R.id.textViewCurrentFolder)).getText().toString());
        // docs is empty, so opening it shows no rows while the current-folder label holds its
        // absolute path.
        assertEquals("[]", rows(activity, null));
        // Back from docs returns to the parent folder instead of closing, as the later tap finds
        // the b.PDF row again.
        activity.onBackPressed();
        // In single mode one tap on a file finishes the activity with a one-element path list.
        rows(activity, "b.PDF");
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList(b.getAbsolutePath()), paths(activity));

        // A fresh picker at its start folder: back there leaves with RESULT_CANCELED.
        FilePickerActivity cancelled = start(false);
        cancelled.onBackPressed();
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
    }

    @Test
    public void multipleReturnsPicksInOrderAndWarnsWithNone() throws Exception {
        File a = makePdf("a.pdf", 1);
        File b = makePdf("sub/b.pdf", 1);

        FilePickerActivity activity = start(true);
        // Done with nothing picked shows a toast and keeps the activity open.
        shadowOf(activity).clickMenuItem(R.id.action_done);
        assertEquals("No file selected", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Two taps on a.pdf pick it and drop it again, so it is not the first pick.
        rows(activity, "a.pdf");
        rows(activity, "a.pdf");
        rows(activity, "sub");
        rows(activity, "b.pdf");
        activity.onBackPressed();
        // a.pdf is picked again after b.pdf from another folder, so the result lists b first;
        // picks keep their order across folders, and a tap in multiple mode does not finish the
        // activity.
        rows(activity, "a.pdf");
        assertFalse(activity.isFinishing());
        shadowOf(activity).clickMenuItem(R.id.action_done);
        assertEquals(Arrays.asList(b.getAbsolutePath(), a.getAbsolutePath()), paths(activity));
    }
}
