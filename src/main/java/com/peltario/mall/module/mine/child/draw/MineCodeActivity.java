/*
 * Shows the user's draw numbers for one period, the product, and the period's progress through the
 * draw steps. requestData sends three presenter requests, and the presenter answers through the
 * DrawView callbacks showNumbers, showProductDetail and showDrawStatus. showDrawStatus either asks
 * for the winner, which arrives in showWinner, or starts one of three countdowns. Every countdown
 * chain ends in showCountdown, whose end re-fetches the status, so the screen keeps polling while
 * the status stays 0. The drawStatus field, shared across callbacks, decides which amount
 * amountText shows and whether the winning number can be filled in.
 */
package com.peltario.mall.module.mine.child.draw;

import com.peltario.mall.R;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.iwgang.countdownview.CountdownView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.entity.DrawNumberListEntity;
import com.peltario.mall.entity.DrawProductDetailBean;
import com.peltario.mall.entity.DrawStatusEntity;
import com.peltario.mall.entity.DrawWinnerEntity;
import com.peltario.mall.module.mine.adapter.MineDrawAdapter;

import app.core.AppState;
import app.core.WebUrls;

import app.mine2.DrawPresenter;
import app.mine2.DrawView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.alibaba.android.arouter.launcher.ARouter;

import mvp.InjectPresenter;

import util.DateFormatter;
import util.ImageLoader;

@Route(path = "/mine/code")
public class MineCodeActivity extends BaseBarActivity implements DrawView {
    /**
     * All view fields are assigned in initView and are null until initViews has run.
     */
    public ConstraintLayout headerLayout;
    public TextView headerTitleText;
    public TextView headerValueText;
    public TextView headerNumberText;
    public View headerDivider;
    public View leftBlock;
    public TextView leftBadge;
    public TextView rightCaption;
    public View middleBlock;
    public View rightBlock;
    public TextView badgeRight;
    public TextView winnerTextView;

    public ConstraintLayout statusLayout;
    public CountdownView countdownView;
    public TextView startTimeText;
    public TextView drawTimeText;
    public TextView tipText;
    public TextView noticeText;

    public ConstraintLayout panelLayout;
    public View dividerView;
    public TextView extraText;
    public TextView detailButton;
    public TextView titleText;
    public TextView winningNumberText;
    public TextView resultText;

    public TextView labelText;
    public TextView subLabelText;
    public TextView amountText;

    public ConstraintLayout productLayout;
    public ImageView productImage;
    public TextView productNameText;
    public TextView totalNumberText;

    public TextView countText;
    public ConstraintLayout winnerLayout;
    public View bottomDivider;
    public TextView myCountText;
    public RecyclerView numbersList;

    public MineDrawAdapter adapter;
    /**
     * Local wall-clock millis two minutes after the server's selecting time; set in showDrawStatus
     * and read by every countdown method.
     */
    public long endTimeMillis;
    /**
     * selectingTime and createTime hold seconds, which is why they are multiplied by 1000 before
     * formatting.
     */
    public long selectingTime;
    public long createTime;
    /**
     * Compared with 20 in showDrawStatus to choose showWaitingToFill instead of
     * showPreDrawCountdown for a period whose status is 0.
     */
    public int category;
    /**
     * Null until the first showDrawStatus; showProductDetail and showWinnerState both check it.
     */
    public DrawStatusEntity drawStatus;
    /**
     * Handed to the adapter at creation; later results replace the adapter's data through
     * setNewData rather than through this list.
     */
    public List<DrawNumberListEntity> drawNumbers = new ArrayList<>();

    @InjectPresenter
    public DrawPresenter presenter = new DrawPresenter(this);

    @Autowired
    public String productId;
    @Autowired
    public String periodId;
    @Autowired
    public String drawRecordId;

    @Override
    public void initViews(@Nullable Bundle bundle) {
        // The layout must be set before initView, because findView looks views up in it, and
        // numbersList must be bound before its layout manager is set.
        setContentView(R.layout.activity_mine_code);
        setTitle(getString(R.string.my_draw_code));
        initView();
        // Numbers are laid out four per row.
        numbersList.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new MineDrawAdapter(drawNumbers);
        numbersList.setAdapter(adapter);
    }

    @Override
    public void requestData() {
        // The three requests can answer in any order; amountText shows the product total only
        // until showDrawStatus has supplied the period amount.
        presenter.fetchNumbers(periodId);
        presenter.fetchProductDetail(productId);
        presenter.fetchDrawStatus(periodId);
        // Uses the same page name as the click event reported in openDetailPage.
        reportPageView("ym_my_number", null);
    }

