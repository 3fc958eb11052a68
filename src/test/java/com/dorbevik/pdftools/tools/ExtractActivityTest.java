/*
 * Checks that the extract tool asks for pages while the field is empty and then writes only the
 * pages of the given range. Recreation must keep one picker.
 */
package com.dorbevik.pdftools.tools;

import static com.dorbevik.pdftools.TestSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;

import com.dorbevik.pdftools.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtractActivityTest {

    @Test
    public void extractsTheGivenRangeAndChecksTheField() throws Exception {
        ExtractActivity activity = Robolectric.buildActivity(ExtractActivity.class).setup().get();
        pick(activity, R.id.linearLayoutSelectFile, makePdf("three.pdf", 3));

        assertEquals("Enter page numbers and/or range (e.g. 4, 8, 6-24, 42) separated by commas.", message(tapFab(activity)));

        // The range "2-3" includes both ends, so the output holds pages 2 and 3 of three, in
        // order.
        type(activity, R.id.editTextPages, "2-3");
        AlertDialog result = tapFab(activity);
        assertEquals("Success", title(result));
        assertEquals("[Page 2, Page 3]", join(pageTexts(createdPath(result))));
    }

    @Test
    public void keepsOnePickerWhenRecreated() {
        assertEquals(1, inFrameAfterRecreate(ExtractActivity.class, R.id.frameLayout));
    }
}
