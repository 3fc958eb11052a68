/*
 * Writes a new PDF whose pages are the open document's pages in the order given by pageIndices,
 * and names it after the input plus '.reordered.pdf'. The constructor starts an AsyncTask that
 * shows a blocking progress dialog, runs Reorder on a worker thread, and shows the returned status
 * string in a dialog. Reorder copies pages from the shared reader through one PdfCopy, in list
 * order.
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
import java.util.ArrayList;

public class ReorderWorker {

    Context context;
    PdfReader reader;
    String filePath;
    ArrayList<Integer> pageIndices;

    /**
     * The fields are set before execute(), so the background thread sees all of them.
     */
    public ReorderWorker(Context context, PdfReader reader, String filePath, ArrayList<Integer> pageIndices){
        this.context = context;
        this.reader = reader;
        this.filePath = filePath;
        this.pageIndices = pageIndices;
        new WorkAsync().execute();
    }

    public String Reorder() {
        String filename = General.GetExtensionLessName(new File(filePath).getName());
        String outFolder = Settings.getOutputFolder(context);
        new File(outFolder).mkdirs();
        String fullPath = outFolder + "/" + filename + ".reordered.pdf";
        try {
            reader.getNumberOfPages();
            Document document = new Document();
            PdfCopy pdfCopy = new PdfCopy(document, new FileOutputStream(fullPath));
            document.open();
            // pageIndices holds page numbers starting at 1, and the output follows their order. A
            // repeated number copies that page again, and a number left out drops that page, so
            // [3, 1, 2] on a three-page file puts page 3 first. An empty list leaves the document
            // with no pages; iText reports this on close, and the mapping below turns it into
            // 'Failed to generate document.'
            for(int i:pageIndices) {
                PdfImportedPage page = pdfCopy.getImportedPage(reader, i);
                pdfCopy.addPage(page);
            }
            document.close();
            pdfCopy.close();
        } catch (Exception ex) {
            // Known iText error texts, lower-cased and trimmed, become readable messages; any
            // other text is kept as it is.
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
            return Reorder();
        }

        /**
         * On the UI thread, the status is split on a literal '|'. Three parts select the dialog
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
