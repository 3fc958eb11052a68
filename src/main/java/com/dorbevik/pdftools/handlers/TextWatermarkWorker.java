/*
 * Stamps a text watermark on chosen pages of an opened PDF, saves it as a new file, and reports
 * the result in a dialog. The constructor stores the reader, the page list and the
 * TextWatermarkModel, then starts WorkAsync, which runs TextWatermark in the background.
 * TextWatermark turns the model's numeric codes into an iText font and style. For each selected
 * page it works out an anchor point from the page size, the text size and the chosen origin, then
 * applies the model's offsets and rotation. It draws the text over or under the page content with
 * the model's opacity and closes the reader on success.
 */
package com.dorbevik.pdftools.handlers;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dorbevik.pdftools.models.TextWatermarkModel;
import com.dorbevik.pdftools.utilities.General;
import com.dorbevik.pdftools.utilities.Settings;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfGState;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class TextWatermarkWorker {
    Context context;
    PdfReader reader;
    String filePath;
    /**
     * One-based page numbers to mark; an empty list means every page.
     */
    ArrayList<Integer> pageIndices;
    TextWatermarkModel watermarkModel;

    public TextWatermarkWorker(Context context, PdfReader reader, String filePath,
                               ArrayList<Integer> pageIndices, TextWatermarkModel watermarkModel)
    {
        this.context = context;
        this.reader = reader;
        this.filePath = filePath;
        this.pageIndices = pageIndices;
        this.watermarkModel = watermarkModel;
        new WorkAsync().execute();
    }

    public String TextWatermark()
    {
        String filename = General.GetExtensionLessName((new File(filePath)).getName());
        String outFolder = Settings.getOutputFolder(context);
        (new File(outFolder)).mkdirs(); //create directory
        // scan.pdf is saved as scan.watermark.pdf, with the output folder joined to the name with
        // no separator.
        final String fullPath = outFolder + filename + ".watermark.pdf";

        try
        {
            int pageCount = reader.getNumberOfPages();
            // The stamper is opened first because the loop below draws on its per-page content
            // layers.
            PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(fullPath));

            int style = 0;
            // Style codes 0 to 3 map to normal, bold, italic and bold italic. Other codes keep 0,
            // the value of Font.NORMAL.
            switch (this.watermarkModel.getTextStyle())
            {
                case 0:
                    style = Font.NORMAL;
                    break;
                case 1:
                    style = Font.BOLD;
                    break;
                case 2:
                    style = Font.ITALIC;
                    break;
                case 3:
                    style = Font.BOLDITALIC;
                    break;
            }

            Font font = null;
            // Font codes 0 to 2 pick Helvetica, Courier or Times Roman. Each uses the CP1252
            // encoding with embedding requested, at the model's size, style and colour.
            switch (this.watermarkModel.getFont())
            {
                case 0:
                    font = FontFactory.getFont(FontFactory.HELVETICA, BaseFont.CP1252, true, this.watermarkModel.getTextSize(), style, new BaseColor(this.watermarkModel.getTextColor()));
                    break;
                case 1:
                    font = FontFactory.getFont(FontFactory.COURIER, BaseFont.CP1252, true, this.watermarkModel.getTextSize(), style, new BaseColor(this.watermarkModel.getTextColor()));
                    break;
                case 2:
                    font = FontFactory.getFont(FontFactory.TIMES_ROMAN, BaseFont.CP1252, true, this.watermarkModel.getTextSize(), style, new BaseColor(this.watermarkModel.getTextColor()));
                    break;
            }
            // The base font is set as the drawing font and is also used to measure the text
            // height.
            BaseFont baseFont = font.getBaseFont();

            for (int i=1; i<=pageCount; i++)
            {
                // An empty pageIndices selects every page.
                if (this.pageIndices.contains(i) || this.pageIndices.size() == 0)
                {
                    PdfContentByte contentByte;
                    // Placement 0 draws above the existing content. Any other value draws beneath
                    // it, where opaque page content can cover the text.
                    if (this.watermarkModel.getContentPlacement() == 0)
                        contentByte = stamper.getOverContent(i);
                    else
                        contentByte = stamper.getUnderContent(i);

                    contentByte.setColorFill(new BaseColor(this.watermarkModel.getTextColor()));
                    contentByte.setColorStroke(new BaseColor(this.watermarkModel.getTextColor()));
                    contentByte.setFontAndSize(baseFont, this.watermarkModel.getTextSize());

                    // Fill and stroke opacity both come from the model, so the body and edges of
                    // the text fade alike.
                    PdfGState gs = new PdfGState();
                    gs.setFillOpacity(this.watermarkModel.getOpacity());
                    gs.setStrokeOpacity(this.watermarkModel.getOpacity());
                    contentByte.setGState(gs);

                    // %n% in the text is replaced by the page number, so Page %n% on page 3 reads
                    // Page 3.
                    String content = this.watermarkModel.getTextContent().replace("%n%", "" + i);
                    // The width is measured with the font and size set above. The casts truncate
                    // to whole points.
                    int txtWidth = (int)(contentByte.getEffectiveStringWidth(content, false));
                    int txtHeight = (int)(baseFont.getAscentPoint(content, this.watermarkModel.getTextSize()) + baseFont.getDescentPoint(content, this.watermarkModel.getTextSize()));
                    // The page size includes rotation, so on a page rotated by 90 the width and
                    // height are swapped to match the displayed page.
                    int height = (int)(reader.getPageSizeWithRotation(i).getHeight());
                    int width = (int)(reader.getPageSizeWithRotation(i).getWidth());

                    // These defaults put the text's left baseline at the page centre for origin
                    // codes outside 0 to 4.
                    int moveX = width / 2;
                    int moveY = height / 2;
                    switch (this.watermarkModel.getOriginPlace())
                    {
                        case 0: //at center
                            // A 612 by 792 page with text 100 wide and 20 high gives moveX 256 and
                            // moveY 386, which centres the text box.
                            moveX = width/2 - txtWidth/2;
                            moveY = height/2 - txtHeight/2;
                            break;
                        case 1: //at top-left
                            moveX = 0;
                            // The top corners subtract the text height and the right corners
                            // subtract the text width, so the text is pulled back inside the page
                            // edge.
                            moveY = height - txtHeight;
                            break;
                        case 2: //at top-right
                            moveX = width - txtWidth;
                            moveY = height - txtHeight;
                            break;
                        case 3: //at bottom-left
                            moveX = 0;
                            moveY = 0;
                            break;
                        case 4: //at bottom-right
                            moveX = width - txtWidth;
                            moveY = 0;
                            break;
                    }

                    // Text must be drawn between beginText and endText.
                    contentByte.beginText();
                    // The model's offsets shift the anchor, and the rotation turns the text around
                    // it in degrees. ALIGN_LEFT makes the anchor the left end of the text.
                    contentByte.showTextAligned(Element.ALIGN_LEFT, content,
                            this.watermarkModel.getX_offset() + moveX, this.watermarkModel.getY_offset() + moveY, this.watermarkModel.getRotation());
                    contentByte.endText();
                }
            }
            // Closing the stamper writes the file; the reader is closed only after that.
            stamper.close();
            reader.close();
        }
        catch (Exception ex)
        {
            // Known library messages are mapped to readable text; others are returned unchanged.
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
            return TextWatermark();
        }

        @Override
        protected void onPostExecute(String result) {
            progress.dismiss();
            // Success adds the path as a third field, which selects the four-argument dialog.
            String[] data = result.split("[|]");
            if (data.length == 3)
                General.ShowMessageDialog(context, data[0], data[1], data[2]);
            else
                General.ShowMessageDialog(context, data[0], data[1]);
        }
    };
}
