/*
 * Covers MainActivity's tool grid, its options menu and its storage permission check at start-up.
 * Each case builds the activity with setup and reads started intents, dialogs and permission
 * requests from the Robolectric shadows.
 */
package com.dorbevik.pdftools.activities;

import static com.dorbevik.pdftools.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.GridView;

import com.dorbevik.pdftools.R;
import com.dorbevik.pdftools.tools.DeleteActivity;
import com.dorbevik.pdftools.tools.ExtractActivity;
import com.dorbevik.pdftools.tools.MergeActivity;
import com.dorbevik.pdftools.tools.SplitActivity;
import com.dorbevik.pdftools.utilities.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void toolsOpenTheirScreensOrTheProDialog() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gridView);
        // Sixteen tools are listed, and the grid is laid out with a nonzero height.
        assertEquals(16, grid.getAdapter().getCount());
        assertTrue("the grid has room on screen", grid.getHeight() > 0);

        // The first four cells open their tool screens directly; getNextStartedActivity also takes
        // each intent off the queue, so every click is checked against its own intent.
        Class<?>[] free = {SplitActivity.class, MergeActivity.class, DeleteActivity.class, ExtractActivity.class};
        for (int i = 0; i < free.length; i++) {
            grid.performItemClick(null, i, i);
            assertEquals(free[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        // Cell 4 does not start a screen: it shows the upgrade dialog.
        grid.performItemClick(null, 4, 4);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Upgrade to PRO", title(dialog));
        // The negative button leads to an ACTION_VIEW intent for the app's package details; idle
        // runs pending main-looper work before the intent is read.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, buy.getAction());
        assertEquals("market://details?id=com.dorbevik.pdftools", buy.getDataString());
    }

    @Test
    public void menuOpensSettingsAndAbout() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_about);
        assertEquals("PDF Tools v3.0", title(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void storagePermissionMakesTheOutputFolderOrWarns() {
        // With read permission granted, creating the activity makes the output folder that
        // Settings names.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity granted = Robolectric.buildActivity(MainActivity.class).setup().get();
        File folder = new File(Settings.getOutputFolder(granted));
        assertTrue(folder.isDirectory());

        // The folder is removed so the denied run can show that it is not made again.
        folder.delete();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity denied = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] asked = shadowOf(denied).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked[0]);
        // Request code 100 with a denied grant makes the activity show the Permission Denied
        // dialog and leave the folder unmade.
        denied.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied", title(ShadowAlertDialog.getLatestAlertDialog()));
        assertFalse(folder.exists());
    }
}