    /**
     * Binds every view field and wires the detail button; it has to run once, after
     * setContentView.
     */
    public final void initView() {
        headerLayout = findView(R.id.cl_progress);
        headerTitleText = findView(R.id.tv_step_header);
        headerValueText = findView(R.id.tv_step_join_index);
        headerNumberText = findView(R.id.tv_step_join);
        headerDivider = findView(R.id.line_step_join);
        leftBlock = findView(R.id.line_step_select);
        leftBadge = findView(R.id.tv_step_select_index);
        rightCaption = findView(R.id.tv_step_select);
        middleBlock = findView(R.id.line_step_select_end);
        rightBlock = findView(R.id.line_step_draw);
        badgeRight = findView(R.id.tv_step_draw_index);
        winnerTextView = findView(R.id.tv_step_draw);

        statusLayout = findView(R.id.cl_winner_number);
        countdownView = findView(R.id.countdown_view);
        startTimeText = findView(R.id.tv_countdown_start_time);
        drawTimeText = findView(R.id.tv_countdown_select_time);
        tipText = findView(R.id.tv_select_time_hint);
        noticeText = findView(R.id.tv_explain);

        panelLayout = findView(R.id.panel_layout);
        dividerView = findView(R.id.steps_divider);
        extraText = findView(R.id.tv_splice_title);
        detailButton = findView(R.id.detail_button);
        titleText = findView(R.id.tv_countdown_title);
        winningNumberText = findView(R.id.winning_number_text);
        resultText = findView(R.id.tv_countdown_hint);
        detailButton.setOnClickListener(this::openDetailPage);

        labelText = findView(R.id.tv_number_title);
        subLabelText = findView(R.id.tv_total_title);
        amountText = findView(R.id.tv_total_amount);

        productLayout = findView(R.id.cl_steps_content);
        productImage = findView(R.id.product_image);
        productNameText = findView(R.id.product_name_text);
        totalNumberText = findView(R.id.total_number_text);

        countText = findView(R.id.count_text);
        winnerLayout = findView(R.id.winner_layout);
        bottomDivider = findView(R.id.bottom_divider);
        myCountText = findView(R.id.my_count_text);
        numbersList = findView(R.id.numbers_list);
    }

    /**
     * Reports the click, then opens the in-app web page for the calculation rules for this period.
     * For example, periodId "88" gives WebUrls.calculationUrl + "?periodId=88"; the id is appended
     * without encoding.
     */
    private void openDetailPage(View view) {
        reportClickEvent("ym_my_number", null, "ck_more_detail", null, null, null);
        ARouter.getInstance().build("/web/view").withString("url", WebUrls.calculationUrl + "?periodId=" + periodId)
                .withString("title", getString(R.string.compute_rule)).navigation();
    }

    @Override
    public void showNumbers(List<DrawNumberListEntity> list) {
        // The count is taken from the list size, so duplicates are counted too.
        String count = "我的抽奖号码：" + list.size() + "次";
        myCountText.setText(count);
        // Sorts the presenter's list in place before the adapter receives it, so the caller's list
        // is reordered.
        Collections.sort(list, new Comparator<DrawNumberListEntity>() {
            @Override
            public int compare(DrawNumberListEntity o1, DrawNumberListEntity o2) {
                // Ascending by the natural ordering of getNumber's type; a null number would throw
                // here.
                return o1.getNumber().compareTo(o2.getNumber());
            }
        });

        adapter.setNewData(list);
    }

    @Override
    public void showProductDetail(DrawProductDetailBean bean) {
        // If the status reply arrived first, its amount has already been shown, and the product
        // total must not overwrite it.
        if (drawStatus == null) {
            amountText.setText("(" + bean.getTotalNumber() + ")");
        }
        productNameText.setText(bean.getName());
        totalNumberText.setText(String.valueOf(bean.getTotalNumber()));
        ImageLoader.load(this, bean.getThumb(), productImage);
    }

    @Override
    public void showWinner(DrawWinnerEntity winner) {
        showWinnerState(winner);
    }

