/*
 * Binds each continue-buy row: the remaining count, name, thumbnail, selection mark, a purchase
 * progress bar, and four quick-pick chips for a twelfth, a quarter and a half of the remaining
 * numbers, plus all of them. The chosen count is stored on the entity through setLocalBuyCount.
 * The minus, plus and chip clicks all write it there, redraw the count text, chip highlight and
 * progress in place, then call onSelectionChanged so the host can recompute from the list. Tapping
 * the count text only hands the row position to onCountClick.
 */
package com.peltario.mall.module.lottery.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.StartDrawEntity;

import java.util.List;

import util.ImageLoader;
import util.PriceFormatter;
import util.ToastUtils;

public class ContinueBuyGoodsListAdapter extends BaseQuickAdapter<StartDrawEntity, BaseViewHolder> {

    /**
     * Receives selection changes and count-text taps. It may be null, and every call site checks
     * it before use.
     */
    public OnCountChangeListener listener;

    public ContinueBuyGoodsListAdapter(@Nullable List<StartDrawEntity> data, OnCountChangeListener listener) {
        super(R.layout.item_continu_buy, data);
        this.listener = listener;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, StartDrawEntity item) {
        // Snapshot taken at bind time. The All chip's handler uses this value, while the plus
        // limit rereads item.getRemainNumber() on each tap.
        final int remainNumber=item.getRemainNumber();
        helper.setText(R.id.tv_remain,"剩余号码："+remainNumber);
        helper.setText(R.id.tv_name,item.getLocalProductName());
        ImageLoader.load(getContext(),item.getLocalThumb(), helper.getView(R.id.iv_thumb));
        helper.setBackgroundResource(R.id.siv_select,item.isSelect()?R.mipmap.icon_selected:R.mipmap.icon_select);
        TextView countOne = helper.getView(R.id.count_one);
        TextView countTwo = helper.getView(R.id.count_two);
        TextView countThree = helper.getView(R.id.count_three);
        TextView countAll = helper.getView(R.id.count_all);
        // Rows are recycled, so the chips return to the unselected look before any highlight is
        // applied. Without this, a row could keep the previous row's highlighted chip.
        resetChips(countOne, countTwo, countThree, countAll);
        //进度条
        ProgressBar progressBar = helper.getView(R.id.pb_buy);
        TextView progressText = helper.getView(R.id.tv_progress);
        // Numbers already taken plus the locally chosen count, divided by the total. The float
        // cast stops integer division from giving 0. Example: 30 taken plus 6 chosen out of 100
        // gives 36.0.
        float progress = (float) (item.getNumbers().size() + item.getLocalBuyCount()) / item.getTotalNumber() * 100;
        // Capped so the bar and text never pass 100 when taken plus chosen exceeds the total.
        progress = progress > 100 ? 100 : progress;
        // The bar takes a truncated int (36.7 becomes 36), while the text keeps the fraction
        // through PriceFormatter.
        progressBar.setProgress((int) progress);
        progressText.setText(PriceFormatter.format(String.valueOf(progress)) + "%");
        //先判断1/12
        final int count12=remainNumber/12;
        if (count12>0){
            countOne.setText(String.valueOf(count12));
            countOne.setVisibility(View.VISIBLE);
            if (item.getLocalBuyCount()==count12){
                countOne.setTextColor(ContinueBuyGoodsListAdapter.this.getContext().getResources().getColor(R.color.new_123));
                countOne.setBackgroundResource(R.drawable.shape_buy_bg);
            }
        }else{
            countOne.setVisibility(View.GONE);
        }
        //判断1/4
        final int count4=remainNumber/4;
        if (count4>0){
            countTwo.setText(String.valueOf(count4));
            countTwo.setVisibility(View.VISIBLE);
            if (item.getLocalBuyCount()==count4){
                countTwo.setTextColor(ContinueBuyGoodsListAdapter.this.getContext().getResources().getColor(R.color.new_123));
                countTwo.setBackgroundResource(R.drawable.shape_buy_bg);
            }
        }else {
            countTwo.setVisibility(View.GONE);
        }
        //判断1/2
        final int count2=remainNumber/2;
        if (count2>0){
            countThree.setText(String.valueOf(count2));
            countThree.setVisibility(View.VISIBLE);
            if (item.getLocalBuyCount()==count2){
                countThree.setTextColor(ContinueBuyGoodsListAdapter.this.getContext().getResources().getColor(R.color.new_123));
                countThree.setBackgroundResource(R.drawable.shape_buy_bg);
            }
        }else {
            countThree.setVisibility(View.GONE);
        }
        countAll.setText("全部");
        // The All chip has no fixed number on it. It is highlighted when the chosen count equals
        // the full remaining amount.
        if (item.getLocalBuyCount()==remainNumber){
            countAll.setTextColor(ContinueBuyGoodsListAdapter.this.getContext().getResources().getColor(R.color.new_123));
            countAll.setBackgroundResource(R.drawable.shape_buy_bg);
        }
        final TextView countText=helper.getView(R.id.tv_count);
        countText.setText(String.valueOf(item.getLocalBuyCount()));
        helper.getView(R.id.iv_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The minus button never takes the count below 1; a tap at 1 only shows a toast.
                if (item.getLocalBuyCount()<=1){
                    ToastUtils.show("购买数量至少为1个");
                }else{
                    // The entity is updated first so the listener and the progress math read the
                    // new count. Chips are reset because a hand-adjusted count is not tied to any
                    // chip.
                    item.setLocalBuyCount(item.getLocalBuyCount()-1);
                    resetChips(countOne, countTwo, countThree, countAll);
                    countText.setText(String.valueOf(item.getLocalBuyCount()));
                    if (listener != null) listener.onSelectionChanged();
                    float progress = (float) (item.getNumbers().size() + item.getLocalBuyCount()) / item.getTotalNumber() * 100;
                    progressBar.setProgress((int) progress);
                    progressText.setText(PriceFormatter.format(String.valueOf(progress)) + "%");
                }
            }
        });

        helper.getView(R.id.iv_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upper limit is the entity's current remaining count. A tap at the limit only
                // shows a toast.
                if(item.getLocalBuyCount()>=item.getRemainNumber()){
                    ToastUtils.show("购买数量最多为"+item.getRemainNumber()+"个");
                }else{
                    item.setLocalBuyCount(item.getLocalBuyCount()+1);
                    resetChips(countOne, countTwo, countThree, countAll);
                    countText.setText(String.valueOf(item.getLocalBuyCount()));
                    if (listener != null) listener.onSelectionChanged();
                    float progress = (float) (item.getNumbers().size() + item.getLocalBuyCount()) / item.getTotalNumber() * 100;
                    progressBar.setProgress((int) progress);
                    progressText.setText(PriceFormatter.format(String.valueOf(progress)) + "%");
                }
            }
        });
        helper.getView(R.id.tv_count).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when tapped, not when bound, so it follows any inserts or
                // removals since binding.
                if (listener != null) listener.onCountClick(helper.getAdapterPosition());
            }
        });
        countOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each chip parses its own displayed text, which convert set from the fraction.
                // The chosen count therefore always equals the number shown. Progress is computed
                // before the entity is updated because it uses the parsed value directly.
                float progress =  (float)(item.getNumbers().size()+Integer.parseInt(countOne.getText().toString()))/ item.getTotalNumber()*100;
                progressBar.setProgress((int)progress);
                progressText.setText(PriceFormatter.format(String.valueOf(progress)) + "%");
                item.setLocalBuyCount(Integer.parseInt(countOne.getText().toString()));
                countText.setText(countOne.getText().toString());
                resetChips(countOne, countTwo, countThree, countAll);
                countOne.setTextColor(ContinueBuyGoodsListAdapter.this.getContext().getResources().getColor(R.color.new_123));
                countOne.setBackgroundResource(R.drawable.shape_buy_bg);
                if (listener != null) listener.onSelectionChanged();
            }
        });
        countTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float progress =  (float)(item.getNumbers().size()+Integer.parseInt(countTwo.getText().toString()))/ item.getTotalNumber()*100;
                progressBar.setProgress((int)progress);
                progressText.setText(PriceFormatter.format(String.valueOf(progress)) + "%");
                item.setLocalBuyCount(Integer.parseInt(countTwo.getText().toString()));
                countText.setText(countTwo.getText().toString());
                resetChips(countOne, countTwo, countThree, countAll);
                countTwo.setTextColor(ContinueBuyGoodsListAdapter.this.getContext().getResources().getColor(R.color.new_123));
                countTwo.setBackgroundResource(R.drawable.shape_buy_bg);
                if (listener != null) listener.onSelectionChanged();
            }
        });
        countThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float progress =  (float)(item.getNumbers().size()+Integer.parseInt(countThree.getText().toString()))/ item.getTotalNumber()*100;
                progressBar.setProgress((int)progress);
                progressText.setText(PriceFormatter.format(String.valueOf(progress)) + "%");
                item.setLocalBuyCount(Integer.parseInt(countThree.getText().toString()));
                countText.setText(countThree.getText().toString());
                resetChips(countOne, countTwo, countThree, countAll);
                countThree.setTextColor(ContinueBuyGoodsListAdapter.this.getContext().getResources().getColor(R.color.new_123));
                countThree.setBackgroundResource(R.drawable.shape_buy_bg);
                if (listener != null) listener.onSelectionChanged();
            }
        });
        countAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the bound remainNumber snapshot for progress, then stores the entity's
                // current remaining count as the chosen count.
                float progress =  (float)(item.getNumbers().size()+remainNumber)/ item.getTotalNumber()*100;
                progressBar.setProgress((int)progress);
                progressText.setText(PriceFormatter.format(String.valueOf(progress)) + "%");
                item.setLocalBuyCount(item.getRemainNumber());
                countText.setText(String.valueOf(item.getRemainNumber()));
                resetChips(countOne, countTwo, countThree, countAll);
                countAll.setTextColor(ContinueBuyGoodsListAdapter.this.getContext().getResources().getColor(R.color.new_123));
                countAll.setBackgroundResource(R.drawable.shape_buy_bg);
                if (listener != null) listener.onSelectionChanged();
            }
        });
    }

    /**
     * Gives every chip passed in the unselected text color and background. Callers then highlight
     * at most one chip.
     */
    private void resetChips(TextView... chips) {
        for (TextView chip : chips) {
            chip.setTextColor(getContext().getResources().getColor(R.color.colorSecondary));
            chip.setBackgroundResource(R.drawable.shape_select_bg);
        }
    }

    /**
     * Implemented by the host to react to count changes and to taps on the count text.
     */
    public interface OnCountChangeListener {
        void onSelectionChanged();
        void onCountClick(int position);
    }
}
