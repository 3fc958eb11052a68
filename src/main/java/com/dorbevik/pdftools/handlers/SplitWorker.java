/*
 * Splits an opened PDF into several new files inside a subfolder of the output folder named after
 * the source file, using one of three rules chosen by splitTypeIndex. The constructor stores its
 * arguments and starts WorkAsync, passing splitTypeIndex so that doInBackground can pick
 * splitPdfAtPoints, splitPdfByNoOfFiles or splitPdfByNoOfPages. Each method first builds a string
 * of page numbers, with commas between pages and semicolons between output files. It then splits
 * that string and copies each group into its own numbered file with PdfCopy. All three close the
 * shared reader on success, so it serves a single split.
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
import java.util.Collections;

public class SplitWorker {

    Context context;
    PdfReader reader;
    String filePath;
    /**
     * One-based page numbers at which a new file starts. Only splitPdfAtPoints reads this list,
     * and it sorts it in place.
     */
    ArrayList<Integer> pageIndices;
    /**
     * Wanted number of output files; used by splitPdfByNoOfFiles.
     */
    int numOfFiles;
    /**
     * Pages per output file; used by splitPdfByNoOfPages.
     */
    int numOfPages;
    /**
     * 0 splits at points, 1 by number of files, and 2 by number of pages.
     */
    int splitTypeIndex;

    public SplitWorker(Context context, PdfReader reader, String filePath,
                       ArrayList<Integer> pageIndices, int numOfFiles, int numOfPages, int splitTypeIndex)
    {
        this.context = context;
        this.reader = reader;
        this.filePath = filePath;
        this.pageIndices = pageIndices;
        this.numOfFiles = numOfFiles;
        this.numOfPages = numOfPages;
        this.splitTypeIndex = splitTypeIndex;
        // splitTypeIndex is boxed into the varargs array that doInBackground reads as params[0].
        new WorkAsync().execute(splitTypeIndex);
    }

    public String splitPdfAtPoints()
    {
        String filename = General.GetExtensionLessName((new File(filePath)).getName());
        // Each split writes into its own folder named after the source file, such as scan/ under
        // the output folder, and creates that folder if it is missing.
        String outFolder = Settings.getOutputFolder(context) + filename + "/";
        (new File(outFolder)).mkdirs(); //create directory

        try
        {
            // Sorting reorders the caller's own list too, since the field holds the same reference
            // that was passed in.
            Collections.sort(this.pageIndices, new General.ComparatorInteger());

            int pageCount = reader.getNumberOfPages();
            String allPageNumbers = "";

            // With 5 pages and split points [3], the string grows to 1,2,;3,4,5. A semicolon goes
            // before each split page. Page 1 is skipped so the first group is never empty, and
            // points above pageCount are never reached.
            for (int i=1; i<=pageCount; i++)
            {
                if (this.pageIndices.contains(i) && i > 1) //these are split points, so delim
                    allPageNumbers += ";";

                if (i == pageCount)
                    allPageNumbers += i;
                else
                    allPageNumbers += i + ",";
            }

            // Splitting on ; gives one group per file, such as 1,2, and 3,4,5. String.split drops
            // trailing empty strings, so the dangling comma in 1,2, yields only 1 and 2 below.
            String[] pagesInEachFile = allPageNumbers.split("[;]");
            for (int i=0; i< pagesInEachFile.length; i++)
            {
                // Every output document is created with the first page's size, rotation included.
                Document document = new Document(reader.getPageSizeWithRotation(1));
                String newFilename = filename + "[" + (i+1) + "].pdf";
                // Files are numbered from 1, as in scan[1].pdf and scan[2].pdf. FileOutputStream
                // overwrites any existing file with the same name.
                PdfCopy pdfCopy = new PdfCopy(document, new FileOutputStream(outFolder + newFilename));
                // The document must be open before PdfCopy accepts pages.
                document.open();

                String[] pages = pagesInEachFile[i].split("[,]");
                for (int j=0; j < pages.length; j++)
                {
                    // Pages are imported from the shared reader by their one-based number.
                    PdfImportedPage page = pdfCopy.getImportedPage(reader, Integer.parseInt(pages[j]));
                    pdfCopy.addPage(page);
                }

                document.close();
                pdfCopy.close();
            }
            // Closing the reader ends its use. The catch maps reuse errors such as
            // randomaccesssource not opened to a prompt to select the file again.
            reader.close();

        }
        catch (Exception ex)
        {
            // The message is lowercased and trimmed, then matched by substring against known
            // library texts. Anything unmatched is returned unchanged.
            String errMsg = ex.getMessage() != null ? ex.getMessage() : ex.toString();
            if (errMsg.toLowerCase().trim().contains("bad user password"))
                errMsg = "Unable to access PDF file (invalid password).";
            else if (errMsg.toLowerCase().trim().contains("pdfreader not opened with owner password"))
                errMsg = "Unable to access PDF file (invalid owner password).";
            else if (errMsg.toLowerCase().trim().contains("password failed authentication for both owner and user password"))
                errMsg = "Unable to access PDF file (invalid user/owner password).";
            else if (errMsg.toLowerCase().trim().contains("document has no pages"))
                errMsg = "Failed to generate document.";
            else if (errMsg.toLowerCase().trim().contains("the original document was reused. read it again from file"))
                errMsg = "Unable to reuse the PDF file. Please browse and select again!";
            else if (errMsg.toLowerCase().trim().contains("randomaccesssource not opened"))
                errMsg = "Unable to reuse the PDF file. Please browse and select again!";
            return General.ErrorTitle + errMsg;
        }

        // No | path field follows, so the dialog gets only a title and a message.
        return General.SuccessTitle + "Files created at " + outFolder;
    }

    public String splitPdfByNoOfFiles()
    {
        String filename = General.GetExtensionLessName((new File(filePath)).getName());
        String outFolder = Settings.getOutputFolder(context) + filename + "/";
        (new File(outFolder)).mkdirs(); //create directory

        try
        {
            int pageCount = reader.getNumberOfPages();

            // With 5 pages and 2 files, the quotient i*2/5 runs 0,0,1,1,2 for pages 1 to 5. Pages
            // 3 and 5 close a file, so the string becomes 1,2,3;4,5; and the groups are 1,2,3 and
            // 4,5.
            String allPageNumbers = "";
            for (int i=1; i<=pageCount; i++)
            {
                // page i ends a file where i * numOfFiles / pageCount steps up, giving numOfFiles
                // files (one page each when there are fewer pages)
                boolean lastOfFile = i * numOfFiles / pageCount != (i - 1) * numOfFiles / pageCount;
                if (lastOfFile) //these are split points, so delim
                    allPageNumbers += i;
                else
                    allPageNumbers += i + ",";

                // If numOfFiles is 0, no page ends a file, so all pages land in one group that
                // ends with a comma, and one file is written.
                if (lastOfFile)
                    allPageNumbers += ";";
            }

            // The trailing semicolon leaves an empty last piece, which split drops, so there is
            // one group per file.
            String[] pagesInEachFile = allPageNumbers.split("[;]");
            for (int i=0; i< pagesInEachFile.length; i++)
            {
                Document document = new Document(reader.getPageSizeWithRotation(1));
                String newFilename = filename + "[" + (i+1) + "].pdf";
                PdfCopy pdfCopy = new PdfCopy(document, new FileOutputStream(outFolder + newFilename));
                document.open();

                String[] pages = pagesInEachFile[i].split("[,]");
                for (int j=0; j < pages.length; j++)
                {
                    PdfImportedPage page = pdfCopy.getImportedPage(reader, Integer.parseInt(pages[j]));
                    pdfCopy.addPage(page);
                }

                document.close();
                pdfCopy.close();
            }
            reader.close();

        }
        catch (Exception ex)
        {
            String errMsg = ex.getMessage() != null ? ex.getMessage() : ex.toString();
            if (errMsg.toLowerCase().trim().contains("bad user password"))
                errMsg = "Unable to access PDF file (invalid password).";
            else if (errMsg.toLowerCase().trim().contains("pdfreader not opened with owner password"))
                errMsg = "Unable to access PDF file (invalid owner password).";
            else if (errMsg.toLowerCase().trim().contains("password failed authentication for both owner and user password"))
                errMsg = "Unable to access PDF file (invalid user/owner password).";
            else if (errMsg.toLowerCase().trim().contains("document has no pages"))
                errMsg = "Failed to generate document.";
            else if (errMsg.toLowerCase().trim().contains("the original document was reused. read it again from file"))
                errMsg = "Unable to reuse the PDF file. Please browse and select again!";
            else if (errMsg.toLowerCase().trim().contains("randomaccesssource not opened"))
                errMsg = "Unable to reuse the PDF file. Please browse and select again!";
            return General.ErrorTitle + errMsg;
        }

        return General.SuccessTitle + "Files created at " + outFolder;
    }

    public String splitPdfByNoOfPages()
    {
        String filename = General.GetExtensionLessName((new File(filePath)).getName());
        String outFolder = Settings.getOutputFolder(context) + filename + "/";
        (new File(outFolder)).mkdirs(); //create directory

        try
        {
            int pageCount = reader.getNumberOfPages();
            String allPageNumbers = "";

            // With 5 pages and 2 per file, the string becomes 1,2;3,4;5, which gives the groups
            // 1,2 then 3,4 then 5. The last file holds the remainder.
            for (int i=1; i<=pageCount; i++)
            {
                // A numOfPages of 0 throws ArithmeticException here, and the catch returns it as
                // an error result.
                if (i % numOfPages == 0) //these are split points, so delim
                    allPageNumbers += i;
                else
                    allPageNumbers += i + ",";

                if (i % numOfPages == 0) //these are split points, so delim
                    allPageNumbers += ";";
            }

            String[] pagesInEachFile = allPageNumbers.split("[;]");
            for (int i=0; i< pagesInEachFile.length; i++)
            {
                Document document = new Document(reader.getPageSizeWithRotation(1));
                String newFilename = filename + "[" + (i+1) + "].pdf";
                PdfCopy pdfCopy = new PdfCopy(document, new FileOutputStream(outFolder + newFilename));
                document.open();

                String[] pages = pagesInEachFile[i].split("[,]");
                for (int j=0; j < pages.length; j++)
                {
                    PdfImportedPage page = pdfCopy.getImportedPage(reader, Integer.parseInt(pages[j]));
                    pdfCopy.addPage(page);
                }

                document.close();
                pdfCopy.close();
            }
            reader.close();

        }
        catch (Exception ex)
        {
            // Same mapping as the other split methods: known library texts become readable
            // messages, and anything else passes through.
            String errMsg = ex.getMessage() != null ? ex.getMessage() : ex.toString();
            if (errMsg.toLowerCase().trim().contains("bad user password"))
                errMsg = "Unable to access PDF file (invalid password).";
            else if (errMsg.toLowerCase().trim().contains("pdfreader not opened with owner password"))
                errMsg = "Unable to access PDF file (invalid owner password).";
            else if (errMsg.toLowerCase().trim().contains("password failed authentication for both owner and user password"))
                errMsg = "Unable to access PDF file (invalid user/owner password).";
            else if (errMsg.toLowerCase().trim().contains("document has no pages"))
                errMsg = "Failed to generate document.";
            else if (errMsg.toLowerCase().trim().contains("the original document was reused. read it again from file"))
                errMsg = "Unable to reuse the PDF file. Please browse and select again!";
            else if (errMsg.toLowerCase().trim().contains("the original document was reused. read it again from file"))
                errMsg = "Unable to reuse the PDF file. Please browse and select again!";
            else if (errMsg.toLowerCase().trim().contains("randomaccesssource not opened"))
                errMsg = "Unable to reuse the PDF file. Please browse and select again!";
            return General.ErrorTitle + errMsg;
        }

        return General.SuccessTitle + "Files created at " + outFolder;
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
            // The cast unboxes the Integer that the constructor passed to execute.
            int type = (int)params[0];
            String s = "";
            // Values other than 0, 1 or 2 leave s as the empty string.
            switch (type)
            {
                case 0:
                    s = splitPdfAtPoints();
                    break;
                case 1:
                    s = splitPdfByNoOfFiles();
                    break;
                case 2:
                    s = splitPdfByNoOfPages();
                    break;
            }
            return s;
        }

        @Override
        protected void onPostExecute(String result) {
            progress.dismiss();
            // The split results carry no path, so on success the two-field dialog is used.
            String[] data = result.split("[|]");
            if (data.length == 3)
                General.ShowMessageDialog(context, data[0], data[1], data[2]);
            else
                General.ShowMessageDialog(context, data[0], data[1]);
        }
    };




}
