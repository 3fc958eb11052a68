/*
 * Copies a PDF into a new file, leaving out the listed pages, off the UI thread. The constructor
 * starts an AsyncTask that shows a progress dialog, runs Delete in the background and shows its
 * '|'-separated status in a message dialog. Delete imports each kept page through PdfCopy in
 * document order. It does not close the reader.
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

public class DeleteWorker
{
	Context context;
	String filePath;
	PdfReader reader;

	/**
	 * 1-based page numbers to drop. An empty list copies every page, and numbers outside the
	 * document are ignored.
	 */
	ArrayList<Integer> pageIndices;

	public DeleteWorker(Context context, PdfReader reader, String filePath, ArrayList<Integer> pageIndices)
	{
		this.context = context;
		this.reader = reader;
		this.filePath = filePath;

		this.pageIndices = pageIndices;

		new WorkAsync().execute();
	}

	public String Delete()
	{
		String fileName = new File(filePath).getName();
		String filenameLessExt = General.GetExtensionLessName(fileName);

		String folderName = Settings.getOutputFolder(context);
		File dir = new File(folderName);
		dir.mkdirs();

		// The output name is the extensionless input name plus .deleted.pdf in the output folder,
		// replacing any file already there.
		String fullPath = folderName + filenameLessExt + ".deleted.pdf";

		try
		{
			int nPages = reader.getNumberOfPages();

			Document document = new Document();
			PdfCopy copy = new PdfCopy(document, new FileOutputStream(fullPath));

			// The document must be open before pages are added to the copy. Listing every page
			// leaves nothing to add, which iText reports on close as a document with no pages,
			// mapped below.
			document.open();
			for(int currentPage = 1; currentPage <= nPages; currentPage++)
			{
				if (!pageIndices.contains(currentPage))
				{
					PdfImportedPage importedPage = copy.getImportedPage(reader, currentPage);
					copy.addPage(importedPage);
				}
			}
			document.close();
			copy.close();
		}
		catch (Exception ex)
		{
			String msg = ex.getMessage() != null ? ex.getMessage() : ex.toString();

			if(msg.toLowerCase().trim().contains("bad user password"))
			{
				msg = "Unable to access PDF file (invalid password).";
			}
			else if(msg.toLowerCase().trim().contains("pdfreader not opened with owner password"))
			{
				msg = "Unable to access PDF file (invalid owner password).";
			}
			else if(msg.toLowerCase().trim().contains("password failed authentication for both owner and user password"))
			{
				msg = "Unable to access PDF file (invalid user/owner password).";
			}
			else if(msg.toLowerCase().trim().contains("document has no pages"))
			{
				msg = "Failed to generate document.";
			}
			else if(msg.toLowerCase().trim().contains("the original document was reused. read it again from file"))
			{
				msg = "Unable to reuse the PDF file. Please browse and select again!";
			}
			else if(msg.toLowerCase().trim().contains("randomaccesssource not opened"))
			{
				msg = "Unable to reuse the PDF file. Please browse and select again!";
			}


			return  General.ErrorTitle + msg;
		}

		return General.SuccessTitle + "File created at " + fullPath + "|" + fullPath;
	}


	// ASYNC CLASS

	class WorkAsync extends AsyncTask<Object, Void, String>
	{
		ProgressDialog progress;

		@Override
		protected void onPreExecute()
		{
			progress = new ProgressDialog(context);
			progress.setCancelable(false);
			progress.setMessage("Working...");
			progress.show();
		}

		@Override
		protected String doInBackground(Object... objects)
		{
			return Delete();
		}

		@Override
		protected void onPostExecute(String result)
		{
			progress.dismiss();

			// Three parts on a literal '|' mean a success result with the output path; otherwise
			// only title and message are shown.
			String[] strings = result.split("[|]");
			if(strings.length == 3)
			{
				General.ShowMessageDialog(context, strings[0], strings[1], strings[2]);
			}
			else
			{
				General.ShowMessageDialog(context, strings[0], strings[1]);
			}
		}

	}

}
