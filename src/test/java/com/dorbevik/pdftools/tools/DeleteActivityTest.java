/*
 * Checks that the delete tool answers an empty or malformed page field with a message instead of
 * running. With a valid field it removes the listed pages and keeps the rest in order. Recreation
 * must keep one picker.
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

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DeleteActivityTest {

    @Test
    public void deletesTheGivenPagesAndChecksTheField() throws Exception {
        DeleteActivity activity = Robolectric.buildActivity(DeleteActivity.class).setup().get();
        File pdf = makePdf("three.pdf", 3);
        pick(activity, R.id.linearLayoutSelectFile, pdf);

        // With the page field still empty, tapping the button shows the usage hint and writes
        // nothing.
        assertEquals("Enter page numbers and/or range (e.g. 4, 8, 6-24, 42) separated by commas.", message(tapFab(activity)));
        type(activity, R.id.editTextPages, "1,,2");
        // "1,,2" has an empty entry between its commas, which the tool rejects as invalid page
        // numbers.
        assertEquals("Invalid page numbers", message(tapFab(activity)));

        type(activity, R.id.editTextPages, "2");
        AlertDialog result = tapFab(activity);
        assertEquals("Success", title(result));
        // Deleting page 2 of three leaves pages 1 and 3 in their original order.
        assertEquals("[Page 1, Page 3]", join(pageTexts(createdPath(result))));
    }

    @Test
    public void keepsOnePickerWhenRecreated() {
        assertEquals(1, inFrameAfterRecreate(DeleteActivity.class, R.id.frameLayout));
    }
}
