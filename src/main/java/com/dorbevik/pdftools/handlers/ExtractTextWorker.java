/*
 * Writes the text of chosen pages of a PDF to a plain-text file in the output folder, off the UI
 * thread. The constructor starts an AsyncTask that shows a progress dialog, runs ExtractText in
 * the background and shows the '|'-separated status in a message dialog. ExtractText parses each
 * selected page with a fresh SimpleTextExtractionStrategy and prints its text followed by a line
 * break, so pages appear in document order. An empty page list means all pages, and the reader is
 * left open.
 */
package com.dorbevik.pdftools.handlers;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dorbevik.pdftools.utilities.General;
import com.dorbevik.pdftools.utilities.Settings;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.SimpleTextExtractionStrategy;
import com.itextpdf.text.pdf.parser.TextExtractionStrategy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

public class ExtractTextWorker
{
	Context context;
	String filePath;
	PdfReader reader;

	/**
	 * 1-based page numbers, matched with contains, so list order doesn't change the order in which
	 * pages are written.
	 */
	ArrayList<Integer> pageIndices;

	public ExtractTextWorker(Context context, PdfReader reader, String filePath, ArrayList<Integer> pageIndices)
	{
		this.context = context;
		this.reader = reader;
		this.filePath = filePath;

		this.pageIndices = pageIndices;

		new WorkAsync().execute();
	}

	public String ExtractText()
	{
		String fileName = new File(filePath).getName();
		String filenameLessExt = General.GetExtensionLessName(fileName);

		String folderName = Settings.getOutputFolder(context);
		File dir = new File(folderName);
		dir.mkdirs();

		// Plain concatenation of folder, extensionless name and .extracted.txt; /out/ and report
		// give /out/report.extracted.txt.
		String fullPath = folderName + filenameLessExt + ".extracted.txt";

		try
		{
			reader.getNumberOfPages();

			PdfReaderContentParser parser = new PdfReaderContentParser(reader);
			// A PrintWriter over a raw stream encodes with the platform default charset.
			PrintWriter out = new PrintWriter(new FileOutputStream(fullPath));

			int selectedCount = pageIndices.size();
			for (int currentPage = 1; currentPage <= reader.getNumberOfPages(); currentPage++)
			{
				if (selectedCount == 0)
				{
					TextExtractionStrategy strategy;
					// A new strategy per page keeps each page's text separate, since a strategy
					// accumulates everything it is shown.
					strategy = parser.processContent(currentPage, new SimpleTextExtractionStrategy());
					out.println(strategy.getResultantText());
				}
				else
				{
					if(pageIndices.contains(currentPage))
					{
						TextExtractionStrategy strategy;
						strategy = parser.processContent(currentPage, new SimpleTextExtractionStrategy());
						out.println(strategy.getResultantText());
					}
				}
			}
			// PrintWriter hides write errors, so its error state is checked once the text is
			// flushed and the file closed.
			out.flush();
			out.close();
			if (out.checkError()) throw new IOException("Unable to write " + fullPath);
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
			else if(msg.toLowerCase().trim().contains("error reading string"))
			{
				msg = "Unable to read text from file.";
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
			return ExtractText();
		}

		@Override
		protected void onPostExecute(String result)
		{
			progress.dismiss();

			// Three parts on a literal '|' carry the output path; otherwise only title and message
			// are shown.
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