    @Override
    public void showDrawStatus(DrawStatusEntity status) {
        this.drawStatus = status;
        category = drawStatus.getCategory();
        // Two minutes after the selecting time, converted from server time to local time
        endTimeMillis = (status.getSelectingTime() + 120L - status.getCurrentTime()) * 1000L + System.currentTimeMillis();
        // Only the server's own difference is used, so local clock skew does not matter. Example:
        // selectingTime 1000 and server currentTime 900 give (1000 + 120 − 900) × 1000 = 220000,
        // so endTimeMillis falls 220 s after the local now.
        selectingTime = status.getSelectingTime();
        createTime = status.getCreateTime();

        amountText.setText("(" + status.getAmount() + ")");

        String start = "本期开始时间：" + DateFormatter.format(createTime * 1000L, "yyyy-MM-dd HH:mm:ss");
        startTimeText.setText(start);

        // Adding 0 seconds means the selecting time itself is shown as the time the value is
        // taken.
        String doneTime = "拼接值取值时间：" + DateFormatter.format((selectingTime + 0L) * 1000L, "yyyy-MM-dd HH:mm:ss");
        drawTimeText.setText(doneTime);

        // Both branches are identical except for the early waiting phase, which uses
        // showPreDrawCountdown here and showWaitingToFill for category 20.
        if (category != 20) {
            // Any nonzero status shows the detail button and requests the winner instead of
            // starting a countdown.
            if (status.getStatus() != 0) {
                detailButton.setVisibility(View.VISIBLE);
                presenter.fetchWinner(periodId);
            } else {
                // The window has already passed, so a fresh two-minute countdown is started; its
                // end re-fetches the status.
                if (System.currentTimeMillis() > endTimeMillis) {
                    showCountdown(2 * 60 * 1000);
                    return;
                }

                // More than two minutes before endTimeMillis means the selecting time has not yet
                // been reached, so the countdown runs to that time first.
                if (System.currentTimeMillis() < endTimeMillis - 2 * 60 * 1000) {
                    showPreDrawCountdown();
                    return;
                }

                // If exactly at endTimeMillis, nothing is started and the view keeps its current
                // state.
                if (System.currentTimeMillis() >= endTimeMillis) {
                    return;
                }
                // The remainder lies within the last two minutes; for example, endTimeMillis − now
                // = 90000 gives a 90-second countdown.
                long countdown = endTimeMillis - System.currentTimeMillis();
                showCountdown(countdown);
            }
        } else {
            if (status.getStatus() != 0) {
                detailButton.setVisibility(View.VISIBLE);
                presenter.fetchWinner(periodId);
            } else {
                // The same three time windows as above, tested against the same endTimeMillis.
                if (System.currentTimeMillis() > endTimeMillis) {
                    showCountdown(2 * 60 * 1000);
                    return;
                }

                if (System.currentTimeMillis() < endTimeMillis - 2 * 60 * 1000) {
                    showWaitingToFill();
                    return;
                }

                if (System.currentTimeMillis() >= endTimeMillis) {
                    return;
                }
                long countdown = endTimeMillis - System.currentTimeMillis();
                showCountdown(countdown);
            }
        }
    }

    /**
     * Shows the result state: all three step lines turn active, the countdown is hidden and
     * stopped, and the winning number from drawStatus is shown. Won or lost is decided by
     * comparing the winner's user id with the logged-in user's id.
     */
    public final void showWinnerState(DrawWinnerEntity winner) {
        int defaultColor = ContextCompat.getColor(this, R.color.main_color);

        leftBlock.setBackgroundColor(defaultColor);
        middleBlock.setBackgroundColor(defaultColor);
        rightBlock.setBackgroundColor(defaultColor);

        tipText.setVisibility(View.GONE);
        leftBadge.setBackgroundResource(R.drawable.shape_step_active);
        badgeRight.setBackgroundResource(R.drawable.shape_step_active);

        headerNumberText.setTextColor(ContextCompat.getColor(this, R.color.gray999999));
        rightCaption.setTextColor(ContextCompat.getColor(this, R.color.gray999999));

        winnerTextView.setTextColor(ContextCompat.getColor(this, R.color.main_color));

        resultText.setVisibility(View.VISIBLE);
        countdownView.setVisibility(View.GONE);
        // Stopped as well as hidden, so a running countdown does not keep going behind the result.
        countdownView.stop();

        resultText.setVisibility(View.VISIBLE);
        winningNumberText.setVisibility(View.VISIBLE);

        titleText.setText(getString(R.string.title_draw_result));
        // drawStatus is set before showDrawStatus requests the winner, and if it is null the
        // winning number text is simply left unchanged.
        if (drawStatus != null) {
            winningNumberText.setText(drawStatus.getWindingNmuber());
        }

        // Looked up here rather than in initView, because only this state uses the badge image.
        ImageView statusImage = findView(R.id.iv_result_badge);
        statusImage.setVisibility(View.VISIBLE);

        // A null winner id counts as a loss, as does any id different from the current user's id.
        if (winner.getUserId() != null && winner.getUserId().equals(AppState.getInstance().getUserId())) {
            resultText.setText("恭喜，已中奖");
            statusImage.setBackgroundResource(R.mipmap.status_won);
        } else {
            resultText.setText("很遗憾，未中奖");
            statusImage.setBackgroundResource(R.mipmap.status_lost);
        }

        noticeText.setVisibility(View.GONE);
    }

