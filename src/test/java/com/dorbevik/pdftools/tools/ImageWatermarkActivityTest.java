/*
 * Checks the image watermark tool. It must refuse to run until an image is chosen, take one image
 * from the album picker, draw it at the chosen scale factor and centre it on each page by that
 * page's own size. Results are verified by searching the raw page content for the image's
 * placement matrix. The recreation test covers both the file picker frame and the image picker
 * frame.
 */
package com.dorbevik.pdftools.tools;

import static com.dorbevik.pdftools.TestSupport.*;
import static com.dorbevik.pdftools.multipleimageselect.activities.AlbumSelectActivityTest.makeImage;
import static com.dorbevik.pdftools.multipleimageselect.activities.AlbumSelectActivityTest.returnImages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;
import android.widget.TextView;

import com.dorbevik.pdftools.R;
import com.itextpdf.text.pdf.PdfReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageWatermarkActivityTest {

    @Test
    public void stampsThePickedImageOnPage1AtItsScaleFactor() throws Exception {
        ImageWatermarkActivity activity = Robolectric.buildActivity(ImageWatermarkActivity.class).setup().get();
        pick(activity, R.id.linearLayoutSelectFile, makePdf("doc.pdf", 1));
        // With a PDF but no image chosen, the button only shows a prompt.
        assertEquals("Please browse and select an image to watermark.", message(tapFab(activity)));

        activity.findViewById(R.id.linearLayoutSelectImage).performClick();
        // The intent returned with the picked 40x20 image must carry a limit of 1, so the album
        // picker allows a single image.
        assertEquals(1, returnImages(activity, makeImage("Pics/logo.png", 40, 20)).getIntExtra("limit", 0));
        assertEquals("logo.png", ((TextView) activity.findViewById(R.id.textViewImageName)).getText().toString());

        // Scale type 1 ("Scale factor") with 0.5 draws the 40x20 image at 20x10.
        Spinner spinnerScaleType = activity.findViewById(R.id.spinnerScaleType);
        spinnerScaleType.setSelection(1);
        type(activity, R.id.editTextScaleFactor, "0.5");
        PdfReader reader = new PdfReader(createdPath(tapFab(activity)));
        String content = new String(reader.getPageContent(1), "ISO-8859-1");
        // The pattern needs a "cm" matrix with width 20 and height 10 (0.5 of 40 and of 20), then
        // an XObject "Do". The (?s) flag lets .* span newlines, and \b keeps a number such as 120
        // from matching as 20.
        assertTrue(content, content.matches("(?s).*\\b20 0 0 10 \\S+ \\S+ cm\\s*/\\w+ Do.*"));
        assertEquals(1, spinnerScaleType.getSelectedItemPosition());
        // After the run, both the spinner and the model still hold scale type 1, so running the
        // tool does not reset the choice.
        assertEquals(1, activity.imageWatermarkModel.getScaleType());
    }

    @Test
    public void keepsOnePickerWhenRecreated() {
        assertEquals(1, inFrameAfterRecreate(ImageWatermarkActivity.class, R.id.frameLayout));
        assertEquals(1, inFrameAfterRecreate(ImageWatermarkActivity.class, R.id.frameLayoutImage));
    }

    @Test
    public void centresTheImageOnEachPageOfItsOwnSize() throws Exception {
        ImageWatermarkActivity activity = Robolectric.buildActivity(ImageWatermarkActivity.class).setup().get();
        pick(activity, R.id.linearLayoutSelectFile, makeTwoSizePdf("sizes.pdf"));
        activity.findViewById(R.id.linearLayoutSelectImage).performClick();
        returnImages(activity, makeImage("Pics/logo.png", 40, 20));
        ((Spinner) activity.findViewById(R.id.spinnerScaleType)).setSelection(1);
        type(activity, R.id.editTextScaleFactor, "1");
        PdfReader reader = new PdfReader(createdPath(tapFab(activity)));
        // The small page is 297x420, so the 40x20 image's corner is at 128,200.
        String content = new String(reader.getPageContent(2), "ISO-8859-1");
        // Page 2 is the smaller page of the two-size PDF, so a position worked out from page 1's
        // size would not produce this matrix.
        assertTrue(content, content.contains("40 0 0 20 128 200 cm"));
    }
}
