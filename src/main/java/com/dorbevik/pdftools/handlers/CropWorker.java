/*
 * Sets the crop box of chosen pages of a PDF, moving each edge in by its own margin, and saves the
 * result as a new file, off the UI thread. The constructor stores the margins and the 1-based page
 * list, then starts an AsyncTask that shows a progress dialog, runs Crop in the background and
 * shows the '|'-separated status in a message dialog. An empty page list crops every page.
 * Otherwise listed pages are cropped and the rest get a crop box equal to their full page size.
 * Crop closes the reader after writing.
 */
package com.dorbevik.pdftools.handlers;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dorbevik.pdftools.utilities.General;
import com.dorbevik.pdftools.utilities.Settings;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfRectangle;
import com.itextpdf.text.pdf.PdfStamper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class CropWorker
{
	Context context;
	String filePath;
	PdfReader reader;

	/**
	 * Margins are in PDF user-space units, each subtracted from or added to one edge of the page
	 * size. Values are used as given, so margins wider than the page give an inverted box: left
	 * 400 and right 300 on a 612-wide page give left 400, right 312.
	 */
	int top;
	int bottom;
	int left;
	int right;

	/**
	 * 1-based page numbers to crop, matched with contains, so order and duplicates don't matter
	 * and numbers outside the document are ignored.
	 */
	ArrayList<Integer> pageIndices;

	public CropWorker(Context context, PdfReader reader, String filePath, ArrayList<Integer> pageIndices, int left, int top, int right, int bottom)
	{
		this.context = context;
		this.reader = reader;
		this.filePath = filePath;

		this.pageIndices = pageIndices;

		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;

		new WorkAsync().execute();
	}


	public String Crop()
	{
		String fileName = new File(filePath).getName();
		String filenameLessExt = General.GetExtensionLessName(fileName);

		String folderName = Settings.getOutputFolder(context);
		File dir = new File(folderName);
		dir.mkdirs();

		String fullPath = folderName + filenameLessExt + ".cropped.pdf";

		try
		{
			// Handle the PDF
			PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(fullPath));

			// Do all the work
			int nPages = reader.getNumberOfPages();

			int selectedCount = pageIndices.size();

			int currentPage;
			PdfDictionary pageDic;

			// Crop boxes are built from getPageSize, the media box, so any existing crop box is
			// replaced rather than trimmed further.
			for(currentPage = 1; currentPage <= nPages; currentPage++)
			{
				if (selectedCount == 0)
				{
					pageDic = reader.getPageN(currentPage);
					Rectangle cropBox = reader.getPageSize(currentPage);

					// Each edge is moved in from the page's own edge. Example: on a 612x792 page
					// with all margins 36 the box becomes 36,36 to 576,756.
					cropBox.setTop(cropBox.getTop() - top);
					cropBox.setLeft(cropBox.getLeft() + left);
					cropBox.setRight(cropBox.getRight() - right);
					cropBox.setBottom(cropBox.getBottom() + bottom);

					PdfRectangle preb = new PdfRectangle(cropBox);
					pageDic.put(PdfName.CROPBOX, preb);
				}
				else
				{
					if(pageIndices.contains(currentPage))
					{
						pageDic = reader.getPageN(currentPage);
						Rectangle cropBox = reader.getPageSize(currentPage);

						cropBox.setTop(cropBox.getTop() - top);
						cropBox.setLeft(cropBox.getLeft() + left);
						cropBox.setRight(cropBox.getRight() - right);
						cropBox.setBottom(cropBox.getBottom() + bottom);

						PdfRectangle preb = new PdfRectangle(cropBox);
						pageDic.put(PdfName.CROPBOX, preb);
					}
					else
					{
						// Unselected pages get zero margins, which resets their crop box to the
						// full page size instead of leaving it as it was.
						pageDic = reader.getPageN(currentPage);
						Rectangle cropBox = reader.getPageSize(currentPage);

						cropBox.setTop(cropBox.getTop() - 0);
						cropBox.setLeft(cropBox.getLeft() + 0);
						cropBox.setRight(cropBox.getRight() - 0);
						cropBox.setBottom(cropBox.getBottom() + 0);

						PdfRectangle preb = new PdfRectangle(cropBox);
						pageDic.put(PdfName.CROPBOX, preb);
					}
				}
			}

			// Closing the stamper writes the changed page dictionaries to the output file.
			stamper.close();
			reader.close();
		}
		catch (Exception ex)
		{
			// Mapped by substring; an exception without a message is shown by its class name.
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
			return Crop();
		}

		@Override
		protected void onPostExecute(String result)
		{
			progress.dismiss();

			// Split on a literal '|'; three parts carry the output path for the dialog, otherwise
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
