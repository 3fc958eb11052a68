/*
 * Sets the output folder through SettingsActivity and a faked folder picker reply, then runs a
 * delete job in DeleteActivity. The job's output must land in that folder, named after the input
 * with a .deleted suffix, and hold the pages that were kept.
 */
package com.dorbevik.pdftools.activities;

import static com.dorbevik.pdftools.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.dorbevik.filepicker.FolderPickerActivity;
import com.dorbevik.pdftools.R;
import com.dorbevik.pdftools.tools.DeleteActivity;
import com.dorbevik.pdftools.utilities.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void pickedFolderIsShownAndWorkersWriteIntoIt() throws Exception {
        String folder = new File(Environment.getExternalStorageDirectory(), "My Output").getAbsolutePath();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Tapping the folder row starts FolderPickerActivity; its reply is fed in directly, as if
        // the picker had returned.
        settings.findViewById(R.id.linearLayoutSelectFolder).performClick();
        Intent request = shadowOf(settings).getNextStartedActivity();
        assertEquals(FolderPickerActivity.class.getName(), request.getComponent().getClassName());
        shadowOf(settings).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("FOLDER_PATH", folder));

        assertEquals(folder, ((TextView) settings.findViewById(R.id.textViewFolderPath)).getText().toString());
        // Settings returns the folder with a trailing slash, while the screen shows it without.
        assertEquals(folder + "/", Settings.getOutputFolder(settings));

        DeleteActivity activity = Robolectric.buildActivity(DeleteActivity.class).setup().get();
        pick(activity, R.id.linearLayoutSelectFile, makePdf("three.pdf", 3));
        // Page 2 of the three-page PDF is deleted, leaving pages 1 and 3.
        type(activity, R.id.editTextPages, "2");
        assertEquals(folder + "/three.deleted.pdf", createdPath(tapFab(activity)));
        assertEquals("[Page 1, Page 3]", join(pageTexts(folder + "/three.deleted.pdf")));
    }
}
