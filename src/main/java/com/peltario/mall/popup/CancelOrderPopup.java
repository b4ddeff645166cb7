/*
 * Shows a popup that lists four fixed order-cancellation reasons and returns the one the user
 * picks. Tapping a row records its text and redraws the list. The confirm button will not close
 * the popup until a reason is chosen, then reports it through CancelReasonCallback.
 */
package com.peltario.mall.popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltario.mall.R;
import com.peltario.mall.module.product.order.presenter.adapter.CancelReasonListAdapter;

import java.util.ArrayList;
import java.util.List;

import util.ToastUtils;

import razerdp.basepopup.BasePopupWindow;

public class CancelOrderPopup extends BasePopupWindow {

    public TextView titleText;
    public TextView confirmButton;
    public RecyclerView reasonList;
    public CancelReasonListAdapter reasonAdapter;
    public AppCompatImageView closeIcon;
    /**
     * Stays null until a row is tapped; confirm uses the null to show the choose-a-reason toast.
     */
    public String selectedReason;
    public List<String> reasons = new ArrayList<>();

    public CancelOrderPopup(Context context, CancelReasonCallback callback) {
        super(context);
        setContentView(R.layout.pop_cancel_layout);
        titleText = findViewById(R.id.cancel_title_text);
        confirmButton = findViewById(R.id.cancel_confirm_button);
        closeIcon = findViewById(R.id.close_icon);
        reasonList = findViewById(R.id.reason_list);
        reasonList.setLayoutManager(new LinearLayoutManager(context));
        closeIcon.setOnClickListener(this::onCloseClick);

        reasons.add("我不想买了");
        reasons.add("信息填写有误，重新拍");
        reasons.add("卖家缺货");
        reasons.add("其他原因");

        reasonAdapter = new CancelReasonListAdapter(reasons);
        reasonList.setAdapter(reasonAdapter);
        reasonAdapter.setOnItemClickListener((adapter, view, position) ->
        {
            reasonAdapter.setSelectedPosition(position);
            reasonAdapter.notifyDataSetChanged();
            // The text is read back from the adapter's data by position, so it follows whatever
            // list the adapter holds.
            selectedReason = reasonAdapter.getData().get(position);
        });
        getContentView().findViewById(R.id.cancel_confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (selectedReason == null) {
                    ToastUtils.show("请选择取消原因");
                    return;
                }
                // With a null callback the popup still closes once a reason is chosen.
                if (callback != null) {
                    callback.onCancelReason(selectedReason);
                }
                dismiss();
            }
        });
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * Binds submit_button only; the confirm button keeps its own handler.
     */
    public void setSubmitListener(View.OnClickListener onClickListener) {
        getContentView().findViewById(R.id.submit_button).setOnClickListener(onClickListener);
    }

    public interface CancelReasonCallback {
        void onCancelReason(String reason);
    }
}
