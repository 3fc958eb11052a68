/*
 * Checks the images-to-PDF tool. With the checkbox on it puts one image per page, and with it off
 * it puts them all on one page. Thumbnail tasks from an earlier selection must not overwrite a
 * later list, and a file that fails to decode must stay listed. The thumbnail tasks are caught by
 * replacing the AsyncTask executor, so each test decides when they run.
 */
package com.dorbevik.pdftools.tools;

import static com.dorbevik.pdftools.TestSupport.createdPath;
import static com.dorbevik.pdftools.TestSupport.idle;
import static com.dorbevik.pdftools.TestSupport.makePdf;
import static com.dorbevik.pdftools.TestSupport.tapFab;
import static com.dorbevik.pdftools.multipleimageselect.activities.AlbumSelectActivityTest.makeImage;
import static com.dorbevik.pdftools.multipleimageselect.activities.AlbumSelectActivityTest.returnImages;
import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;

import com.dorbevik.pdftools.R;
import com.itextpdf.text.pdf.PdfReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ImagesToPdfActivityTest {

    /**
     * Opens the picker, checks that it allows up to 1000 images and returns them, runs the tool,
     * and counts the pages of the PDF it wrote.
     */
    static int pages(ImagesToPdfActivity activity, File... images) throws Exception {
        activity.findViewById(R.id.linearLayoutSelectFile).performClick();
        assertEquals(1000, returnImages(activity, images).getIntExtra("limit", 0));
        return new PdfReader(createdPath(tapFab(activity))).getNumberOfPages();
    }

    @Test
    public void putsOneImagePerPageOrAllOnOnePage() throws Exception {
        File a = makeImage("Pics/a.png", 40, 20);
        File b = makeImage("Pics/b.jpg", 40, 20);
        ImagesToPdfActivity activity = Robolectric.buildActivity(ImagesToPdfActivity.class).setup().get();
        // The checkbox starts checked, which gives one page per image: two pages for two images.
        assertEquals(2, pages(activity, a, b));

        ((CheckBox) activity.findViewById(R.id.checkBox)).setChecked(false);
        // Unchecked, the same two images share a single page.
        assertEquals(1, pages(activity, a, b));
    }

    /** Picks the images and holds back the thumbnail tasks that the pick starts. */
    static ArrayList<Runnable> select(ImagesToPdfActivity activity, File... images) {
        ArrayList<Runnable> tasks = new ArrayList<Runnable>();
        // From here on, each AsyncTask is queued in the list instead of running, so thumbnails are
        // built only when the caller runs the queued tasks.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        activity.findViewById(R.id.linearLayoutSelectFile).performClick();
        returnImages(activity, images);
        return tasks;
    }

    @Test
    public void thumbnailsOfAnEarlierSelectionLeaveANewSmallerOneAlone() throws Exception {
        ImagesToPdfActivity activity = Robolectric.buildActivity(ImagesToPdfActivity.class).setup().get();
        ArrayList<Runnable> tasks = select(activity, makeImage("Pics/a.png", 40, 20), makeImage("Pics/b.png", 40, 20));
        // The second selection, with one 10x30 image, replaces the first while the first's two
        // tasks are still waiting.
        tasks.addAll(select(activity, makeImage("Pics/c.png", 10, 30)));
        // The tasks run oldest first, so the stale ones finish before the current one; idle then
        // delivers their results on the main looper.
        for (Runnable task : tasks) task.run();
        idle();
        // Item 0 must show c.png's 10-wide thumbnail; a stale 40-wide result from a.png landing on
        // the new list would fail this.
        assertEquals(10, activity.listItems.get(0).getThumbnail().getWidth());
    }

    @Test
    public void keepsAFileThatIsNoImageListed() throws Exception {
        // As on a device, a file that is no image decodes to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        ImagesToPdfActivity activity = Robolectric.buildActivity(ImagesToPdfActivity.class).setup().get();
        // A one-page PDF saved under a .png name serves as the file that cannot be decoded.
        for (Runnable task : select(activity, makePdf("Pics/scan.png", 1))) task.run();
        idle();
        assertEquals(1, activity.listItems.size());
    }
}
