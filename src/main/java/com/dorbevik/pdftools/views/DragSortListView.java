package com.dorbevik.pdftools.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView whose rows can be dragged into a new order. A DragSortController watches the touches
 * and starts, moves and ends a drag; while it lasts the list draws a floating copy of the dragged
 * row under the finger, and on release it hands the two positions to the DropListener.
 */
public class DragSortListView extends ListView {

    /**
     * from and to are adapter positions. The list changes no data itself; the listener has to
     * reorder.
     */
    public interface DropListener {
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }

    private DropListener dropListener;
    private DragSortController floatViewManager;
    /**
     * False until setDragEnabled(true); before that, startDrag always refuses.
     */
    private boolean dragEnabled;

    // The floating copy of the dragged row; null while no drag is going on.
    private View floatView;
    private int fromPosition;
    /**
     * List coordinates of the float's top-left, used by dispatchDraw.
     */
    private int floatLeft;
    private int floatTop;
    // Distance from the top of the dragged row to the finger, kept while the row follows it.
    private int touchOffset;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    /**
     * Every caller turns removal off in its controller, so the list has no remove gesture and
     * never calls this listener.
     */
    public void setRemoveListener(RemoveListener listener) {
    }

    /**
     * The controller that makes the floating copy of a row; no drag starts without it.
     */
    public void setFloatViewManager(DragSortController manager) {
        floatViewManager = manager;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /**
     * Starts dragging the row at position, which the finger went down on at y. Returns false
     * when dragging is off.
     */
    boolean startDrag(int position, int y) {
        // row is null when the position is no longer among the shown children, e.g. after a scroll
        // before a long press.
        View row = getChildAt(position - getFirstVisiblePosition());
        if (!dragEnabled || floatViewManager == null || row == null) {
            return false;
        }
        floatView = floatViewManager.onCreateFloatView(row);
        // The float has no parent, so it is measured and laid out here to the row's size. Without
        // this it would draw at size 0.
        floatView.measure(MeasureSpec.makeMeasureSpec(row.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(row.getHeight(), MeasureSpec.EXACTLY));
        floatView.layout(0, 0, row.getWidth(), row.getHeight());
        fromPosition = position;
        floatLeft = row.getLeft();
        touchOffset = y - row.getTop();
        dragTo(y);
        return true;
    }

    void dragTo(int y) {
        floatTop = y - touchOffset;
        // Redraws the list, so dispatchDraw places the float at its new top.
        invalidate();
    }

    /**
     * Ends the drag with the finger at y. On a drop the row under y is the target: the first row
     * when above it, the last when below it.
     */
    void stopDrag(int y, boolean drop) {
        // The float goes away on cancel as well as on drop.
        floatView = null;
        invalidate();
        if (!drop) {
            return;
        }
        // Tops grow down the list; the last child whose top is at or above y wins. Tops 0, 100,
        // 200 with first visible 5 and y 150 give 6.
        int to = getFirstVisiblePosition();
        for (int i = 1; i < getChildCount(); i++) {
            if (getChildAt(i).getTop() <= y) {
                to = getFirstVisiblePosition() + i;
            }
        }
        // Dropping a row on its own place calls nothing.
        if (dropListener != null && to != fromPosition) {
            dropListener.drop(fromPosition, to);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The float is drawn after the children, so it lies over them.
        super.dispatchDraw(canvas);
        if (floatView != null) {
            canvas.save();
            canvas.translate(floatLeft, floatTop);
            floatView.draw(canvas);
            canvas.restore();
        }
    }
}
