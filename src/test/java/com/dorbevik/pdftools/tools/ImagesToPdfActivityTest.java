package com.dorbevik.pdftools.tools;

import static com.dorbevik.pdftools.TestSupport.createdPath;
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

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImagesToPdfActivityTest {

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
        assertEquals(2, pages(activity, a, b));

        ((CheckBox) activity.findViewById(R.id.checkBox)).setChecked(false);
        assertEquals(1, pages(activity, a, b));
    }
}
