/*
 * Stand-in for com.bigkoo.pickerview.view.OptionsPickerView (Android-PickerView, not served here).
 * As in the library, show() lays the picker over the bottom of the activity's content, on a tinted
 * outside area that closes it when tapped: a title bar (cancel, title, confirm) and up to three linked
 * wheels (the second lists options2Items of the first wheel's item, the third options3Items of both;
 * a linked wheel keeps its index where the new list allows).
 * Confirm reports the three indexes to the OnOptionsSelectListener and closes the picker.
 */
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.List;

public class OptionsPickerView<T> {

    private final PickerOptions options;
    private final FrameLayout outside;
    private final WheelView[] wheels = new WheelView[3];
    private List<T> options1Items;
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;

    public OptionsPickerView(PickerOptions pickerOptions) {
        this.options = pickerOptions;
        android.content.Context context = pickerOptions.context;
        float density = context.getResources().getDisplayMetrics().density;

        outside = new FrameLayout(context);
        outside.setBackgroundColor(options.outSideColor);
        outside.setClickable(true);
        outside.setOnClickListener(v -> dismiss());

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(options.bgColorWheel);
        panel.setClickable(true);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setBackgroundColor(options.bgColorTitle);
        int pad = (int) (16 * density);
        TextView cancel = titleBarText(context, options.textContentCancel, options.textColorCancel, pad);
        cancel.setOnClickListener(v -> dismiss());
        TextView title = titleBarText(context, options.textContentTitle, options.textColorTitle, pad);
        TextView submit = titleBarText(context, options.textContentConfirm, options.textColorConfirm, pad);
        submit.setOnClickListener(this::returnData);
        int barHeight = (int) (44 * density);
        titleBar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, barHeight));
        titleBar.addView(title, new LinearLayout.LayoutParams(0, barHeight, 1f));
        titleBar.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, barHeight));
        panel.addView(titleBar);

        LinearLayout wheelRow = new LinearLayout(context);
        wheelRow.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < wheels.length; i++) {
            WheelView wheel = new WheelView(context);
            wheel.setCyclic(false);
            wheel.setTextSize(options.textSizeContent);
            wheel.setTextColorCenter(options.textColorCenter);
            wheel.setTextColorOut(options.textColorOut);
            wheel.setDividerColor(options.dividerColor);
            wheels[i] = wheel;
            wheelRow.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        wheels[0].setOnItemSelectedListener(index -> linkSecond());
        wheels[1].setOnItemSelectedListener(index -> linkThird());
        panel.addView(wheelRow);

        outside.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private static TextView titleBarText(android.content.Context context, String text, int color, int pad) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        view.setGravity(Gravity.CENTER);
        view.setPadding(pad, 0, pad, 0);
        return view;
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        wheels[0].setAdapter(new ArrayWheelAdapter<>(options1Items));
        wheels[1].setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        wheels[2].setVisibility(options3Items == null ? View.GONE : View.VISIBLE);
        linkSecond();
    }

    private static <E> List<E> itemAt(List<List<E>> lists, int index) {
        return lists == null || index < 0 || index >= lists.size() ? null : lists.get(index);
    }

    private void linkSecond() {
        List<T> second = itemAt(options2Items, wheels[0].getCurrentItem());
        if (second != null) {
            int keep = wheels[1].getCurrentItem();
            wheels[1].setAdapter(new ArrayWheelAdapter<>(second));
            wheels[1].setCurrentItem(Math.max(0, Math.min(keep, second.size() - 1)));
        }
        linkThird();
    }

    private void linkThird() {
        List<List<T>> third = itemAt(options3Items, wheels[0].getCurrentItem());
        List<T> items = itemAt(third, wheels[1].getCurrentItem());
        if (items != null) {
            int keep = wheels[2].getCurrentItem();
            wheels[2].setAdapter(new ArrayWheelAdapter<>(items));
            wheels[2].setCurrentItem(Math.max(0, Math.min(keep, items.size() - 1)));
        }
    }

    private void returnData(View v) {
        if (options.optionsSelectListener != null) {
            options.optionsSelectListener.onOptionsSelect(wheels[0].getCurrentItem(),
                    wheels[1].getCurrentItem(), wheels[2].getCurrentItem(), v);
        }
        dismiss();
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        ViewGroup decor = ((Activity) options.context).getWindow().getDecorView().findViewById(android.R.id.content);
        decor.addView(outside, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isShowing() {
        return outside.getParent() != null;
    }

    /**
     * The view is removed at once in this stub; the library slides the picker out and removes it
     * only when that animation ends, and likewise slides it in on show.
     */
    public void dismiss() {
        if (outside.getParent() != null) {
            ((ViewGroup) outside.getParent()).removeView(outside);
        }
    }
}
