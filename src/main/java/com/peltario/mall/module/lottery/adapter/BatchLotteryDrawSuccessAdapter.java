/*
 * Binds each StartDrawEntity to a row for topping up a lottery draw in a batch. The row shows the
 * period, the draw mode, how many numbers are already held and the current win rate, and lets the
 * user pick how many more numbers to buy. The count to buy is kept on the entity through
 * setLocalBuyCount, and the highlighted quick choice through setSelectPos, so both outlive view
 * recycling and are read again on the next bind. The minus and plus buttons and the four
 * quick-choice buttons change that count, redraw the projected progress in place, then call
 * OnBuyCountListener.onBuyCountChanged. Tapping the count text calls onCountClick with the row
 * position instead.
 */
package com.peltario.mall.module.lottery.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.StartDrawEntity;

import java.util.List;

import util.ColorSpanHelper;
import util.ImageLoader;
import util.PriceFormatter;
import util.ToastUtils;

public class BatchLotteryDrawSuccessAdapter extends BaseQuickAdapter<StartDrawEntity, BaseViewHolder> {
    /**
     * Receives count changes and count taps; it may be null, and every call site checks for that
     * first.
     */
    public OnBuyCountListener listener;

    public BatchLotteryDrawSuccessAdapter(@Nullable List<StartDrawEntity> data, OnBuyCountListener listener) {
        // Each row inflates item_batch_lottery_draw_success; registering R.id.riv sends taps on
        // the product image to the adapter's child-click listener rather than handling them here.
        super(R.layout.item_batch_lottery_draw_success, data);
        this.listener = listener;
        addChildClickViewIds(R.id.riv);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, StartDrawEntity item) {
        helper.setText(R.id.tv_period, item.getCycle() + "期");
        // Category 20 picks the buy-to-full label; every other category value falls through to the
        // timed label.
        helper.setText(R.id.tv_draw_way, item.getCategory() == 20 ? "买满开奖" : "选时开奖");
        // Numbers already held in this draw are the size of the numbers list plus
        // getLastBuyNumber; for example, 3 listed numbers and a last purchase of 2 give 5.
        int mCount = item.getNumbers().size() + item.getLastBuyNumber();
        helper.setText(R.id.tv_lucky, "号码x" + mCount);
        helper.setText(R.id.tv_choice_sel_time, "取值时间选择：" + item.getPeriodTime() + "分钟");
        // This is float division, so a total of zero yields Infinity or NaN rather than an
        // exception. With 5 held out of 200 the rate is 0.025, and the label shows it times 100,
        // 2.5, formatted by PriceFormatter.
        float rate = mCount * 1.0f / item.getTotalNumber();
        String mRateHint = "当前中奖率：" + PriceFormatter.format(String.valueOf(rate * 100)) + "%";
        // The label prefix is six characters long, so the span from index 6 to the end colors only
        // the percentage.
        helper.setText(R.id.tv_rate, ColorSpanHelper.colorSpan(mRateHint, 0xFD9F10, 6, mRateHint.length()));
        helper.setText(R.id.tv_product_title, item.getLocalProductName());
        ImageLoader.load(getContext(), item.getLocalThumb(), helper.getView(R.id.riv));

        helper.setText(R.id.tv_remain_num, "剩余号码：" + item.getRemainNumber());
        ProgressBar pbProgress = helper.getView(R.id.pb_progress);
        // Selected rows get the 5dp-radius background and others the 15dp one; both branches set
        // it because the row view is reused.
        if (item.isSelect()) {
            helper.setBackgroundResource(R.id.cl_root, R.mipmap.shape_white_5dp_radius);
        } else {
            helper.setBackgroundResource(R.id.cl_root, R.mipmap.shape_white_15dp_radius);
        }

        TextView tvChoice1 = helper.getView(R.id.tv_choice_1);
        TextView tvChoice2 = helper.getView(R.id.tv_choice_2);
        TextView tvChoice3 = helper.getView(R.id.tv_choice_3);
        TextView tvChoice4 = helper.getView(R.id.tv_choice_4);
        // Every choice button is reset to the grey unselected look first, since a recycled row may
        // still carry the highlight from the item it showed before; the branches below then
        // re-highlight the matching one.
        tvChoice1.setTextColor(getContext().getResources().getColor(R.color.cor_9c939c));
        tvChoice2.setTextColor(getContext().getResources().getColor(R.color.cor_9c939c));
        tvChoice3.setTextColor(getContext().getResources().getColor(R.color.cor_9c939c));
        tvChoice4.setTextColor(getContext().getResources().getColor(R.color.cor_9c939c));
        tvChoice1.setBackgroundResource(R.drawable.shape_white_stroke_15dp_radius);
        tvChoice2.setBackgroundResource(R.drawable.shape_white_stroke_15dp_radius);
        tvChoice3.setBackgroundResource(R.drawable.shape_white_stroke_15dp_radius);
        tvChoice4.setBackgroundResource(R.drawable.shape_white_stroke_15dp_radius);
        TextView tvProgress = helper.getView(R.id.tv_progress);
        // Projected fill once the pending purchase is added is (localBuyCount + held) / total ×
        // 100, so 10 more on top of 5 held out of 200 gives 7.5. At or above 100 it is clamped and
        // the label switches from the after-topping-up wording to the reached wording.
        float progress = ((item.getLocalBuyCount() + mCount) * 1.0f / item.getTotalNumber()) * 100;
        if (progress >= 100.0f) {
            helper.setText(R.id.tv_promote_upgrade, "已升至");
            progress = 100.0f;
        } else {
            helper.setText(R.id.tv_promote_upgrade, "追加后升至");
        }

        tvProgress.setText(PriceFormatter.format(String.valueOf(progress)) + "%");
        // ProgressBar takes an int, so 7.5 is drawn as 7 while the text keeps 7.5%.
        pbProgress.setProgress((int) progress);
        int remainNum = item.getRemainNumber();
        // Cleared here and set again only by a button whose amount equals the current buy count,
        // so after each bind selectPos names the button this bind highlighted, or -1. The click
        // handlers below use it to decide between selecting and deselecting.
        item.setSelectPos(-1);
        // Quick choices: 1/12, 1/4, 1/2 and all of the remaining numbers
        if (remainNum / 12 > 0) {
            // Integer division means the twelfth-share button appears only when at least 12
            // numbers remain; with 30 remaining it offers 2.
            tvChoice1.setVisibility(View.VISIBLE);
            tvChoice1.setText(String.valueOf(remainNum / 12));
            if (item.getLocalBuyCount() == remainNum / 12) {
                tvChoice1.setTextColor(getContext().getResources().getColor(R.color.coe_fba422));
                tvChoice1.setBackgroundResource(R.drawable.shape_fba422_radius);
                item.setSelectPos(0);
            }
        } else {
            tvChoice1.setVisibility(View.GONE);
        }

        if (remainNum / 4 > 0) {
            // Shown from 4 remaining upward; with 30 remaining it offers 7.
            tvChoice2.setVisibility(View.VISIBLE);
            tvChoice2.setText(String.valueOf(remainNum / 4));
            if (item.getLocalBuyCount() == remainNum / 4) {
                tvChoice2.setTextColor(getContext().getResources().getColor(R.color.coe_fba422));
                tvChoice2.setBackgroundResource(R.drawable.shape_fba422_radius);
                item.setSelectPos(1);
            }
        } else {
            tvChoice2.setVisibility(View.GONE);
        }

        if (remainNum / 2 > 0) {
            // Shown from 2 remaining upward; with 30 remaining it offers 15. For any remaining
            // count the visible shares differ from each other and from the whole, so at most one
            // of them can match the buy count.
            tvChoice3.setVisibility(View.VISIBLE);
            tvChoice3.setText(String.valueOf(remainNum / 2));
            if (item.getLocalBuyCount() == remainNum / 2) {
                tvChoice3.setTextColor(getContext().getResources().getColor(R.color.coe_fba422));
                tvChoice3.setBackgroundResource(R.drawable.shape_fba422_radius);
                item.setSelectPos(2);
            }
        } else {
            tvChoice3.setVisibility(View.GONE);
        }
        // The whole-remainder button has no threshold; it matches when the buy count equals the
        // full remaining count.
        tvChoice4.setText("全部");
        if (item.getLocalBuyCount() == remainNum) {
            tvChoice4.setTextColor(getContext().getResources().getColor(R.color.coe_fba422));
            tvChoice4.setBackgroundResource(R.drawable.shape_fba422_radius);
            item.setSelectPos(3);
        }

        // With nothing left to buy, the whole-remainder button and the minus, count and plus
        // controls are hidden; otherwise they are shown again, which a reused row needs.
        if (remainNum == 0) {
            tvChoice4.setVisibility(View.GONE);
            helper.setGone(R.id.tv_buy_bot, true);
            helper.setGone(R.id.tv_buy_num, true);
            helper.setGone(R.id.tv_buy_top, true);
        } else {
            tvChoice4.setVisibility(View.VISIBLE);
            helper.setVisible(R.id.tv_buy_bot, true);
            helper.setVisible(R.id.tv_buy_num, true);
            helper.setVisible(R.id.tv_buy_top, true);
        }


        TextView tvBuyCount = helper.getView(R.id.tv_buy_num);
        tvBuyCount.setText(String.valueOf(item.getLocalBuyCount()));

        // Click listeners are set anew on each bind so they close over this item, its held count
        // and this row's views, replacing the listeners a previous item left on the same views.
        helper.getView(R.id.tv_buy_bot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count never goes below 1; at 1 a toast is shown and nothing else changes.
                if (item.getLocalBuyCount() <= 1) {
                    ToastUtils.show("购买数量至少为1个");
                } else {
                    item.setLocalBuyCount(item.getLocalBuyCount() - 1);
                    tvBuyCount.setText(String.valueOf(item.getLocalBuyCount()));
                    if (listener != null) {
                        listener.onBuyCountChanged();
                    }
                    // The projection is recomputed from the held count plus the new buy count; for
                    // example, 5 held plus 9 of 200 gives 7.0.
                    float progress = ((mCount + item.getLocalBuyCount()) * 1.0f / item.getTotalNumber()) * 100;
                    pbProgress.setProgress((int) progress);
                    tvProgress.setText(PriceFormatter.format(String.valueOf(progress)) + "%");
                }
            }
        });

        helper.getView(R.id.tv_buy_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upper bound is the remaining count read from the item at click time; at that
                // bound a toast states the maximum.
                if (item.getLocalBuyCount() >= item.getRemainNumber()) {
                    ToastUtils.show("购买数量最多为" + item.getRemainNumber() + "个");
                } else {
                    item.setLocalBuyCount(item.getLocalBuyCount() + 1);
                    tvBuyCount.setText(String.valueOf(item.getLocalBuyCount()));
                    if (listener != null) {
                        listener.onBuyCountChanged();
                    }
                    float progress = ((mCount + item.getLocalBuyCount()) * 1.0f / item.getTotalNumber()) * 100;
                    pbProgress.setProgress((int) progress);
                    tvProgress.setText(PriceFormatter.format(String.valueOf(progress)) + "%");
                }
            }
        });

        // A tap on the count text changes nothing here; it only forwards the row's current adapter
        // position to the listener.
        helper.getView(R.id.tv_buy_num).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCountClick(helper.getAdapterPosition());
                }

            }
        });

        // Tapping a choice first clears all four highlights. If this button was already selected,
        // it deselects and falls back to a count of 1. Otherwise it selects itself and takes its
        // own displayed number as the count: with 30 remaining and 5 held of 200, this button sets
        // the count to 2 and the progress to 3.5%.
        tvChoice1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvChoice1.setTextColor(getContext().getResources().getColor(R.color.cor_9c939c));
                tvChoice2.setTextColor(getContext().getResources().getColor(R.color.cor_9c939c));
                tvChoice3.setTextColor(getContext().getResources().getColor(R.color.cor_9c939c));
                tvChoice4.setTextColor(getContext().getResources().getColor(R.color.cor_9c939c));
                tvChoice1.setBackgroundResource(R.drawable.shape_white_stroke_15dp_radius);
                tvChoice2.setBackgroundResource(R.drawable.shape_white_stroke_15dp_radius);
                tvChoice3.setBackgroundResource(R.drawable.shape_white_stroke_15dp_radius);
                tvChoice4.setBackgroundResource(R.drawable.shape_white_stroke_15dp_radius);

                if (item.getSelectPos() == 0) {
                    item.setSelectPos(-1);
                    float progress = ((mCount + 1) * 1.0f / item.getTotalNumber()) * 100;
                    pbProgress.setProgress((int) progress);
                    tvProgress.setText(PriceFormatter.format(String.valueOf(progress)) + "%");
                    item.setLocalBuyCount(1);
                    tvBuyCount.setText("1");

                } else {
                    item.setSelectPos(0);
                    // The amount is parsed back from the button text written at bind time, so that
                    // text has to stay a plain integer.
                    float progress = ((mCount + Integer.parseInt(tvChoice1.getText().toString())) * 1.0f / item.getTotalNumber()) * 100;
                    pbProgress.setProgress((int) progress);
                    tvProgress.setText(PriceFormatter.format(String.valueOf(progress)) + "%");
                    item.setLocalBuyCount(Integer.parseInt(tvChoice1.getText().toString()));
                    tvBuyCount.setText(tvChoice1.getText().toString());
                    tvChoice1.setTextColor(getContext().getResources().getColor(R.color.coe_fba422));
                    tvChoice1.setBackgroundResource(R.drawable.shape_fba422_radius);
                }

                // This is called in both branches, so the listener hears about a deselection as
                // well as a selection.
                if (listener != null) {
                    listener.onBuyCountChanged();
                }

            }
        });

        // Same toggle as the first button, using index 1 and the quarter share.
        tvChoice2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvChoice1.setTextColor(getContext().getResources().getColor(R.color.cor_9c939c));
                tvChoice2.setTextColor(getContext().getResources().getColor(R.color.cor_9c939c));
                tvChoice3.setTextColor(getContext().getResources().getColor(R.color.cor_9c939c));
                tvChoice4.setTextColor(getContext().getResources().getColor(R.color.cor_9c939c));
                tvChoice1.setBackgroundResource(R.drawable.shape_white_stroke_15dp_radius);
                tvChoice2.setBackgroundResource(R.drawable.shape_white_stroke_15dp_radius);
                tvChoice3.setBackgroundResource(R.drawable.shape_white_stroke_15dp_radius);
                tvChoice4.setBackgroundResource(R.drawable.shape_white_stroke_15dp_radius);


                if (item.getSelectPos() == 1) {
                    item.setSelectPos(-1);
                    float progress = ((mCount + 1) * 1.0f / item.getTotalNumber()) * 100;
                    pbProgress.setProgress((int) progress);
                    tvProgress.setText(PriceFormatter.format(String.valueOf(progress)) + "%");
                    item.setLocalBuyCount(1);
                    tvBuyCount.setText("1");

                } else {
                    item.setSelectPos(1);
                    float progress = ((mCount + Integer.parseInt(tvChoice2.getText().toString())) * 1.0f / item.getTotalNumber()) * 100;
                    pbProgress.setProgress((int) progress);
                    tvProgress.setText(PriceFormatter.format(String.valueOf(progress)) + "%");
                    item.setLocalBuyCount(Integer.parseInt(tvChoice2.getText().toString()));
                    tvBuyCount.setText(tvChoice2.getText().toString());
                    tvChoice2.setTextColor(getContext().getResources().getColor(R.color.coe_fba422));
                    tvChoice2.setBackgroundResource(R.drawable.shape_fba422_radius);
                }


                if (listener != null) {
                    listener.onBuyCountChanged();
                }
            }
        });

        // Same toggle using index 2 and the half share; the highlight is applied before the count
        // is updated, which gives the same end state.
        tvChoice3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvChoice1.setTextColor(getContext().getResources().getColor(R.color.cor_9c939c));
                tvChoice2.setTextColor(getContext().getResources().getColor(R.color.cor_9c939c));
                tvChoice3.setTextColor(getContext().getResources().getColor(R.color.cor_9c939c));
                tvChoice4.setTextColor(getContext().getResources().getColor(R.color.cor_9c939c));
                tvChoice1.setBackgroundResource(R.drawable.shape_white_stroke_15dp_radius);
                tvChoice2.setBackgroundResource(R.drawable.shape_white_stroke_15dp_radius);
                tvChoice3.setBackgroundResource(R.drawable.shape_white_stroke_15dp_radius);
                tvChoice4.setBackgroundResource(R.drawable.shape_white_stroke_15dp_radius);


                if (item.getSelectPos() == 2) {
                    item.setSelectPos(-1);
                    float progress = ((mCount + 1) * 1.0f / item.getTotalNumber()) * 100;
                    pbProgress.setProgress((int) progress);
                    tvProgress.setText(PriceFormatter.format(String.valueOf(progress)) + "%");
                    item.setLocalBuyCount(1);
                    tvBuyCount.setText("1");

                } else {
                    item.setSelectPos(2);
                    tvChoice3.setTextColor(getContext().getResources().getColor(R.color.coe_fba422));
                    tvChoice3.setBackgroundResource(R.drawable.shape_fba422_radius);
                    float progress = ((mCount + Integer.parseInt(tvChoice3.getText().toString())) * 1.0f / item.getTotalNumber()) * 100;
                    pbProgress.setProgress((int) progress);
                    tvProgress.setText(PriceFormatter.format(String.valueOf(progress)) + "%");
                    item.setLocalBuyCount(Integer.parseInt(tvChoice3.getText().toString()));
                    tvBuyCount.setText(tvChoice3.getText().toString());
                }


                if (listener != null) {
                    listener.onBuyCountChanged();
                }


            }
        });

        // Same toggle for index 3 with the whole remainder. The projection uses remainNum captured
        // when the row was bound, while the count and its text read getRemainNumber from the item
        // at click time.
        tvChoice4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvChoice1.setTextColor(getContext().getResources().getColor(R.color.cor_9c939c));
                tvChoice2.setTextColor(getContext().getResources().getColor(R.color.cor_9c939c));
                tvChoice3.setTextColor(getContext().getResources().getColor(R.color.cor_9c939c));
                tvChoice4.setTextColor(getContext().getResources().getColor(R.color.cor_9c939c));
                tvChoice1.setBackgroundResource(R.drawable.shape_white_stroke_15dp_radius);
                tvChoice2.setBackgroundResource(R.drawable.shape_white_stroke_15dp_radius);
                tvChoice3.setBackgroundResource(R.drawable.shape_white_stroke_15dp_radius);
                tvChoice4.setBackgroundResource(R.drawable.shape_white_stroke_15dp_radius);


                if (item.getSelectPos() == 3) {
                    item.setSelectPos(-1);
                    float progress = ((mCount + 1) * 1.0f / item.getTotalNumber()) * 100;
                    pbProgress.setProgress((int) progress);
                    tvProgress.setText(PriceFormatter.format(String.valueOf(progress)) + "%");
                    item.setLocalBuyCount(1);
                    tvBuyCount.setText("1");

                } else {
                    item.setSelectPos(3);
                    tvChoice4.setTextColor(getContext().getResources().getColor(R.color.coe_fba422));
                    tvChoice4.setBackgroundResource(R.drawable.shape_fba422_radius);
                    float progress = ((mCount + remainNum) * 1.0f / item.getTotalNumber()) * 100;
                    pbProgress.setProgress((int) progress);
                    tvProgress.setText(PriceFormatter.format(String.valueOf(progress)) + "%");
                    item.setLocalBuyCount(item.getRemainNumber());
                    tvBuyCount.setText(String.valueOf(item.getRemainNumber()));
                }


                if (listener != null) {
                    listener.onBuyCountChanged();
                }

            }
        });
    }


    /**
     * onCountClick receives the adapter position of a row whose count text was tapped.
     * onBuyCountChanged carries no data, so the receiver has to read the counts from the entities.
     */
    public interface OnBuyCountListener {
        void onCountClick(int position);

        void onBuyCountChanged();
    }

}
