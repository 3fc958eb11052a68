/*
 * Runs TextToPdfWorker and TextWatermarkWorker straight from their constructors, with a
 * MainActivity only as host, and reads each output file through the path that its success dialog
 * names. When one test runs two workers, the second wait passes the first dialog, so the earlier
 * result is not read again.
 */
package com.dorbevik.pdftools.handlers;

import static com.dorbevik.pdftools.TestSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;

import com.dorbevik.pdftools.activities.MainActivity;
import com.dorbevik.pdftools.models.TextWatermarkModel;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.FilteredTextRenderListener;
import com.itextpdf.text.pdf.parser.LocationTextExtractionStrategy;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.itextpdf.text.pdf.parser.RegionTextRenderFilter;
import com.itextpdf.text.pdf.parser.RenderFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

/** Text to PDF and Text watermark, the workers without a screen. */
@RunWith(RobolectricTestRunner.class)
public class TextWorkersTest {

    /**
     * Writes the text unchanged into a file under external storage; the .txt and .html names make
     * the two inputs of the first test.
     */
    static File write(String name, String text) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
        return file;
    }

    @Test
    public void makesPdfsFromTextAndHtml() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The constructor alone starts the job; the test calls nothing else before waiting for the
        // dialog.
        new TextToPdfWorker(activity, write("note.txt", "Plain words"));
        AlertDialog first = awaitDialog(null);
        assertEquals("[Plain words]", join(pageTexts(createdPath(first))));

        new TextToPdfWorker(activity, write("page.html", "<html><body><p>Marked <b>up</b></p></body></html>"));
        // The HTML tags are rendered, not copied, so only the words Marked up come out.
        assertEquals("[Marked up]", join(pageTexts(createdPath(awaitDialog(first)))));
    }

    @Test
    public void stampsThePageNumberOnEachPage() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File pdf = makePdf("two.pdf", 2);
        TextWatermarkModel model = new TextWatermarkModel();
        // %n% stands for the page number, so page 2 reads Page 2 twice: its own text first, then
        // the stamp.
        model.setTextContent("Page %n%");
        new TextWatermarkWorker(activity, new PdfReader(pdf.getPath()), pdf.getPath(), new ArrayList<Integer>(), model);
        // Each page holds its own "Page i" at the top and the stamp in the middle.
        assertEquals("[Page 1\nPage 1, Page 2\nPage 2]", join(pageTexts(createdPath(awaitDialog(null)))));
    }

    @Test
    public void centresTheStampOnEachPageOfItsOwnSize() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        File pdf = makeTwoSizePdf("sizes.pdf");
        TextWatermarkModel model = new TextWatermarkModel();
        model.setTextContent("Stamp");
        new TextWatermarkWorker(activity, new PdfReader(pdf.getPath()), pdf.getPath(), new ArrayList<Integer>(), model);
        // Page 2 of the output is the small A6 page of makeTwoSizePdf, after a wide landscape A4
        // first page.
        PdfReader reader = new PdfReader(createdPath(awaitDialog(null)));
        // Only the text whose baseline crosses the small page itself is read.
        RenderFilter onPage = new RegionTextRenderFilter(reader.getPageSize(2));
        // Stamp is found within page 2's own box, so it was placed by that page's size, not by the
        // wide first page's.
        assertEquals("Small\nStamp", PdfTextExtractor.getTextFromPage(reader, 2,
                new FilteredTextRenderListener(new LocationTextExtractionStrategy(), onPage)).trim());
    }
}
