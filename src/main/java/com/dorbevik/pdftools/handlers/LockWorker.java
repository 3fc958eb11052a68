/*
 * Writes a password-protected copy of a PDF that is already open to the output folder, under the
 * input's base name plus '.locked.pdf'. The constructor immediately starts an AsyncTask that shows
 * a blocking progress dialog, calls Lock on a worker thread, and shows the returned status string,
 * split on '|', in a dialog. Lock copies the reader's content through a PdfStamper unchanged and
 * only adds encryption.
 */
package com.dorbevik.pdftools.handlers;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dorbevik.pdftools.utilities.General;
import com.dorbevik.pdftools.utilities.Settings;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;

public class LockWorker {

    Context context;
    PdfReader reader;
    String filePath;
    String userPwd;
    String ownerPwd;

    /**
     * Work starts as soon as the object is built, so every field is set before execute() is
     * called.
     */
    public LockWorker(Context context, PdfReader reader, String filePath, String userPwd, String ownerPwd){
        this.context = context;
        this.reader = reader;
        this.filePath = filePath;
        this.userPwd = userPwd;
        this.ownerPwd = ownerPwd;
        new WorkAsync().execute();
    }

    /**
     * Returns a status string: the success title with the path after a '|', or the error title
     * with a message.
     */
    public String Lock() {
        String filename = General.GetExtensionLessName(new File(filePath).getName());
        String outFolder = Settings.getOutputFolder(context);
        new File(outFolder).mkdirs();
        String fullPath = outFolder + filename + ".locked.pdf";
        try {
            PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(fullPath));
            // The user password is needed to open the file, and the owner password governs
            // permissions. Only printing is allowed, encryption is standard 128-bit, and metadata
            // stays unencrypted. getBytes() uses the platform's default charset, so the bytes of
            // non-ASCII passwords depend on it.
            stamper.setEncryption(userPwd.getBytes(), ownerPwd.getBytes(), PdfWriter.ALLOW_PRINTING,
                    PdfWriter.STANDARD_ENCRYPTION_128 | PdfWriter.DO_NOT_ENCRYPT_METADATA);
            // Closing the stamper writes the encrypted output.
            stamper.close();
        } catch (Exception ex) {
            // Known iText error texts, lower-cased and trimmed, are swapped for readable messages,
            // and the first match wins. Any other message is reported as it is.
            String errMsg = ex.getMessage() != null ? ex.getMessage() : ex.toString();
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
        return General.SuccessTitle + "File created at " + fullPath + "|" + fullPath;
    }

    class WorkAsync extends AsyncTask<Object, Void, String> {
        ProgressDialog progress;

        protected void onPreExecute() {
            progress = new ProgressDialog(context);
            progress.setCancelable(false); // remove outside touch
            progress.setMessage("Working...");
            progress.show();
        }

        protected String doInBackground(Object... arguments) {
            return Lock();
        }

        /**
         * On the UI thread, the status is split on a literal '|'. Three parts use the dialog
         * overload with an extra argument; otherwise data[0] and data[1] are shown.
         */
        protected void onPostExecute(String result) {
            progress.dismiss();
            String[] data = result.split("[|]");
            if (data.length == 3) {
                General.ShowMessageDialog(context, data[0], data[1], data[2]);
            } else {
                General.ShowMessageDialog(context, data[0], data[1]);
            }
        }
    }

}
