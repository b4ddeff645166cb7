/*
 * Binds a user's lottery entries to rows and supports paged loading, choosing labels, visible
 * views and countdown behaviour from status and list status. Entries with list status 1 or 2 count
 * down to endTime, and when the countdown ends ExpireListener receives the row's current position
 * so the host can refresh. Rows are recycled, so convert first stops the countdown and clears its
 * attach listener. Only the pending cases then arm them again through setCountdown and
 * attachCountdownListener.
 */
package com.peltario.mall.module.mine.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.iwgang.countdownview.CountdownView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.peltario.mall.R;
import com.peltario.mall.entity.DrawRecordSubBean;

import com.chad.library.adapter.base.module.LoadMoreModule;

import java.util.List;

import util.ImageLoader;
import util.ViewHelper;

public class DrawRecordAdapter extends BaseQuickAdapter<DrawRecordSubBean, BaseViewHolder> implements LoadMoreModule {

    /**
     * Must be non-null whenever a list status 1 or 2 row can finish counting, because the end
     * callback calls it without a check.
     */
    public ExpireListener expireListener;

    public DrawRecordAdapter(@Nullable List<DrawRecordSubBean> data, ExpireListener expireListener) {
        super(R.layout.item_mine_draw_record_item_layout, data);
        addChildClickViewIds(R.id.copy_icon, R.id.draw_record_add, R.id.draw_record_btn, R.id.go_shop);
        this.expireListener = expireListener;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, DrawRecordSubBean item) {
        helper.setText(R.id.tv_attendance_time, "参与抽奖时间：" + item.getJoinTime());
        helper.setText(R.id.tv_cycle, item.getCycle() + "期");
        String code = "";
        // Category 20 is labelled as drawing once sold out, and it shows the support icon only
        // after list status passes 2. Every other category is labelled as a timed draw and always
        // shows the icon.
        if (item.getCategory() != 20) {
            helper.setVisible(R.id.iv_kefu, true);
            code = "选时开奖";
        } else {
            if (item.getListStatus() > 2) {
                helper.setVisible(R.id.iv_kefu, true);
            } else {
                helper.setVisible(R.id.iv_kefu, false);
            }
            code = "买满开奖";
        }
        helper.setText(R.id.tv_draw_mode, code);
        helper.setText(R.id.tv_goods_name, item.getGoodsName());
        helper.setText(R.id.tv_open_award_time, "开奖时间：" + item.getLotteryTime());
        helper.setText(R.id.tv_draw_times, "抽奖次数：" + item.getAmount() + "次");
        ImageLoader.load(getContext(), item.getGoodsThumb(), helper.getView(R.id.iv_goods_thumb));
        // Only the list status 4 branch shows the validity line, so it is hidden up front for
        // every other case.
        helper.setGone(R.id.tv_redemption_code_invalidation_mine, true);
        CountdownView boundCountdownView = helper.getView(R.id.cdv_time);
        // A recycled holder may still carry the previous item's attach listener and running
        // countdown. Clearing and stopping them here keeps an old end time from restarting on this
        // row.
        ViewHelper.replaceAttachListener(boundCountdownView, R.id.cdv_time, null);
        boundCountdownView.stop();
        // Status 10 overrides list status: the code line shows an invalidation notice without the
        // copy icon, and the support text is shown.
        if (item.getStatus() == 10) {
            helper.setText(R.id.tv_result, "已失效");
            helper.setGone(R.id.tv_cancel, true);
            helper.setGone(R.id.tv_goods_value, true);
            helper.setGone(R.id.tv_redeem_code_mine, false);
            helper.setGone(R.id.tv_winning_number, false);
            helper.setGone(R.id.tv_time_out_no_reward_mine, false);
            helper.setText(R.id.tv_winning_number, "中奖号码：" + item.getLotteryNumber());
            helper.setText(R.id.tv_time_out_no_reward_mine, "联系客服");
            TextView tvCommission = helper.getView(R.id.tv_redeem_code_mine);
            tvCommission.setText("兑换码：已失效（请联系客服重新生成）");
            tvCommission.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            SpannableString spannableString = new SpannableString(tvCommission.getText());
            ForegroundColorSpan redForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ff0000"));
            // Index 7 is the opening full-width parenthesis, so the parenthesised instruction
            // turns red and the leading label keeps its colour.
            spannableString.setSpan(redForegroundColorSpan, 7, tvCommission.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvCommission.setText(spannableString);
        } else {
            switch (item.getListStatus()) {
                case 1:
                    helper.setText(R.id.tv_result, "取值中");
                    helper.setGone(R.id.tv_cancel, false);
                    helper.setGone(R.id.tv_redeem_code_mine, true);
                    helper.setGone(R.id.tv_winning_number, true);
                    helper.setGone(R.id.tv_time_out_no_reward_mine, true);
                    helper.setGone(R.id.tv_goods_value, true);
                    CountdownView countdownView = helper.getView(R.id.cdv_time);
                    countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                        @Override
                        public void onEnd(CountdownView cv) {
                            // The position is read when the countdown ends, not when the row was
                            // bound, and is RecyclerView.NO_POSITION if the row is gone by then.
                            expireListener.onExpired(helper.getAdapterPosition());
                        }
                    });
                    setCountdown(item.getEndTime(), countdownView);
                    // When the row scrolls back into view, the countdown resumes from the real
                    // remaining time; when it leaves the window, it stops ticking.
                    attachCountdownListener(countdownView, item);
                    break;
                case 2:
                    helper.setText(R.id.tv_result, "待开奖");
                    helper.setGone(R.id.tv_cancel, false);
                    helper.setGone(R.id.tv_redeem_code_mine, true);
                    helper.setGone(R.id.tv_winning_number, true);
                    helper.setGone(R.id.tv_time_out_no_reward_mine, true);
                    helper.setGone(R.id.tv_goods_value, true);
                    CountdownView countdownViewTwo = helper.getView(R.id.cdv_time);
                    countdownViewTwo.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                        @Override
                        public void onEnd(CountdownView cv) {
                            expireListener.onExpired(helper.getAdapterPosition());
                        }
                    });
                    setCountdown(item.getEndTime(), countdownViewTwo);
                    attachCountdownListener(countdownViewTwo, item);
                    break;
                case 3:
                    helper.setText(R.id.tv_result, "未中奖");
                    helper.setGone(R.id.tv_cancel, true);
                    helper.setGone(R.id.tv_redeem_code_mine, true);
                    helper.setGone(R.id.tv_winning_number, true);
                    helper.setGone(R.id.tv_goods_value, false);
                    helper.setGone(R.id.tv_time_out_no_reward_mine, true);
                    helper.setText(R.id.tv_goods_value, "中奖号码：" + item.getLotteryNumber());
                    break;
                // List status 4 and 5 share the winning-number and code layout with a copy icon.
                // Only 4 adds the validity date, and 5 keeps the footer text only when the entry
                // is not shared.
                case 4:
                case 5:
                    helper.setText(R.id.tv_result, item.getListStatus() == 4 ? "待兑奖" : "已兑奖");
                    helper.setGone(R.id.tv_cancel, true);
                    helper.setGone(R.id.tv_goods_value, true);
                    helper.setGone(R.id.tv_redeem_code_mine, false);
                    helper.setGone(R.id.tv_winning_number, false);
                    helper.setGone(R.id.tv_time_out_no_reward_mine, false);
                    helper.setText(R.id.tv_winning_number, "中奖号码：" + item.getLotteryNumber());
                    helper.setText(R.id.tv_redeem_code_mine, "兑换码：" + item.getCheckCode());
                    TextView tvCommission = helper.getView(R.id.tv_redeem_code_mine);
                    tvCommission.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.mipmap.btn_copy), null);
                    helper.setText(R.id.tv_time_out_no_reward_mine, item.getListStatus() == 4 ? getContext().getString(R.string.tim_redeem_mine) : getContext().getString(R.string.tim_rewarded_mine));
                    if (item.getListStatus() == 4) {
                        helper.setVisible(R.id.tv_time_out_no_reward_mine, true);
                        helper.setVisible(R.id.tv_redemption_code_invalidation_mine, true);
                        helper.setText(R.id.tv_redemption_code_invalidation_mine, "(有效期至" + item.getExpireTime() + ")");
                    } else if (!item.isShareFlag() && item.getListStatus() == 5) {
                        helper.setVisible(R.id.tv_time_out_no_reward_mine, true);
                    } else {
                        helper.setGone(R.id.tv_time_out_no_reward_mine, true);
                    }
                    break;
                // List status 6 shows the number and code with a copy icon but hides the footer.
                // Values outside 1 to 6 change nothing beyond the resets made before the switch.
                case 6:
                    helper.setText(R.id.tv_result, "超时未兑奖");
                    helper.setGone(R.id.tv_cancel, true);
                    helper.setGone(R.id.tv_goods_value, true);
                    helper.setGone(R.id.tv_redeem_code_mine, false);
                    helper.setGone(R.id.tv_winning_number, false);
                    helper.setGone(R.id.tv_time_out_no_reward_mine, true);
                    helper.setText(R.id.tv_winning_number, "中奖号码：" + item.getLotteryNumber());
                    helper.setText(R.id.tv_redeem_code_mine, "兑换码：" + item.getCheckCode());
                    TextView tvCommissionTwo = helper.getView(R.id.tv_redeem_code_mine);
                    tvCommissionTwo.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.mipmap.btn_copy), null);
                    break;
            }
        }
    }

    /**
     * On each attach, the remaining time is recomputed from the bean's end time, so time spent off
     * screen is counted.
     */
    public final void attachCountdownListener(CountdownView countdownView, DrawRecordSubBean bean) {
        ViewHelper.replaceAttachListener(countdownView, R.id.cdv_time, new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                setCountdown(bean.getEndTime(), countdownView);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                countdownView.stop();
            }
        });
    }

    /**
     * endTime is compared with System.currentTimeMillis, so it is in epoch milliseconds. An end
     * 90,000 ms ahead starts a 90-second countdown. An end at or before now stops the view and
     * shows zeros, and ExpireListener is not called here.
     */
    public final void setCountdown(long endTime, CountdownView countdownView) {
        long delay = endTime - System.currentTimeMillis();
        if (delay > 0) {
            countdownView.start(delay);
        } else {
            countdownView.stop();
            countdownView.allShowZero();
        }
    }

    public interface ExpireListener {
        void onExpired(int position);
    }
}
