/*
 * Checks that FolderPickerActivity lists only folders, walks into them and back, and returns
 * through FOLDER_PATH the folder shown when Select is pressed, reusing the row helper of the file
 * picker test.
 */
package com.dorbevik.filepicker;

import static com.dorbevik.filepicker.FilePickerActivityTest.rows;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FolderPickerActivityTest {

    @Test
    public void listsOnlyFoldersAndReturnsTheShownOne() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // mkdirs makes both out and out/inner; a.pdf is a plain file and must not be listed.
        new File(root, "out/inner").mkdirs();
        new File(root, "docs").mkdirs();
        new File(root, "a.pdf").createNewFile();

        FolderPickerActivity activity = Robolectric.buildActivity(FolderPickerActivity.class).setup().get();
        assertEquals("[docs, out]", rows(activity, null));
        rows(activity, "out");
        rows(activity, "inner");
        // Back from inner returns to out instead of closing, so out is the current folder that
        // action_select returns.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        shadowOf(activity).clickMenuItem(R.id.action_select);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(new File(root, "out").getAbsolutePath(),
                shadowOf(activity).getResultIntent().getStringExtra("FOLDER_PATH"));

        // A fresh picker at the top folder: back cancels.
        FolderPickerActivity cancelled = Robolectric.buildActivity(FolderPickerActivity.class).setup().get();
        cancelled.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
    }
}
