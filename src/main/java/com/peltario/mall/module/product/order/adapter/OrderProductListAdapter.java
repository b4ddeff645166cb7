/*
 * Binds order product rows that have an editable quantity field, and reports each edit of that
 * field to one optional TextChangeListener. Each bind removes the watcher left by the previous
 * bind, writes the item's count, then attaches a fresh watcher. The new watcher is stored in the
 * EditText's tag so the next bind can find and remove it.
 */
package com.peltario.mall.module.product.order.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.OrderProductListBean;

import com.chad.library.adapter.base.module.LoadMoreModule;

import util.PriceFormatter;
import util.ImageLoader;

public class OrderProductListAdapter extends BaseQuickAdapter<OrderProductListBean, BaseViewHolder> implements LoadMoreModule {

    protected OrderProductListAdapter() {
        super(0);
    }


    @Override
    public void convert(BaseViewHolder helper, OrderProductListBean item) {
        helper.setText(R.id.tv_product_name, item.getProductName());
        EditText mEdCount = helper.getView(R.id.ed_product_count);
        // The view tag keyed by ed_product_count holds the watcher from the last bind of this
        // recycled view.
        Object oldWatcher = mEdCount.getTag(R.id.ed_product_count);
        if (oldWatcher instanceof TextWatcher) {
            mEdCount.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        // Written while no watcher is attached, so loading the stored count is not reported as a
        // user edit.
        mEdCount.setText(String.valueOf(item.getCount()));
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
                @Override
                public void afterTextChanged(Editable s) {
                    // Reports only the trimmed text, with no position or item, and does nothing
                    // while no listener is set.
                    if(getTextChangeListener(OrderProductListAdapter.this) != null)
                    getTextChangeListener(OrderProductListAdapter.this).onTextChange(s.toString().trim());

                }
            };
            mEdCount.addTextChangedListener(watcher);
            mEdCount.setTag(R.id.ed_product_count, watcher);
        helper.setText(R.id.tv_product_amount,getContext().getString(R.string.product_amount) + PriceFormatter.format(item.getPrice()));
        helper.setText(R.id.tv_product_standard,item.getStandard());
        ImageLoader.load(getContext(), item.getCover(),helper.getView(R.id.iv_order_thumb));

    }
    /**
     * Set by the host. Every row's watcher reads it at the moment of each edit, so assigning it
     * after binding still takes effect.
     */
    public TextChangeListener textChangeListener;

    public static TextChangeListener getTextChangeListener(OrderProductListAdapter adapter) {
        return adapter.textChangeListener;

    }

    public interface TextChangeListener{
        void onTextChange(String data);
    }

}
