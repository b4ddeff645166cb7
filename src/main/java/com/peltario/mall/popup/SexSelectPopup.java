/*
 * Presents a non-cyclic wheel of three fixed options, keeps the current choice in selectedSex as
 * the wheel moves, and reports it to the listener when confirm is tapped.
 */
package com.peltario.mall.popup;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.peltario.mall.R;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;

public class SexSelectPopup extends BasePopupWindow {
    public String selectedSex;

    public SexSelectPopup(Context context, SexSelectListener listener) {
        super(context);
        setContentView(R.layout.popup_sex_select);
        getContentView().findViewById(R.id.tv_cancel).setOnClickListener(this::onCloseClick);
        WheelView wvSex = getContentView().findViewById(R.id.wv_sex);
        wvSex.setTextSize(14);
        wvSex.setTextColorCenter(ContextCompat.getColor(getContext(), R.color.app_ffa207));
        wvSex.setCyclic(false);
        List<String> listSex = new ArrayList<>();
        listSex.add("男");
        listSex.add("女");
        listSex.add("保密");
        // Matches the wheel's initial first entry, so confirming without scrolling still reports a
        // value rather than null.
        selectedSex = "男";
        wvSex.setAdapter(new ArrayWheelAdapter<>(listSex));
        wvSex.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // index is the wheel position and maps to the same position in listSex, in the
                // range 0 to 2.
                selectedSex = listSex.get(index);
            }
        });
        getContentView().findViewById(R.id.tv_confirm).setOnClickListener(v -> onConfirmClick(listener, v));
    }
    private void onCloseClick(View view) {
        dismiss();
    }

    private void onConfirmClick(SexSelectListener listener, View v) {
        // The listener is called without a null check, so it must not be null. The popup stays
        // open after confirm; closing it is up to the listener.
        listener.onSexSelected(selectedSex);
    }
    public interface SexSelectListener {
        void onSexSelected(String sex);
    }

}
