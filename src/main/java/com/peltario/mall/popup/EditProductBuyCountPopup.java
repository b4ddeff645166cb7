/*
 * Small dialog for entering how many numbers to buy for one item. It shows the sale condition and
 * remaining numbers, and pre-fills the current count with the text fully selected and the keyboard
 * raised. On confirm it checks that the value is at least 1 and no more than the remaining numbers
 * before passing it to BuyCountCallback and closing. Cancel closes without calling back.
 */
package com.peltario.mall.popup;

import android.content.Context;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peltario.mall.R;

import util.ToastUtils;

import razerdp.basepopup.BasePopupWindow;

public class EditProductBuyCountPopup extends BasePopupWindow {
    public Context context;
    public EditText etCount;
    public BuyCountCallback callback;
    public TextView tvConfirm;
    public TextView tvCancel;
    public TextView tvHint;
    public TextView tvHaveCount;

    public EditProductBuyCountPopup(Context context, int buyNumber, int saleCondition, int remainNumber, BuyCountCallback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        setContentView(R.layout.popup_edit_product_buy_count);
        etCount = findViewById(R.id.et_count);
        tvConfirm = findViewById(R.id.tv_confirm);
        tvCancel = findViewById(R.id.tv_cancel);
        tvHint = findViewById(R.id.tv_hint);
        tvHaveCount = findViewById(R.id.tv_have_count);
        tvHaveCount.setText("起购数量：" + saleCondition + "  号码总数：" + remainNumber);

        getContentView().findViewById(R.id.tv_cancel).setOnClickListener(this::onCancelClicked);
        getContentView().findViewById(R.id.tv_confirm).setOnClickListener(view -> onConfirmClicked(remainNumber, callback, saleCondition, view));
        etCount.setText(String.valueOf(buyNumber));
        // The cursor goes to the end and then the whole text is selected, so the first keystroke
        // replaces the old count.
        etCount.setSelection(etCount.getEditableText().toString().length());
        Selection.selectAll(etCount.getText());
        setAutoShowKeyboard(true);
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    private void onConfirmClicked(int remainNumber, BuyCountCallback callback, int saleCondition, View view) {
        // Accepts any value from 1 up to remainNumber. With remainNumber 5, entering 6 shows the
        // shortage toast and keeps the dialog open, while 5 is passed on and the dialog closes.
        // Empty or 0 shows the minimum message built from saleCondition.
        if ((etCount.getEditableText().toString().length() > 0) && (Integer.parseInt(etCount.getEditableText().toString()) >= 1)) {
            if (Integer.parseInt(etCount.getEditableText().toString()) > remainNumber) {

                ToastUtils.show("剩余号码不足");

                return;
            }
            if (callback != null) {
                callback.onCountSelected(Integer.parseInt(etCount.getEditableText().toString()));
            }
            dismiss();
        } else {
            ToastUtils.show("购买数量至少为" + saleCondition + "个");

        }
    }

    /**
     * Receives the confirmed count only; nothing is called on cancel.
     */
    public interface BuyCountCallback {

        void onCountSelected(int count);

    }
}
