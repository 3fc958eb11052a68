/*
 * Sets a fixed rotation on chosen pages of an already opened PDF, saves the result as a new file
 * in the output folder, and reports the outcome in a dialog. The constructor stores its arguments
 * and at once starts WorkAsync. WorkAsync shows a progress dialog, runs Rotate off the UI thread,
 * and passes Rotate's pipe-separated result string to General.ShowMessageDialog. Rotate closes the
 * reader on success, so each instance uses up the reader it is given.
 */
package com.dorbevik.pdftools.handlers;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dorbevik.pdftools.utilities.General;
import com.dorbevik.pdftools.utilities.Settings;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfNumber;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class RotateWorker {
    Context context;
    PdfReader reader;
    String filePath;
    /**
     * One-based page numbers to rotate; an empty list means every page.
     */
    ArrayList<Integer> pageIndices;
    /**
     * A code from 0 to 3 that Rotate maps to 0, 90, 180 or 270 degrees.
     */
    int orientation;

    public RotateWorker(Context context, PdfReader reader, String filePath, ArrayList<Integer> pageIndices, int orientation)
    {
        this.context = context;
        this.reader = reader;
        this.filePath = filePath;
        this.pageIndices = pageIndices;
        this.orientation = orientation;
        // The fields are set before execute so the background call sees them. AsyncTask requires
        // execute on the UI thread, so the constructor must be called there too.
        new WorkAsync().execute();
    }

    public String Rotate()
    {
        String filename = General.GetExtensionLessName((new File(filePath)).getName());
        String outFolder = Settings.getOutputFolder(context);
        (new File(outFolder)).mkdirs(); //create directory
        // outFolder is joined to the name with no separator, so it must already end in one. For
        // example, a file whose extension-less name is scan is saved as scan.rotated.pdf.
        final String fullPath = outFolder + filename + ".rotated.pdf";

        try
        {

            int degrees = 0;
            // Any value outside 0 to 3 leaves degrees at 0.
            switch (this.orientation)
            {
                case 0:
                    degrees = 0;
                    break;
                case 1:
                    degrees = 90;
                    break;
                case 2:
                    degrees = 180;
                    break;
                case 3:
                    degrees = 270;
                    break;
            }

            int pageCount = reader.getNumberOfPages();
            int size = this.pageIndices.size();

            // i runs from 1 to pageCount, matching the one-based numbers in pageIndices. contains
            // autoboxes i, so it compares by value.
            for (int i=1; i<=pageCount; i++)
            {
                // Putting /Rotate replaces any rotation the page already had rather than adding to
                // it. Choosing 90 on a page already at 90 still gives 90.
                if (size == 0)
                    reader.getPageN(i).put(PdfName.ROTATE, new PdfNumber(degrees));
                else if (this.pageIndices.contains(i))
                    reader.getPageN(i).put(PdfName.ROTATE, new PdfNumber(degrees));
            }

            // With no further edits, the stamper just writes out the reader, including the page
            // dictionaries changed above. Closing it flushes the file.
            PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(fullPath));
            stamper.close();
            reader.close();
        }
        catch (Exception ex)
        {
            // Some exceptions carry no message, so toString is used instead. Known library
            // messages are then swapped for readable text by lowercase substring match.
            String errMsg = ex.getMessage() != null ? ex.getMessage() : ex.toString();
            if (errMsg.toLowerCase().trim().contains("bad user password"))
                errMsg = "Unable to access PDF file (invalid password).";
            else if (errMsg.toLowerCase().trim().contains("pdfreader not opened with owner password"))
                errMsg = "Unable to access PDF file (invalid owner password).";
            else if (errMsg.toLowerCase().trim().contains("password failed authentication for both owner and user password"))
                errMsg = "Unable to access PDF file (invalid user/owner password).";
            else if (errMsg.toLowerCase().trim().contains("document has no pages"))
                errMsg = "Failed to generate document.";
            return General.ErrorTitle + errMsg;
        }

        // The text after the | is a third field, so onPostExecute uses the four-argument dialog,
        // which also receives the file path.
        return General.SuccessTitle + "File created at " + fullPath + "|" + fullPath;
    }

    class WorkAsync extends AsyncTask<Object, Void, String>
    {
        /**
         * Created in onPreExecute on the UI thread and dismissed in onPostExecute. It cannot be
         * cancelled, so it covers the screen until the work ends.
         */
        ProgressDialog progress;
        @Override
        protected void onPreExecute ()
        {
            progress = new ProgressDialog(context);
            progress.setCancelable(false);
            progress.setMessage("Working...");
            progress.show();
        }

        @Override
        protected String doInBackground(Object... params) {
            return Rotate();
        }

        @Override
        protected void onPostExecute(String result) {
            progress.dismiss();
            // The result is split on |. Two fields go to the two-argument dialog; three, as on
            // success, also pass the path.
            String[] data = result.split("[|]");
            if (data.length == 3)
                General.ShowMessageDialog(context, data[0], data[1], data[2]);
            else
                General.ShowMessageDialog(context, data[0], data[1]);
        }
    };
}
