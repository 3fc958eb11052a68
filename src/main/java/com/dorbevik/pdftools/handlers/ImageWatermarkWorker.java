/*
 * Stamps one image onto chosen pages of a PDF that is already open, and writes the result as a new
 * file in the configured output folder. Creating the class starts an AsyncTask at once. Its
 * onPreExecute shows a progress dialog that cannot be cancelled, its doInBackground runs
 * ImageWatermark on a worker thread, and its onPostExecute dismisses the dialog and shows the
 * outcome. ImageWatermark passes its result back only as a returned string: a title and message,
 * plus '|' and the output path on success, which onPostExecute splits apart.
 */
package com.dorbevik.pdftools.handlers;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.dorbevik.pdftools.models.ImageWatermarkModel;
import com.dorbevik.pdftools.utilities.General;
import com.dorbevik.pdftools.utilities.Settings;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfGState;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class ImageWatermarkWorker {

    Context context;
    PdfReader reader;
    String filePath;
    ArrayList<Integer> pageIndices;
    ImageWatermarkModel watermarkModel;

    /**
     * The fields are assigned before execute() so the background thread sees them. The caller gets
     * no handle to the task, so it cannot cancel it or wait for it.
     */
    public ImageWatermarkWorker(Context context, PdfReader reader, String filePath, ArrayList<Integer> pageIndices, ImageWatermarkModel watermarkModel){
        this.context = context;
        this.reader = reader;
        this.filePath = filePath;
        this.pageIndices = pageIndices;
        this.watermarkModel = watermarkModel;
        new WorkAsync().execute();
    }

    /**
     * Returns a status string and never throws from inside the try: any exception there becomes
     * General.ErrorTitle plus a message. On success the passed reader is closed, so it cannot be
     * used for another operation afterwards.
     */
    public String ImageWatermark() {
        String filename = General.GetExtensionLessName(new File(filePath).getName());
        String outFolder = Settings.getOutputFolder(context);
        new File(outFolder).mkdirs();
        // The output name is the input's base name with '.watermark.pdf' appended, so report.pdf
        // gives report.watermark.pdf. FileOutputStream overwrites an existing file of that name.
        String fullPath = outFolder + filename + ".watermark.pdf";
        try {
            int pageCount = reader.getNumberOfPages();
            PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(fullPath));
            PdfContentByte contentByte;
            for (int i = 1; i <= pageCount; i++) {
                // iText numbers pages from 1. An empty pageIndices list means every page gets the
                // image.
                if (pageIndices.contains(i) || pageIndices.size() == 0) {
                    // Placement 0 draws over the existing page content. Any other value draws
                    // beneath it, where opaque page content can hide the image.
                    if (watermarkModel.getContentPlacement() == 0) {
                        contentByte = stamper.getOverContent(i);
                    } else {
                        contentByte = stamper.getUnderContent(i);
                    }
                    // The image file is decoded to a Bitmap and re-encoded as PNG before iText
                    // builds an Image from the bytes; PNG ignores the quality value of 100. This
                    // decoding is repeated for every stamped page.
                    Bitmap bitmap = BitmapFactory.decodeFile(watermarkModel.getImgPath());
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    Image img = Image.getInstance(stream.toByteArray());
                    /***** scaling ******/
                    if (watermarkModel.getScaleType() == 0) {
                        // Scale type 0 fits the image into a box and keeps its aspect ratio. A
                        // zero width or height falls back to the image's own size, so w=0, h=100
                        // on a 400×300 image fits into 400×100 and gives about 133×100.
                        int w = watermarkModel.getImgWidth();
                        int h = watermarkModel.getImgHeight();
                        if (w == 0) w = (int) img.getWidth();
                        if (h == 0) h = (int) img.getHeight();
                        img.scaleToFit(w, h);
                    } else if (watermarkModel.getScaleType() == 1) {
                        // Scale type 1 scales by a factor, so 0.5 becomes scalePercent(50).
                        img.scalePercent(watermarkModel.getImgScaleFactor() * 100);
                    } else {
                        // Fills the width of the page while keeping the aspect ratio. For example, a
                        // 400×300 image on a 595-wide page fits into 595×446.25.
                        int pgWidth = (int)reader.getPageSizeWithRotation(i).getWidth();
                        int iWidth = (int)img.getWidth();
                        int iHeight = (int)img.getHeight();
                        float hToWRatio = (float)iHeight / (float)iWidth;
                        img.scaleToFit(pgWidth,pgWidth * hToWRatio);
                    }
                    /****** positioning *******/
                    int moveX;
                    int moveY;
                    // Each page's own size, with rotation applied, is used.
                    int pgHeight =  (int)reader.getPageSizeWithRotation(i).getHeight();
                    int pgWidth =  (int)reader.getPageSizeWithRotation(i).getWidth();
                    // The scaled sizes are used so that the corner positions below take the
                    // scaling already applied into account.
                    int iWidth = (int)img.getScaledWidth();
                    int iHeight = (int)img.getScaledHeight();
                    // These defaults stay in force for any origin value outside 0–4, which puts
                    // the image's lower-left corner at the page centre.
                    moveX = pgWidth / 2;
                    moveY = pgHeight / 2;

                    // Positions are in PDF points measured from the page's lower-left corner. On a
                    // 595×842 page with a 200×100 image, centre gives (197, 371) after integer
                    // division, and top-right gives (395, 742).
                    switch (watermarkModel.getOriginPlace()) {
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
                    // The offsets are added after the origin is chosen, so positive values shift
                    // the image right and up from that point.
                    img.setAbsolutePosition(moveX + watermarkModel.getX_offset(), moveY + watermarkModel.getY_offset());
                    img.setRotationDegrees(watermarkModel.getRotation());
                    /*******transparency ********/
                    PdfGState gs = new PdfGState();
                    // Opacity is set on a graphics state that is applied to this page's content
                    // layer just before the image is added, so the image is drawn with that
                    // transparency.
                    gs.setFillOpacity(watermarkModel.getOpacity());
                    gs.setStrokeOpacity(watermarkModel.getOpacity());
                    contentByte.setGState(gs);
                    contentByte.addImage(img);
                }
            }
            // Closing the stamper writes the finished output file.
            stamper.close();
            reader.close();
        } catch (Exception e) {
            String errMsg = e.getMessage() != null ? e.getMessage() : e.toString();
            // The message is lower-cased and trimmed, then matched against known iText texts. The
            // first match replaces it with a readable message; if none matches, the raw message is
            // kept.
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
        // The '|' separates the message from the path so that onPostExecute can split them.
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
            return ImageWatermark();
        }

        /**
         * Runs on the UI thread. '|' is written as a regex character class because a bare '|'
         * means alternation. Three parts select the dialog overload that takes data[2] as an extra
         * argument; any other count passes only data[0] and data[1].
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
