/*
 * Checks that the crop tool sets a crop box from the four margin fields on only the listed pages,
 * and that recreation keeps one picker. Boxes are compared as strings of left, bottom, right and
 * top, so a failure prints all four edges.
 */
package com.dorbevik.pdftools.tools;

import static com.dorbevik.pdftools.TestSupport.*;
import static org.junit.Assert.assertEquals;

import com.dorbevik.pdftools.R;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    @Test
    public void cropsOnlyTheGivenPageByItsMargins() throws Exception {
        CropActivity activity = Robolectric.buildActivity(CropActivity.class).setup().get();
        pick(activity, R.id.linearLayoutSelectFile, makePdf("two.pdf", 2));
        type(activity, R.id.editTextLeft, "10");
        type(activity, R.id.editTextTop, "20");
        type(activity, R.id.editTextRight, "30");
        type(activity, R.id.editTextBottom, "40");
        type(activity, R.id.editTextPages, "1");

        PdfReader reader = new PdfReader(createdPath(tapFab(activity)));
        Rectangle page = reader.getPageSize(1);
        // Margins left 10, top 20, right 30 and bottom 40 on a page with right edge R and top T
        // give a box from (10, 40) to (R - 30, T - 20); the bottom margin raises the lower edge
        // and the top margin lowers the upper one.
        assertEquals(box(10, 40, page.getRight() - 30, page.getTop() - 20), box(reader.getCropBox(1)));
        // Page 2 is not in the page field, so its crop box must still equal its full page size.
        assertEquals(box(page), box(reader.getCropBox(2)));
        reader.close();
    }

    static String box(Rectangle r) {
        return box(r.getLeft(), r.getBottom(), r.getRight(), r.getTop());
    }

    /**
     * Arrays.toString turns the edges into a bracketed, comma-separated list, so two boxes compare
     * equal only when all four floats match exactly.
     */
    static String box(float... edges) {
        return java.util.Arrays.toString(edges);
    }

    @Test
    public void keepsOnePickerWhenRecreated() {
        assertEquals(1, inFrameAfterRecreate(CropActivity.class, R.id.frameLayout));
    }
}
