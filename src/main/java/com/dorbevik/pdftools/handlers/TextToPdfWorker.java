/*
 * Converts a text or HTML file into a PDF in the output folder and reports the result in a dialog.
 * The constructor stores the file and starts WorkAsync, which shows a progress dialog, runs Create
 * in the background, and then shows Create's pipe-separated result. Create reads the whole file
 * into memory, then either parses it as HTML or adds it as one paragraph.
 */
package com.dorbevik.pdftools.handlers;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dorbevik.pdftools.utilities.General;
import com.dorbevik.pdftools.utilities.Settings;
import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.html.simpleparser.HTMLWorker;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.StringReader;

public class TextToPdfWorker {
    Context context;
    File textFile;

    public TextToPdfWorker(Context context, File textFile)
    {
        this.context = context;
        this.textFile = textFile;
        new WorkAsync().execute();
    }

    public String Create()
    {
        String filename = General.GetExtensionLessName(textFile.getName());
        String outFolder = Settings.getOutputFolder(context);
        (new File(outFolder)).mkdirs(); //create directory
        // A / is put between the folder and the name, so notes.txt becomes notes.pdf inside the
        // output folder.
        final String fullPath = outFolder + "/" + filename + ".pdf";

        try
        {
            BufferedReader br = new BufferedReader(new FileReader(textFile));
            String fileContent = "";
            String line;
            // readLine strips line endings and each line is rejoined with \n. CRLF input therefore
            // becomes LF, and a non-empty file always ends with a newline.
            while ((line = br.readLine()) != null)
            {
                fileContent += line;
                fileContent += "\n";
            }
            br.close();

            Document document = new Document();
            // The writer must be attached before open so that it receives the content added next.
            PdfWriter.getInstance(document, new FileOutputStream(fullPath));
            document.open();

            // The extension test ignores case, so .HTM and .Html files also go through HTMLWorker.
            if (textFile.getName().toLowerCase().endsWith(".htm") || textFile.getName().toLowerCase().endsWith(".html"))
            {
                HTMLWorker htmlWorker = new HTMLWorker(document);
                htmlWorker.parse(new StringReader(fileContent));
            }
            else
            {
                // Logs the whole text at debug level.
                Log.d("Text", fileContent);
                // Plain text is added as a single paragraph, and its newlines become line breaks.
                document.add(new Paragraph(fileContent));
            }
            document.close();
        }
        catch (Exception ex)
        {
            // The raw exception text is returned, without the message mapping used by the PDF
            // workers.
            String errMsg = ex.getMessage();
            return General.ErrorTitle + errMsg;
        }

        // The path after the | becomes the dialog's third field.
        return General.SuccessTitle + "File created at " + fullPath + "|" + fullPath;
    }

    class WorkAsync extends AsyncTask<Object, Void, String>
    {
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
            return Create();
        }

        @Override
        protected void onPostExecute(String result) {
            progress.dismiss();
            String[] data = result.split("[|]");
            if (data.length == 3)
                General.ShowMessageDialog(context, data[0], data[1], data[2]);
            else
                General.ShowMessageDialog(context, data[0], data[1]);
        }
    };
}
