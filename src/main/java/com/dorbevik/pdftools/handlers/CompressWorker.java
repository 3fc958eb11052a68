/*
 * Rewrites a PDF at best compression into a new file in the output folder, off the UI thread.
 * Constructing the worker starts its AsyncTask at once: a non-cancellable progress dialog is
 * shown, Compress runs in the background, and its status string is split on '|' into the parts of
 * a message dialog. Compress closes the reader passed in once the output is written.
 */
package com.dorbevik.pdftools.handlers;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dorbevik.pdftools.utilities.General;
import com.dorbevik.pdftools.utilities.Settings;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfStream;

import java.io.File;
import java.io.FileOutputStream;

public class CompressWorker
{
	Context context;
	String filePath;
	PdfReader reader;

	public CompressWorker(Context context, PdfReader reader, String filePath)
	{
		this.context = context;
		this.reader = reader;
		this.filePath = filePath;

		new WorkAsync().execute();
	}


	public String Compress()
	{
		String fileName = new File(filePath).getName();
		String filenameLessExt = General.GetExtensionLessName(fileName);

		String folderName = Settings.getOutputFolder(context);
		File dir = new File(folderName);
		dir.mkdirs();

		// Plain concatenation, so the folder string must already end with a separator; folder
		// /out/ and extensionless name report give /out/report.compressed.pdf, replacing any
		// earlier file there.
		String fullPath = folderName + filenameLessExt + ".compressed.pdf";

		try
		{
			// Handle the PDF
			PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(fullPath));

			//set to best compression
			stamper.getWriter().setCompressionLevel(PdfStream.BEST_COMPRESSION);

			// Do all the work
			int nPages = reader.getNumberOfPages();

			int currentPage;
			for(currentPage = 1; currentPage <= nPages; currentPage++)
			{
				// rewrite the page content so it gets recompressed
				byte[] pgcont = reader.getPageContent(currentPage);
				reader.setPageContent(currentPage, pgcont);
			}


			// The old content streams are no longer used; drop them so the stamper doesn't write them too.
			reader.removeUnusedObjects();

			// Also packs objects and the cross-reference table into compressed streams when close
			// writes the file.
			stamper.setFullCompression();

			// The stamper closes first because writing the output still reads from the reader.
			stamper.close();
			reader.close();
		}
		catch (Exception ex)
		{
			String msg = ex.getMessage() != null ? ex.getMessage() : ex.toString();

			// Library messages are mapped to user-facing text by substring; an exception without a
			// message is shown by its class name.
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
			return Compress();
		}

		@Override
		protected void onPostExecute(String result)
		{
			progress.dismiss();

			// The bracketed bar splits on a literal '|'; a bare '|' is regex alternation and would
			// split between characters. Three parts mean a success result carrying the output
			// path. Every result needs at least two parts, so the title constants must supply the
			// first '|'.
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
