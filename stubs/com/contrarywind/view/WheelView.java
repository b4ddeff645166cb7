/*
 * Stand-in for com.contrarywind.view.WheelView (Android-PickerView's wheelview module, a JCenter-era
 * library no registry here serves). A small wheel: five rows showing the current item in the middle
 * (centre colour) and its neighbours above and below (outer colour). Dragging up or down moves the
 * wheel one item per row height, tapping a row moves that row's item to the middle; each move reports
 * the new index to the OnItemSelectedListener. Cyclic wheels wrap around at the ends, others stop.
 * Items are shown by IPickerViewData.getPickerViewText() or else toString(); two divider lines frame
 * the middle row.
 */
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.interfaces.IPickerViewData;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends LinearLayout {

    private static final int VISIBLE_ROWS = 5;

    private final TextView[] rows = new TextView[VISIBLE_ROWS];
    private WheelAdapter<?> adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean cyclic = true;
    private int currentItem;
    private int textColorCenter = 0xFF2A2A2A;
    private int textColorOut = 0xFFA8A8A8;
    private float downY;
    private final Paint dividerPaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        dividerPaint.setColor(0xFFD5D5D5);
        dividerPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        int rowHeight = (int) (36 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < VISIBLE_ROWS; i++) {
            TextView row = new TextView(context);
            row.setGravity(Gravity.CENTER);
            row.setSingleLine();
            row.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            final int offset = i - VISIBLE_ROWS / 2;
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveBy(offset);
                }
            });
            rows[i] = row;
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
        }
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        currentItem = 0;
        refresh();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        refresh();
    }

    /** Text size in dp, as in the library. */
    public void setTextSize(float size) {
        for (TextView row : rows) {
            row.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        }
    }

    public void setTextColorCenter(int color) {
        this.textColorCenter = color;
        refresh();
    }

    public void setTextColorOut(int color) {
        this.textColorOut = color;
        refresh();
    }

    /** Colour of the two lines above and below the middle row. */
    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    public void setCurrentItem(int index) {
        this.currentItem = index;
        refresh();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /** The item index shown offset rows away from the middle, or -1 for an empty row. */
    private int indexAt(int offset) {
        int count = count();
        int index = currentItem + offset;
        if (count == 0) {
            return -1;
        }
        if (cyclic) {
            return ((index % count) + count) % count;
        }
        return index < 0 || index >= count ? -1 : index;
    }

    private void moveBy(int steps) {
        int target = indexAt(steps);
        if (steps == 0 || target < 0) {
            return;
        }
        currentItem = target;
        refresh();
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(currentItem);
        }
    }

    private void refresh() {
        for (int i = 0; i < VISIBLE_ROWS; i++) {
            int offset = i - VISIBLE_ROWS / 2;
            int index = indexAt(offset);
            rows[i].setText(index < 0 ? "" : textOf(adapter.getItem(index)));
            rows[i].setTextColor(offset == 0 ? textColorCenter : textColorOut);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        TextView middle = rows[VISIBLE_ROWS / 2];
        canvas.drawLine(0, middle.getTop(), getWidth(), middle.getTop(), dividerPaint);
        canvas.drawLine(0, middle.getBottom(), getWidth(), middle.getBottom(), dividerPaint);
    }

    private static String textOf(Object item) {
        if (item instanceof IPickerViewData) {
            return ((IPickerViewData) item).getPickerViewText();
        }
        return String.valueOf(item);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return false;
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getY() - downY) >= rows[0].getHeight() / 2f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int rowHeight = Math.max(1, rows[0].getHeight());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // dragging up brings the following items to the middle
                int steps = (int) ((downY - event.getY()) / rowHeight);
                if (steps != 0) {
                    moveBy(steps);
                    downY -= steps * rowHeight;
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
