/*
 * Checks the merge tool's drag-sort list and its output. Rows move only when dragged by their icon
 * handle while dragging is enabled, and the merged file follows list order and is named after the
 * first file. A long press opens a context menu whose remove item asks for confirmation, and the
 * tool needs at least two files. Touches are MotionEvents sent straight to the list, at view
 * centres worked out from the current layout.
 */
package com.dorbevik.pdftools.tools;

import static com.dorbevik.pdftools.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.dorbevik.pdftools.R;
import com.dorbevik.pdftools.views.DragSortListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MergeActivityTest {

    @Test
    public void dragsByTheHandleAndMergesInListOrder() throws Exception {
        MergeActivity activity = Robolectric.buildActivity(MergeActivity.class).setup().get();
        pick(activity, R.id.linearLayoutSelectFile, makePdf("a.pdf", 1), makePdf("b.pdf", 2), makePdf("c.pdf", 3));
        DragSortListView list = activity.findViewById(R.id.listViewFilesToMerge);

        // A drag that starts on the title is not a handle drag.
        drag(list, 0, R.id.textViewTitle, 2);
        list.setDragEnabled(false);
        // With dragging disabled, even an icon drag must move nothing; the order check below
        // covers both refused drags.
        drag(list, 0, R.id.imageViewIcon, 2);
        assertEquals("[a.pdf, b.pdf, c.pdf]", names(list));
        list.setDragEnabled(true);
        drag(list, 0, R.id.imageViewIcon, 2);
        // Dropping row 0 on row 2's centre moves a.pdf to the end.
        assertEquals("[b.pdf, c.pdf, a.pdf]", names(list));

        String merged = createdPath(tapFab(activity));
        // The output is named from the first listed file, now b.pdf.
        assertEquals("b.merged.pdf", new File(merged).getName());
        // The pages follow list order: b's 2 pages, then c's 3, then a's 1.
        assertEquals("[Page 1, Page 2, Page 1, Page 2, Page 3, Page 1]", join(pageTexts(merged)));
    }

    @Test
    public void removesThroughTheContextMenuAndNeedsTwoFiles() throws Exception {
        MergeActivity activity = Robolectric.buildActivity(MergeActivity.class).setup().get();
        assertEquals("Please select PDF files!", message(tapFab(activity)));
        pick(activity, R.id.linearLayoutSelectFile, makePdf("a.pdf", 1), makePdf("b.pdf", 1));
        ListView list = activity.findViewById(R.id.listViewFilesToMerge);

        // A long press on row 0 off its handle is the list's: it opens the context menu.
        touch(list, MotionEvent.ACTION_DOWN, center(list, 0, R.id.textViewTitle));
        // Holding the press with no ACTION_UP while the main looper advances 2 seconds passes the
        // long-press timeout, which opens the context menu.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Item 0 of the menu leads to the removal confirmation checked below.
        shadowOf(activity.getApplication()).getLatestListPopupWindow().performItemClick(0);
        idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Remove this item from list?", message(confirm));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("[b.pdf]", names(list));
        // Only one file is left after the removal, so the merge refuses with the two-file message.
        assertEquals("Please select at least two PDF files!", message(tapFab(activity)));
    }

    /** Drags from the middle of a view in one row to the middle of another row. */
    static void drag(ListView list, int from, int viewId, int to) {
        // The press starts at the centre of the given view in the source row, and the target is
        // the vertical middle of the destination row.
        int[] at = center(list, from, viewId);
        View target = list.getChildAt(to);
        int toY = target.getTop() + target.getHeight() / 2;
        touch(list, MotionEvent.ACTION_DOWN, at);
        // The pointer moves in four equal steps at a fixed x, using integer division; from y 30 to
        // 150 it lands at 60, 90, 120 and 150.
        for (int i = 1; i <= 4; i++) touch(list, MotionEvent.ACTION_MOVE, new int[]{at[0], at[1] + (toY - at[1]) * i / 4});
        touch(list, MotionEvent.ACTION_UP, new int[]{at[0], toY});
        // Idling lets any work that the drop posted run before the caller checks the order.
        idle();
    }

    static int[] center(ListView list, int row, int viewId) {
        View r = list.getChildAt(row), v = r.findViewById(viewId);
        // The view's position is relative to its row and the row's is relative to the list, so the
        // two are summed to get list coordinates for dispatchTouchEvent.
        return new int[]{r.getLeft() + v.getLeft() + v.getWidth() / 2, r.getTop() + v.getTop() + v.getHeight() / 2};
    }

    static void touch(ListView list, int action, int[] at) {
        long now = SystemClock.uptimeMillis();
        // The down time and the event time are both now, with meta state 0.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0], at[1], 0));
    }

    static String names(ListView list) {
        String[] names = new String[list.getCount()];
        // The list items are path strings, shortened here to file names so the assertions stay
        // independent of the storage folder.
        for (int i = 0; i < names.length; i++) names[i] = new File((String) list.getItemAtPosition(i)).getName();
        return join(names);
    }
}
