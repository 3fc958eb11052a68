/*
 * Exercises AlbumSelectActivity, which lists image folders as albums with counts, opens one to
 * list its images, and returns the picked Image objects in the images extra, capped by the limit
 * extra. makeImage and returnImages are public so other tests can write images and answer the
 * album picker. rows reads whichever list level is shown.
 */
package com.dorbevik.pdftools.multipleimageselect.activities;

import static com.dorbevik.pdftools.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ListView;

import com.dorbevik.filepicker.models.FileModel;
import com.dorbevik.pdftools.R;
import com.dorbevik.pdftools.multipleimageselect.models.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AlbumSelectActivityTest {

    /** Writes a blank image under external storage, PNG or JPEG by its extension. */
    public static File makeImage(String name, int width, int height) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // The format follows the lower-cased name, so a.JPG is written as JPEG and notes.txt also
        // gets JPEG data; quality 90 only affects JPEG.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(name.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /** Answers the AlbumSelectActivity that the activity (or its fragment) started last. */
    public static Intent returnImages(Activity activity, File... files) {
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumSelectActivity.class.getName(), request.getComponent().getClassName());
        ArrayList<Image> images = new ArrayList<Image>();
        // Each Image carries the file name and absolute path, the two values the album screen
        // returns.
        for (File f : files) images.add(new Image(f.getName(), f.getAbsolutePath()));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("images", images));
        idle();
        return request;
    }

    static String rows(ListView list) {
        String rows = "";
        // Album and image rows are both FileModel items; their names are joined, each followed by
        // a semicolon.
        for (int i = 0; i < list.getCount(); i++) rows += ((FileModel) list.getItemAtPosition(i)).getFileName() + ";";
        return rows;
    }

    @Test
    public void listsAlbumsAndReturnsThePickedImagesInOrderUpToTheLimit() throws Exception {
        makeImage("Camera/b.png", 8, 8);
        makeImage("Camera/a.JPG", 8, 8);
        makeImage("Shots/c.png", 8, 8);
        // Docs holds only notes.txt, JPEG data under a .txt name; the expected listing leaves Docs
        // out.
        makeImage("Docs/notes.txt", 8, 8);
        Intent intent = new Intent().putExtra("limit", 2);
        AlbumSelectActivity activity = Robolectric.buildActivity(AlbumSelectActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.listViewAlbums);
        // Albums are listed by name with their image counts.
        assertEquals("Camera (2);Shots (1);", rows(list));

        shadowOf(activity).clickMenuItem(R.id.action_done);
        assertEquals("No image selected.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        list.performItemClick(null, 0, 0);
        // Opening Camera lists a.JPG before b.png.
        assertEquals("a.JPG;b.png;", rows(list));
        // b.png is picked first and a.JPG second, so b.png leads the result.
        list.performItemClick(null, 1, 0);
        list.performItemClick(null, 0, 0);
        // Back from an album returns to the album list rather than closing.
        activity.onBackPressed();
        assertEquals("Camera (2);Shots (1);", rows(list));
        // Opening Shots and tapping c.png would be a third pick over the limit of 2, so it is
        // refused with a toast.
        list.performItemClick(null, 1, 0);
        list.performItemClick(null, 0, 0);
        assertEquals("You can select up to 2 image(s).", ShadowToast.getTextOfLatestToast());

        shadowOf(activity).clickMenuItem(R.id.action_done);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<Image> images = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("images");
        // The result keeps the order of picking, not of listing, and holds no c.png.
        assertEquals("b.png", images.get(0).getName());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Camera/a.JPG").getPath(), images.get(1).getPath());
        assertEquals(2, images.size());

        // Started with no extras, back at the album list cancels.
        activity = Robolectric.buildActivity(AlbumSelectActivity.class).setup().get();
        activity.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
