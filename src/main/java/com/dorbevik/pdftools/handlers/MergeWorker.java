/*
 * Joins several PDF files into one, in array order, and names the result after the first input
 * plus '.merged.pdf'. The constructor launches an AsyncTask that shows a blocking progress dialog,
 * runs Merge on a worker thread, and shows the '|'-separated status string in a dialog. Merge
 * opens each input with its own PdfReader, copies every page through a single PdfCopy, and
 * releases each reader before moving to the next file.
 */
package com.dorbevik.pdftools.handlers;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dorbevik.pdftools.utilities.General;
import com.dorbevik.pdftools.utilities.Settings;
import com.itextpdf.text.Document;
import com.itextpdf.text.pdf.PdfCopy;
import com.itextpdf.text.pdf.PdfImportedPage;
import com.itextpdf.text.pdf.PdfReader;

import java.io.File;
import java.io.FileOutputStream;

public class MergeWorker {

    Context context;
    File[] inFiles;

    public MergeWorker(Context context, File[] inFiles){
        this.context = context;
        this.inFiles = inFiles;
        new WorkAsync().execute();
    }

    public String Merge() {
        // inFiles must not be empty. Index 0 is read before the try, so an empty array throws out
        // of Merge instead of returning an error string.
        String filename = General.GetExtensionLessName(inFiles[0].getName());
        String outFolder = Settings.getOutputFolder(context);
        new File(outFolder).mkdirs();
        String fullPath = outFolder + filename + ".merged.pdf";
        try {
            Document document = new Document();
            PdfCopy pdfCopy = new PdfCopy(document, new FileOutputStream(fullPath));
            document.open();
            for(File pdfFile:inFiles) {
                // Each input is opened without a password. An exception on any input stops the
                // whole merge and returns an error string.
                PdfReader reader = new PdfReader(pdfFile.getPath());
                int pageCount = reader.getNumberOfPages();
                // Pages are numbered from 1, so the loop runs up to and including pageCount.
                for (int i = 1; i <= pageCount; i++) {
                    PdfImportedPage page = pdfCopy.getImportedPage(reader, i);
                    pdfCopy.addPage(page);
                }
                // freeReader writes out what has been copied from this reader, so the reader can
                // be closed before the next file is opened.
                pdfCopy.freeReader(reader);
                reader.close();
            }
            document.close();
            pdfCopy.close();
        } catch (Exception ex) {
            // A null message falls back to toString(). The lower-cased, trimmed text is matched
            // against known iText messages, and the first match wins.
            String errMsg = ex.getMessage() != null ? ex.getMessage() : ex.toString();
            if (errMsg.toLowerCase().trim().contains("bad user password")) {
                errMsg = "Unable to access PDF file (invalid password).";
            } else if (errMsg.toLowerCase().trim().contains("pdfreader not opened with owner password")) {
                errMsg = "Unable to access PDF file (invalid owner password).";
            } else if (errMsg.toLowerCase().trim().contains("password failed authentication for both owner and user password")) {
                errMsg = "Unable to access PDF file (invalid user/owner password).";
            } else if (errMsg.toLowerCase().trim().contains("document has no pages")) {
                errMsg = "Failed to generate document.";
            } else if (errMsg.toLowerCase().trim().contains("the original document was reused. read it again from file")) {
                errMsg = "Unable to reuse the PDF file. Please browse and select again!";
            } else if (errMsg.toLowerCase().trim().contains("randomaccesssource not opened")) {
                errMsg = "Unable to reuse the PDF file. Please browse and select again!";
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
            return Merge();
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
