/*
 * Checks that the compress tool, run through its activity under Robolectric, writes a smaller PDF
 * that keeps the pages and text of an input built with no stream compression. It also checks that
 * recreating the activity leaves one file picker in its frame. The input is built with iText
 * first. It is then handed to the activity's file picker, and tapping the floating action button
 * runs the tool. The resulting dialog yields the output path, which is reopened to check size,
 * page count and text.
 */
package com.dorbevik.pdftools.tools;

import static com.dorbevik.pdftools.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.dorbevik.pdftools.R;
import com.dorbevik.pdftools.utilities.Settings;
import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfStream;
import com.itextpdf.text.pdf.PdfWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CompressActivityTest {

    @Test
    public void writesASmallerCopyWithTheSamePagesAndText() throws Exception {
        // Two pages of 40 lines each, their content written uncompressed.
        File input = new File(Environment.getExternalStorageDirectory(), "plain.pdf");
        input.getParentFile().mkdirs();
        Document document = new Document();
        // NO_COMPRESSION leaves the page content streams unfiltered, so the tool has room to
        // shrink the file; an already compressed input could make the size assertion fail.
        PdfWriter.getInstance(document, new FileOutputStream(input)).setCompressionLevel(PdfStream.NO_COMPRESSION);
        document.open();
        for (int i = 1; i <= 80; i++) {
            if (i == 41) document.newPage();
            document.add(new Paragraph("Line " + i + " of a page written with no compression"));
        }
        document.close();

        CompressActivity activity = Robolectric.buildActivity(CompressActivity.class).setup().get();
        pick(activity, R.id.linearLayoutSelectFile, input);

        String path = createdPath(tapFab(activity));
        // The output sits in the configured output folder and is named from the input's base name,
        // so "plain.pdf" becomes "plain.compressed.pdf".
        assertEquals(Settings.getOutputFolder(activity) + "plain.compressed.pdf", path);
        // The failure message carries both byte sizes, so a failing run shows how far the output
        // missed.
        assertTrue(new File(path).length() + " bytes from " + input.length(), new File(path).length() < input.length());
        String[] texts = pageTexts(path);
        assertEquals(2, texts.length);
        assertTrue(texts[0].startsWith("Line 1 of a page") && texts[1].endsWith("Line 80 of a page written with no compression"));
    }

    @Test
    public void keepsOnePickerWhenRecreated() {
        // Recreation must leave a count of exactly 1 in the frame, so the restored activity does
        // not stack a second picker.
        assertEquals(1, inFrameAfterRecreate(CompressActivity.class, R.id.frameLayout));
    }
}