    /**
     * The final phase, from the selecting time to endTimeMillis. It counts down remainTime ms; on
     * the end it restarts a two-minute countdown and re-fetches the status, whose reply re-runs
     * showDrawStatus and picks a state again.
     */
    public final void showCountdown(long remainTime) {
        countdownView.start(remainTime);
        // The listener is replaced on every call, so only the latest countdown's end behaviour
        // applies.
        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                // The anonymous listener reaches the view through the static accessor.
                getCountdownView(MineCodeActivity.this).start(2 * 60 * 1000);
                presenter.fetchDrawStatus(periodId);
            }
        });

        leftBlock.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color));
        middleBlock.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color));
        noticeText.setVisibility(View.VISIBLE);

        resultText.setVisibility(View.VISIBLE);
        resultText.setText("系统正在取值，并计算中奖号码");
        leftBadge.setBackgroundResource(R.drawable.shape_step_active);
        headerNumberText.setTextColor(ContextCompat.getColor(this, R.color.gray999999));
        rightCaption.setTextColor(ContextCompat.getColor(this, R.color.main_color));
        tipText.setVisibility(View.GONE);

        titleText.setText("取值揭晓倒计时");
        titleText.setVisibility(View.VISIBLE);

        startTimeText.setVisibility(View.VISIBLE);
        drawTimeText.setVisibility(View.VISIBLE);

        // Formats the selecting time to the second, the same instant shown in drawTimeText.
        String startTime = DateFormatter.format(selectingTime * 1000, "yyyy-MM-dd HH:mm:ss");
        String description = "说明：\n" +
                "若出现网络问题等不可抗因素，导致取值出现问题，系统将每间隔一分钟，不停的进行取值，依旧取" + startTime
                + "的数据，直到取到为止，或30分钟取不到值将会退还缘钻，期间可能存在延迟 开奖的情况，请熟知！";
        noticeText.setText(description);
    }

    /**
     * These static helpers let the anonymous listeners reach the activity's countdown view and
     * showCountdown.
     */
    public static CountdownView getCountdownView(MineCodeActivity activity) {
        return activity.countdownView;
    }

    public static void restartCountdown(MineCodeActivity activity, long remainTime) {
        activity.showCountdown(remainTime);
    }

    /**
     * Counts to endTimeMillis minus two minutes, which is the selecting time on the local clock.
     * Example: 300000 ms left to endTimeMillis gives a 180000 ms countdown, after which
     * showCountdown runs the last two minutes.
     */
    public final void showPreDrawCountdown() {
        long countdown = endTimeMillis - System.currentTimeMillis() - 2 * 60 * 1000;
        countdownView.start(countdown);
        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                restartCountdown(MineCodeActivity.this, 2 * 60 * 1000);
            }
        });

        titleText.setText("取值倒计时");
        noticeText.setVisibility(View.VISIBLE);

        // Only hour and minute are shown, since the text refers to the whole minute that starts at
        // the selecting time.
        String startTime = DateFormatter.format(selectingTime * 1000, "HH:mm");
        String description = "说明：\n" +
                "到取值时间后会取该" + startTime + "这一分钟内全球知名的第三方交易平台数据的最高及最低值的拼接值作为计算中奖号码的被除数\n";
        noticeText.setText(description);
    }

    /**
     * Uses the same timing and hand-off to showCountdown as showPreDrawCountdown, but hides the
     * title, notice, times and tip, and shows a waiting message.
     */
    public final void showWaitingToFill() {
        long countdown = endTimeMillis - System.currentTimeMillis() - 2 * 60 * 1000;
        countdownView.start(countdown);
        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                restartCountdown(MineCodeActivity.this, 2 * 60 * 1000);
            }
        });

        resultText.setVisibility(View.VISIBLE);
        resultText.setText("抽奖号码买满或到时后进行取值开奖");

        titleText.setVisibility(View.INVISIBLE);
        noticeText.setVisibility(View.GONE);
        noticeText.setVisibility(View.GONE);

        startTimeText.setVisibility(View.GONE);
        drawTimeText.setVisibility(View.GONE);
        tipText.setVisibility(View.GONE);
    }

}
