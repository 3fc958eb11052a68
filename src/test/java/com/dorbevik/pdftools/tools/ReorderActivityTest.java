/*
 * Checks that the reorder tool lists the picked PDF's pages in a drag-sort list and writes them in
 * the order left by a drag. The drag reuses the merge test's helper. Recreation must keep one
 * picker.
 */
package com.dorbevik.pdftools.tools;

import static com.dorbevik.pdftools.TestSupport.*;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.dorbevik.pdftools.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReorderActivityTest {

    @Test
    public void writesThePagesInTheDraggedOrder() throws Exception {
        ReorderActivity activity = Robolectric.buildActivity(ReorderActivity.class).setup().get();
        pick(activity, R.id.linearLayoutSelectFile, makePdf("three.pdf", 3));
        ListView list = activity.findViewById(R.id.listViewFilesToMerge);
        // Row 0 is dragged by its icon handle and dropped on row 2's centre.
        MergeActivityTest.drag(list, 0, R.id.imageViewIcon, 2);

        String reordered = createdPath(tapFab(activity));
        // The drag turns pages 1, 2, 3 into 2, 3, 1.
        assertEquals("[Page 2, Page 3, Page 1]", join(pageTexts(reordered)));
    }

    @Test
    public void keepsOnePickerWhenRecreated() {
        assertEquals(1, inFrameAfterRecreate(ReorderActivity.class, R.id.frameLayout));
    }
}
