/*
 * Builds a new PDF from a list of image files, one after another, and writes it to the configured
 * output folder under the first image's base name. The constructor stores the layout options and
 * starts an AsyncTask right away. That task shows a blocking progress dialog, runs ImagesToPdf on
 * a worker thread, and shows the returned '|'-separated status string in a dialog. Each image is
 * decoded, re-encoded as PNG, rotated from its EXIF orientation, scaled, optionally placed at a
 * fixed spot, and then added to the document.
 */
package com.dorbevik.pdftools.handlers;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.AsyncTask;

import com.dorbevik.pdftools.utilities.General;
import com.dorbevik.pdftools.utilities.Settings;
import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImagesToPdfWorker {

    Context context;
    File[] inFiles;
    int scaleType;
    int imgWidth;
    int imgHeight;
    float scaleFactor;
    int originType;
    int xOffset;
    int yOffset;
    boolean oneImagePerPage;

    public ImagesToPdfWorker(Context context, File[] inFiles, int scaleType, int imgWidth, int imgHeight, int originType, int xOffset, int yOffset, float scaleFactor, boolean oneImagePerPage){
        this.context = context;
        this.inFiles = inFiles;
        this.scaleType = scaleType;
        this.imgWidth = imgWidth;
        this.imgHeight = imgHeight;
        this.originType = originType;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.scaleFactor = scaleFactor;
        this.oneImagePerPage = oneImagePerPage;
        new WorkAsync().execute();
    }

    /**
     * inFiles must hold at least one file. Index 0 is read before the try, so an empty array
     * throws out of this method instead of returning an error string.
     */
    public String ImagesToPdf() {
        String filename = General.GetExtensionLessName(inFiles[0].getName());
        String outFolder = Settings.getOutputFolder(context);
        new File(outFolder).mkdirs();
        String fullPath = outFolder + "/" + filename + ".pdf";
        try {
            // The Document keeps its default page size, and the page-width scaling and positioning
            // below read that size.
            Document document = new Document();
            PdfWriter pdfWriter = PdfWriter.getInstance(document, new FileOutputStream(fullPath));
            document.open();
            for(File imgFile:inFiles) {
                Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getPath());
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                Image img = Image.getInstance(stream.toByteArray());
                /*** auto rotate based on exif data ****/
                ExifInterface exif = new ExifInterface(imgFile.getPath());
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        img.setRotationDegrees(270);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        img.setRotationDegrees(180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        img.setRotationDegrees(90);
                        break;
                    case ExifInterface.ORIENTATION_NORMAL:
                        img.setRotationDegrees(0);
                        break;
                }
                /****** scaling *******/
                if (scaleType == 0) {
                    // The image is fitted only when both sizes are nonzero; otherwise it keeps its
                    // natural size. Fitting keeps the aspect ratio.
                    if(imgWidth != 0 && imgHeight != 0) img.scaleToFit(imgWidth, imgHeight);
                } else if(scaleType == 1){
                    // A factor of 0.5 becomes scalePercent(50).
                    img.scalePercent(scaleFactor * 100);
                } else{
                    // Scales the image to the page width and keeps its current aspect ratio. For
                    // example, a 1000×500 image on a 595-wide page fits into 595×297.5.
                    int pgWidth = (int)document.getPageSize().getWidth();
                    int iWidth = (int)img.getScaledWidth();
                    int iHeight = (int)img.getScaledHeight();
                    float hToWRatio = (float)iHeight / (float)iWidth;
                    img.scaleToFit(pgWidth, pgWidth * hToWRatio);
                }
                /******** positioning *****/
                if (oneImagePerPage) {
                    int moveX;
                    int moveY;

                    int pgHeight = (int) document.getPageSize().getHeight();
                    int pgWidth = (int) document.getPageSize().getWidth();
                    int iWidth = (int) img.getScaledWidth();
                    int iHeight = (int) img.getScaledHeight();
                    // These defaults stay in force for any origin value outside 0–4, which puts
                    // the image's lower-left corner at the page centre.
                    moveX = pgWidth / 2;
                    moveY = pgHeight / 2;

                    // Coordinates start at the page's lower-left corner. With a 200×100 image,
                    // bottom-right gives (pageWidth − 200, 0) and top-left gives (0, pageHeight −
                    // 100).
                    switch (originType) {
                        case 0: // center, center
                            moveX = (pgWidth / 2) - (iWidth / 2);
                            moveY = (pgHeight / 2) - (iHeight / 2);
                            break;
                        case 1: // top, left
                            moveX = 0;
                            moveY = pgHeight - iHeight;
                            break;
                        case 2: // top, right
                            moveX = pgWidth - iWidth;
                            moveY = pgHeight - iHeight;
                            break;
                        case 3: // bottom, left
                            moveX = 0;
                            moveY = 0;
                            break;
                        case 4: // bottom, right
                            moveX = pgWidth - iWidth;
                            moveY = 0;
                            break;
                    }
                    // The offsets shift the image right and up from the chosen origin.
                    img.setAbsolutePosition(xOffset + moveX, yOffset + moveY);
                }
                document.add(img);
                // Starting a new page after each image keeps every absolutely positioned image on
                // a page of its own.
                if(oneImagePerPage) document.newPage();
            }
            // Closing the document writes the finished PDF to the file.
            document.close();
            pdfWriter.close();
        } catch (Exception e) {
            // The raw exception text is reported without mapping; a null message falls back to
            // toString().
            String errMsg = e.getMessage() != null ? e.getMessage() : e.toString();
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
            return ImagesToPdf();
        }

        /**
         * Runs on the UI thread and splits the status on a literal '|'. Three parts use the dialog
         * overload that takes the extra data[2]; any other count shows only the first two parts.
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
