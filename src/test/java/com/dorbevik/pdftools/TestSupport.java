package com.dorbevik.pdftools;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.itextpdf.text.Document;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** Shared steps of the tests: making PDFs, picking files, waiting for workers, reading dialogs. */
public class TestSupport {

    /** Writes a PDF whose page i holds the text "Page i". */
    public static File makePdf(String name, int pages) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // Names with a folder, like "sub/b.pdf", get their folder made.
        file.getParentFile().mkdirs();
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(file));
        document.open();
        for (int i = 1; i <= pages; i++) {
            // The document starts on page 1, so newPage comes only between pages; the file has
            // exactly the given number.
            if (i > 1) document.newPage();
            document.add(new Paragraph("Page " + i));
        }
        document.close();
        return file;
    }

    /** Writes a one-page PDF whose page content is the given raw text, e.g. a damaged one. */
    public static File makeRawPdf(String name, String content) throws Exception {
        // No folders are made here; the name must sit directly in external storage or in a folder
        // that exists.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Document document = new Document();
        PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));
        document.open();
        // The text goes into the content stream unchanged, so even malformed operators end up in
        // the file.
        writer.getDirectContent().setLiteral(content);
        document.close();
        return file;
    }

    /** Writes a PDF of a wide A4 page holding "Wide" and a small A6 page holding "Small". */
    public static File makeTwoSizePdf(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Document document = new Document(PageSize.A4.rotate());
        PdfWriter.getInstance(document, new FileOutputStream(file));
        document.open();
        document.add(new Paragraph("Wide"));
        // The new size applies from the next page, so it must be set before newPage.
        document.setPageSize(PageSize.A6);
        document.newPage();
        document.add(new Paragraph("Small"));
        document.close();
        return file;
    }

    /** The text of each page of a PDF, trimmed. */
    public static String[] pageTexts(String path) throws Exception {
        PdfReader reader = new PdfReader(path);
        String[] texts = new String[reader.getNumberOfPages()];
        for (int i = 0; i < texts.length; i++)
            texts[i] = PdfTextExtractor.getTextFromPage(reader, i + 1).trim();
        reader.close();
        return texts;
    }

    /** Answers the activity that the given activity started last with these file paths. */
    public static void returnFiles(Activity activity, File... files) {
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no picker was started", request);
        ArrayList<String> paths = new ArrayList<String>();
        for (File f : files) paths.add(f.getAbsolutePath());
        // Same key and list type that the file picker tests read back.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("FILE_PATHS", paths));
        // Runs the work that onActivityResult posted to the main looper.
        idle();
    }

    /** Taps the given view of the activity, then answers the picker it starts with the files. */
    public static void pick(Activity activity, int viewId, File... files) {
        // getNextStartedActivity takes the oldest start not yet read. Any earlier unread start
        // would be answered instead of this click's.
        activity.findViewById(viewId).performClick();
        returnFiles(activity, files);
    }

    /** How many views the frame holds once the activity is recreated, as on a screen rotation. */
    public static int inFrameAfterRecreate(Class<? extends Activity> type, int frameId) {
        // recreate() destroys and rebuilds the activity as a configuration change does.
        Activity activity = Robolectric.buildActivity(type).setup().recreate().get();
        idle();
        return ((ViewGroup) activity.findViewById(frameId)).getChildCount();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the floating button and waits until a worker or a check shows a new dialog. */
    public static AlertDialog tapFab(Activity activity) throws InterruptedException {
        // Remembered so a dialog from before the tap isn't taken as the answer.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        activity.findViewById(R.id.fab).performClick();
        return awaitDialog(before);
    }

    /** Waits for a dialog other than the given one, running the main looper meanwhile. */
    public static AlertDialog awaitDialog(AlertDialog before) throws InterruptedException {
        // Up to 600 rounds of 50 ms, about 30 s. Workers run on other threads: the sleep lets them
        // post, and idle runs what they posted.
        for (int i = 0; i < 600; i++) {
            idle();
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            if (latest != null && latest != before && latest.isShowing()
                    && !(latest instanceof android.app.ProgressDialog)) return latest;
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog was shown");
    }

    public static String title(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getTitle());
    }

    public static String message(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /** The output path that a success dialog names after "File created at ". */
    public static String createdPath(AlertDialog dialog) {
        String message = message(dialog);
        // Any other message fails with the dialog's title and text, showing what was reported.
        if (!message.startsWith("File created at ")) throw new AssertionError(title(dialog) + ": " + message);
        return message.substring("File created at ".length());
    }

    public static void type(Activity activity, int viewId, String text) {
        ((TextView) activity.findViewById(viewId)).setText(text);
    }

    public static String join(String[] items) {
        // Gives the "[a, b]" form that the assertions compare with.
        return Arrays.toString(items);
    }
}
