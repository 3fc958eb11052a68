/*
 * Checks that the image extraction tool saves the images of a PDF into a folder named after that
 * PDF. A page whose content cannot be parsed must end in an error dialog showing the exception.
 * The input for the first test is a one-page PDF holding a single small PNG, built with iText.
 */
package com.dorbevik.pdftools.tools;

import static com.dorbevik.pdftools.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.dorbevik.pdftools.R;
import com.dorbevik.pdftools.utilities.Settings;
import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ExtractImagesActivityTest {

    @Test
    public void savesTheImageOfThePdf() throws Exception {
        // An 8x8 bitmap filled with red and encoded as PNG gives the PDF exactly one image to
        // find.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        File pdf = new File(Environment.getExternalStorageDirectory(), "pic.pdf");
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(pdf));
        document.open();
        document.add(Image.getInstance(png.toByteArray()));
        document.close();

        ExtractImagesActivity activity = Robolectric.buildActivity(ExtractImagesActivity.class).setup().get();
        pick(activity, R.id.linearLayoutSelectFile, pdf);
        // The folder is the output folder plus the PDF's base name "pic" and a slash, and the
        // success message must name it exactly.
        String folder = Settings.getOutputFolder(activity) + "pic/";
        assertEquals("Images extracted at " + folder, message(tapFab(activity)));
        File[] images = new File(folder).listFiles();
        // One embedded image must give exactly one file, and a nonzero length shows it was
        // actually written.
        assertEquals(1, images.length);
        assertTrue(images[0].length() > 0);
    }

    @Test
    public void reportsAPageThatCannotBeRead() throws Exception {
        ExtractImagesActivity activity = Robolectric.buildActivity(ExtractImagesActivity.class).setup().get();
        // The content "Q Q " pops the graphics state twice with none pushed, so the parser's state
        // stack runs empty.
        pick(activity, R.id.linearLayoutSelectFile, makeRawPdf("damaged.pdf", "Q Q "));
        AlertDialog result = tapFab(activity);
        assertEquals("Error", title(result));
        // The dialog shows the exception's class name, so this message pins the failure to the
        // emptied stack.
        assertEquals("java.util.EmptyStackException", message(result));
    }

    @Test
    public void keepsOnePickerWhenRecreated() {
        assertEquals(1, inFrameAfterRecreate(ExtractImagesActivity.class, R.id.frameLayout));
    }
}
