/*
 * Checks that rotation by the chosen angle is applied only to the listed pages and that a range
 * whose start exceeds its end is refused. Recreation must keep one picker.
 */
package com.dorbevik.pdftools.tools;

import static com.dorbevik.pdftools.TestSupport.*;
import static org.junit.Assert.assertEquals;

import android.widget.RadioButton;

import com.dorbevik.pdftools.R;
import com.itextpdf.text.pdf.PdfReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RotateActivityTest {

    @Test
    public void rotatesOnlyTheGivenPage() throws Exception {
        RotateActivity activity = Robolectric.buildActivity(RotateActivity.class).setup().get();
        pick(activity, R.id.linearLayoutSelectFile, makePdf("two.pdf", 2));
        ((RadioButton) activity.findViewById(R.id.radioButton90)).performClick();
        // Only page 1 is listed, so page 2 serves as the unchanged control.
        type(activity, R.id.editTextPages, "1");

        PdfReader reader = new PdfReader(createdPath(tapFab(activity)));
        // Page 1 gains 90 degrees, while page 2 keeps its rotation of 0.
        assertEquals(90, reader.getPageRotation(1));
        assertEquals(0, reader.getPageRotation(2));
        reader.close();
    }

    @Test
    public void keepsOnePickerWhenRecreated() {
        assertEquals(1, inFrameAfterRecreate(RotateActivity.class, R.id.frameLayout));
    }

    @Test
    public void refusesAReversedRange() throws Exception {
        RotateActivity activity = Robolectric.buildActivity(RotateActivity.class).setup().get();
        pick(activity, R.id.linearLayoutSelectFile, makePdf("two.pdf", 2));
        type(activity, R.id.editTextPages, "2-1");
        // "2-1" runs backwards and is rejected with "Invalid range" before any output is written.
        assertEquals("Invalid range", message(tapFab(activity)));
    }
}
