/*
 * Writes an unencrypted copy of a PDF that is already open in an iText PdfReader, then reports the
 * outcome in a dialog. Constructing the worker starts an AsyncTask right away. A blocking progress
 * dialog appears on the UI thread while Unlock runs in the background and returns a single
 * '|'-separated result string. onPostExecute splits that string to choose which dialog form to
 * show.
 */
package com.dorbevik.pdftools.handlers;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dorbevik.pdftools.utilities.General;
import com.dorbevik.pdftools.utilities.Settings;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;

import java.io.File;
import java.io.FileOutputStream;

public class UnlockWorker {

    Context context;
    PdfReader reader;
    String filePath;

    public UnlockWorker(Context context, PdfReader reader, String filePath) {
        this.context = context;
        this.reader = reader;
        this.filePath = filePath;
        // The fields must be assigned before execute, because doInBackground reads them through
        // Unlock.
        new WorkAsync().execute();
    }

    public String Unlock() {
        String filename = General.GetExtensionLessName(new File(filePath).getName());
        String outFolder = Settings.getOutputFolder(context);
        new File(outFolder).mkdirs();
        // The output name is whatever General.GetExtensionLessName returns for the input file
        // name, followed by '.unlocked.pdf'. It is joined straight onto the configured output
        // folder string.
        String fullPath = outFolder + filename + ".unlocked.pdf";
        try {
            // The stamper is opened and closed with no changes and no encryption set on it, which
            // writes the reader's document back out unencrypted.
            PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(fullPath));
            stamper.close();
            reader.close();
        } catch (Exception ex) {
            String errMsg = ex.getMessage() != null ? ex.getMessage() : ex.toString();
            // Known iText messages are matched case-insensitively and replaced with readable text.
            // Any other message is returned unchanged after ErrorTitle.
            if (errMsg.toLowerCase().trim().contains("bad user password")) {
                errMsg = "Unable to access PDF file (invalid password).";
            } else if (errMsg.toLowerCase().trim().contains("pdfreader not opened with owner password")) {
                errMsg = "Unable to access PDF file (invalid owner password).";
            } else if (errMsg.toLowerCase().trim().contains("password failed authentication for both owner and user password")) {
                errMsg = "Unable to access PDF file (invalid user/owner password).";
            } else if (errMsg.toLowerCase().trim().contains("document has no pages")) {
                errMsg = "Failed to generate document.";
            }
            return General.ErrorTitle + errMsg;
        }
        // The output path comes after a final '|', so it becomes its own field when onPostExecute
        // splits the string.
        return General.SuccessTitle + "File created at " + fullPath + "|" + fullPath;
    }

    class WorkAsync extends AsyncTask<Object, Void, String> {

        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            progress = new ProgressDialog(context);
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            progress.setCancelable(false);
            progress.setMessage("Working...");
            progress.show();
        }

        @Override
        protected String doInBackground(Object... params) {
            return Unlock();
        }

        @Override
        protected void onPostExecute(final String result) {
            progress.dismiss();
            String data[] = result.split("[|]");
            // Three fields select the three-argument dialog; any other count shows only the first
            // two fields.
            if (data.length == 3) {
                General.ShowMessageDialog(context, data[0], data[1], data[2]);
            } else {
                General.ShowMessageDialog(context, data[0], data[1]);
            }
        }
    }
}
