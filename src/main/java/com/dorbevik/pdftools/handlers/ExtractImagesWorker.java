/*
 * Saves the images drawn on chosen pages of a PDF as separate files in a folder named after the
 * document, off the UI thread. The constructor starts an AsyncTask that shows a progress dialog,
 * runs ExtractImages in the background and shows the status in a message dialog. ExtractImages
 * parses each selected page's content with an ImageRenderListener, whose renderImage writes each
 * image it is handed; text callbacks do nothing. An empty page list means all pages, and the
 * reader is left open.
 */
package com.dorbevik.pdftools.handlers;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dorbevik.pdftools.utilities.General;
import com.dorbevik.pdftools.utilities.Settings;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.PdfImageObject;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.RenderListener;
import com.itextpdf.text.pdf.parser.TextRenderInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class ExtractImagesWorker
{
	Context context;
	String filePath;
	PdfReader reader;

	ArrayList<Integer> pageIndices;

	public ExtractImagesWorker(Context context, PdfReader reader, String filePath, ArrayList<Integer> pageIndices)
	{
		this.context = context;
		this.reader = reader;
		this.filePath = filePath;

		this.pageIndices = pageIndices;

		new WorkAsync().execute();
	}


	public String ExtractImages()
	{
		String fileName = new File(filePath).getName();
		String filenameLessExt = General.GetExtensionLessName(fileName);

		// Each document gets its own subfolder under the output folder; output folder /out/ and
		// extensionless name report give /out/report/.
		String folderName = Settings.getOutputFolder(context) + filenameLessExt + "/";
		File dir = new File(folderName);
		dir.mkdirs();

		try
		{
			int nPages = reader.getNumberOfPages();

			PdfReaderContentParser parser = new PdfReaderContentParser(reader);
			int selectedCount = pageIndices.size();
			for (int currentPage = 1; currentPage <= nPages; currentPage++)
			{
				if (selectedCount == 0)
				{
					// Img%s.%s is filled with the image's object number and file type, so an image
					// object drawn on several pages maps to one file and is written again each
					// time.
					ImageRenderListener listener = new ImageRenderListener(folderName + "Img%s.%s");
					parser.processContent(currentPage, listener);

				}
				else
				{
					if(pageIndices.contains(currentPage))
					{
						ImageRenderListener listener = new ImageRenderListener(folderName + "Img%s.%s");
						parser.processContent(currentPage, listener);
					}
				}
			}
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


			return  General.ErrorTitle + msg;
		}

		// The result has no '|' and path after the message, so the dialog shows only title and
		// message.
		return General.SuccessTitle + "Images extracted at " + folderName;
	}


	// IMAGE RENDER LISTENER CLASS

	class ImageRenderListener implements RenderListener
	{
		/**
		 * Format pattern for output files, with two %s slots.
		 */
		String path;

		/**
		 * Creates a RenderListener that will look for images
		 * @param path format pattern for the output file, filled with the image reference number and file type
		 */
		public ImageRenderListener(String path)
		{
			this.path = path;
		}

		public void beginTextBlock()
		{
		}

		public void endTextBlock()
		{
		}

		/**
		 * Called for each image the parser meets. Null images are skipped, and a failure writing
		 * one image is dropped so the page's other images are still processed.
		 */
		public void renderImage(ImageRenderInfo renderInfo)
		{
			try
			{
				PdfImageObject image = renderInfo.getImage();
				if (image == null) return;
				String filename = String.format(path, renderInfo.getRef().getNumber(), image.getFileType());
				FileOutputStream os = new FileOutputStream(filename);
				// Writes the image's own encoded bytes, in the type named by getFileType, without
				// re-encoding.
				os.write(image.getImageAsBytes());
				os.flush();
				os.close();
			}
			catch (Exception e)
			{
			}
		}

		public void renderText(TextRenderInfo renderInfo)
		{
		}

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
			return ExtractImages();
		}

		@Override
		protected void onPostExecute(String result)
		{
			progress.dismiss();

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
