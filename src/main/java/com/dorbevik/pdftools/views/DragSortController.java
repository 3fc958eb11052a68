package com.dorbevik.pdftools.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Touch listener of a DragSortListView: a touch that goes down on a row's drag handle starts a
 * drag (on touch down, when the finger moves or on long press, as the drag init mode says), and
 * the dragged row follows the finger until it is released. Any other touch is left to the list,
 * so taps and long presses on rows work as usual.
 */
public class DragSortController implements View.OnTouchListener {

    /**
     * Values for setDragInitMode. No range is checked, so any other value never starts a drag.
     */
    public static final int ON_DOWN = 0;
    public static final int ON_DRAG = 1;
    public static final int ON_LONG_PRESS = 2;

    private DragSortListView listView;
    private int dragHandleId;
    private boolean sortEnabled = true;
    private int dragInitMode = ON_DRAG;
    private int touchSlop;

    // Row whose handle the finger went down on, or INVALID_POSITION.
    private int hitPosition = AdapterView.INVALID_POSITION;
    private int downX;
    private int downY;
    private boolean dragging;

    /**
     * Long-press mode has no touch event in hand when the timeout fires, so this makes one at the
     * down point. startDrag reads only its y, so the row starts exactly where the finger went
     * down.
     */
    private Runnable longPress = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, downX, downY, 0);
            startDrag(event);
            event.recycle();
        }
    };

    public DragSortController(DragSortListView listView) {
        this.listView = listView;
        // Scaled to the screen density. Movement within this many pixels of the down point still
        // counts as holding still.
        touchSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
    }

    public void setDragHandleId(int id) {
        dragHandleId = id;
    }

    /**
     * Every caller passes false; no remove gesture is offered.
     */
    public void setRemoveEnabled(boolean enabled) {
    }

    public void setSortEnabled(boolean enabled) {
        sortEnabled = enabled;
    }

    /**
     * 0: the drag starts on touch down, 1: when the finger moves, 2: on long press.
     */
    public void setDragInitMode(int mode) {
        dragInitMode = mode;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                // With sorting off no handle is looked for, so the whole gesture goes to the list.
                hitPosition = sortEnabled ? handlePosition(x, y) : AdapterView.INVALID_POSITION;
                if (hitPosition != AdapterView.INVALID_POSITION) {
                    if (dragInitMode == ON_DOWN) {
                        startDrag(event);
                    } else if (dragInitMode == ON_LONG_PRESS) {
                        // Removed again on a move past the slop, on release and on cancel, so it
                        // fires only while the finger stays put.
                        listView.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Only y follows the finger; the float keeps the row's left edge.
                    listView.dragTo(y);
                } else if (hitPosition != AdapterView.INVALID_POSITION
                        && (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)) {
                    // The finger has moved off the spot: mode 1 drags now, mode 2 waits no longer.
                    listView.removeCallbacks(longPress);
                    if (dragInitMode == ON_DRAG) {
                        startDrag(event);
                    }
                    // No drag started once the finger left the spot. This happens in modes 0 and
                    // 2, or when the list refused. The handle is given up so later moves don't
                    // retry.
                    if (!dragging) {
                        hitPosition = AdapterView.INVALID_POSITION;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A pending long press must not start a drag after the finger is up.
                listView.removeCallbacks(longPress);
                hitPosition = AdapterView.INVALID_POSITION;
                if (dragging) {
                    dragging = false;
                    // Only a real release drops the row. A cancel ends the drag and leaves the
                    // order as it was.
                    listView.stopDrag(y, event.getActionMasked() == MotionEvent.ACTION_UP);
                    return true;
                }
                break;
        }
        // Returning true keeps the list from handling the touch while a drag runs.
        return dragging;
    }

    /**
     * Makes the floating copy of a row: an image of it, which the list draws under the finger.
     */
    ImageView onCreateFloatView(View row) {
        // The row must be laid out: createBitmap throws on a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(bitmap));
        ImageView floatView = new ImageView(listView.getContext());
        floatView.setImageBitmap(bitmap);
        return floatView;
    }

    private void startDrag(MotionEvent event) {
        // The list measures the finger's offset from downY, then dragTo applies the current y.
        // Down at 120 on a row whose top is 100 gives offset 20; the finger now at 150 puts the
        // float's top at 130.
        dragging = listView.startDrag(hitPosition, downY);
        if (dragging) {
            listView.dragTo((int) event.getY());
            // The list forgets the touch it has seen so far, so no tap or long press follows.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            listView.onTouchEvent(cancel);
            cancel.recycle();
        }
    }

    /**
     * The position of the row whose drag handle is at (x, y), or INVALID_POSITION.
     */
    private int handlePosition(int x, int y) {
        int position = listView.pointToPosition(x, y);
        if (position == AdapterView.INVALID_POSITION) {
            return position;
        }
        // pointToPosition returns only a shown row's position, so the child index is in range.
        View handle = listView.getChildAt(position - listView.getFirstVisiblePosition()).findViewById(dragHandleId);
        // A row without a visible handle can't be dragged.
        if (handle == null || !handle.isShown()) {
            return AdapterView.INVALID_POSITION;
        }
        Rect rect = new Rect();
        // The drawing rect is in the handle's own coordinates. It is moved into the list's, where
        // the event's x and y are.
        handle.getDrawingRect(rect);
        listView.offsetDescendantRectToMyCoords(handle, rect);
        return rect.contains(x, y) ? position : AdapterView.INVALID_POSITION;
    }
}
