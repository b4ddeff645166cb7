/*
 * Shows a purchase sheet for a draw product. The user picks how many exchange numbers to buy and
 * sees what share of the total would then be sold; when not timed, the user also picks a draw
 * delay. The constructor binds every view, derives the starting quantity from the product's sale
 * condition and wires all listeners. The plus/minus buttons, the quick-pick options and typing all
 * end in quantityInput, whose TextWatcher keeps the price text, minus-button style and progress in
 * step. A one-second RxJava ticker refreshes the expected draw time and is disposed in dismiss();
 * purchases go back through BuyProductCallback after limit and balance checks.
 */
package com.peltario.mall.popup;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.core.AppState;

import com.peltario.mall.BaseApplication;
import com.peltario.mall.R;
import com.peltario.mall.entity.DrawProductDetailBean;
import com.peltario.mall.entity.DrawTimeChooseBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import util.DateFormatter;
import util.ImageLoader;
import util.PriceFormatter;
import util.StringUtils;
import util.ToastUtils;

import razerdp.basepopup.BasePopupWindow;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

import io.reactivex.Observable;

public class BuyProductPopup extends BasePopupWindow {
    public TextView titleText;
    public ConstraintLayout closeLayout;
    public TextView confirmButton;
    public ConstraintLayout minusLayout;
    public ConstraintLayout plusLayout;
    public EditText quantityInput;
    public TextView twelveOption;
    public TextView fourOption;
    public TextView twoOption;
    public TextView allOption;
    public ImageView productImage;
    public TextView productNameText;
    public TextView remainText;
    public TextView minConditionText;
    public TextView timeLabel;
    public ConstraintLayout timeLayout;
    public TextView countdownText;
    public TextView tab0Button;
    public TextView tab1Button;
    public TextView tab2Button;
    public TextView tab3Button;
    public TextView tab4Button;
    public TextView percentText;
    public ConstraintLayout nextPeriodLayout;
    public ImageView nextPeriodIcon;
    public TextView submitText;
    public TextView exchangeText;
    public TextView coinCountText;
    public ConstraintLayout infoLayout;
    public SeekBar progressBar;
    /**
     * When true the time-choice views are hidden and no ticker runs, and onExchangeClick calls
     * onSubmit instead of onTimedSubmit.
     */
    public boolean timedDraw;
    /**
     * Mirrors the stored "is_by_next_period" flag; it is only shown and toggled when drawMode is
     * 20.
     */
    public boolean nextPeriodSelected;
    public Context context;
    public TextView drawModeText;
    /**
     * Both counts may be replaced in the constructor when drawMode is 20, and the quick-pick
     * options are integer fractions of remainCount.
     */
    public int remainCount;
    public int boughtCount;
    public DrawProductDetailBean productDetail;
    /**
     * Held as text because it is written straight into quantityInput and the price label. The
     * constructor overwrites the default with the product's sale condition, and adjustQuantity
     * uses it as the floor.
     */
    public String minCountText = "1";
    /**
     * -1 means no quick pick; 0, 1, 2 and 3 are the twelfth, quarter, half and all options, the
     * same indexes passed to updateOptionStyles.
     */
    public int selectedOption = -1;
    public BuyProductCallback callback;
    /**
     * Index into timeChooseList; stays 0, the 3-minute entry, until a tab is tapped.
     */
    public int selectedTimeTab;
    public List<DrawTimeChooseBean> timeChooseList = new ArrayList<>();
    /**
     * Stays null in timedDraw mode, where no ticker is started.
     */
    public Disposable timerDisposable;

    public BuyProductPopup(Context context, int bought, boolean timedDraw, int remainCount, DrawProductDetailBean productDetail, BuyProductCallback callback, int drawMode) {
        super(context);
        this.context = context;
        this.remainCount = remainCount;
        this.boughtCount = bought;
        this.timedDraw = timedDraw;
        this.productDetail = productDetail;
        setContentView(R.layout.pop_buy_product_layout);
        this.callback = callback;
        titleText = findViewById(R.id.title_text);
        closeLayout = findViewById(R.id.close_layout);
        confirmButton = findViewById(R.id.confirm_button);
        minusLayout = findViewById(R.id.minus_layout);
        plusLayout = findViewById(R.id.plus_layout);
        quantityInput = findViewById(R.id.quantity_input);
        twelveOption = findViewById(R.id.twelve_option);
        fourOption = findViewById(R.id.four_option);
        twoOption = findViewById(R.id.two_option);
        allOption = findViewById(R.id.all_option);
        productImage = findViewById(R.id.product_image);
        productNameText = findViewById(R.id.product_name_text);
        remainText = findViewById(R.id.remain_text);
        minConditionText = findViewById(R.id.min_condition_text);
        timeLabel = findViewById(R.id.time_label);
        timeLayout = findViewById(R.id.time_layout);
        countdownText = findViewById(R.id.countdown_text);
        tab0Button = findViewById(R.id.tab_0_button);
        tab1Button = findViewById(R.id.tab_1_button);
        tab2Button = findViewById(R.id.tab_2_button);
        tab3Button = findViewById(R.id.tab_3_button);
        tab4Button = findViewById(R.id.tab_4_button);
        drawModeText = findViewById(R.id.draw_mode_text);
        nextPeriodLayout = findViewById(R.id.next_period_layout);
        nextPeriodIcon = findViewById(R.id.next_period_icon);
        tab0Button.setOnClickListener(this::onTab0Click);
        tab1Button.setOnClickListener(this::onTab1Click);
        tab2Button.setOnClickListener(this::onTab2Click);
        tab3Button.setOnClickListener(this::onTab3Click);
        tab4Button.setOnClickListener(this::onTab4Click);
        submitText = findViewById(R.id.submit_text);
        exchangeText = findViewById(R.id.exchange_text);
        coinCountText = findViewById(R.id.coin_count_text);
        infoLayout = findViewById(R.id.info_layout);
        progressBar = findViewById(R.id.progress_bar);
        percentText = findViewById(R.id.percent_text);
        // Must be set before the percentage below, which parses it.
        minCountText = String.valueOf(productDetail.getSaleCondition());
        // 买满开奖模式下剩余数量为0时，按商品总数重新开始
        if (drawMode == 20 && this.remainCount == 0) {
            // Example: total 50 with nothing left gives remainCount 50 and boughtCount 0, so the
            // quick picks below are built from a full round.
            this.remainCount = productDetail.getTotalNumber();
            this.boughtCount = 0;
        }
        // 按已购数量加起购数量计算初始进度
        float percentage = (boughtCount + Integer.parseInt(minCountText)) * 1.0f / (float) productDetail.getTotalNumber() * 100;

// 设置进度条并立即格式化百分比
        progressBar.setProgress((int) percentage);
        percentText.setText(PriceFormatter.format(String.valueOf(percentage)) + "%");

// 设置其他UI元素
        remainText.setText("剩余" + this.remainCount + "个兑换号码");
        minConditionText.setText(context.getString(R.string.drawmix_min_condition) + productDetail.getSaleCondition());
        productNameText.setText(productDetail.getName());
        exchangeText.setText("立即兑换（共需要" + minCountText + "缘钻）");
        coinCountText.setText(AppState.getInstance().getUserShellCount() + "缘钻");
        quantityInput.setText(minCountText);
        if (drawMode == 20) {
            // Restores the toggle from the previous popup; the click handler below writes each
            // change back under the same key.
            nextPeriodSelected = BaseApplication.getBooleanOrDefault("is_by_next_period", false);
            drawModeText.setText("买满开奖");
            nextPeriodLayout.setVisibility(View.VISIBLE);
            if (nextPeriodSelected) {
                nextPeriodIcon.setBackgroundResource(R.mipmap.draw_choose_yellow_icon);
            } else {
                nextPeriodIcon.setBackgroundResource(R.mipmap.draw_choose_icon);
            }
            nextPeriodLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nextPeriodSelected = !nextPeriodSelected;
                    if (nextPeriodSelected) {
                        nextPeriodIcon.setBackgroundResource(R.mipmap.draw_choose_yellow_icon);
                    } else {
                        nextPeriodIcon.setBackgroundResource(R.mipmap.draw_choose_icon);
                    }
                    BaseApplication.putBoolean("is_by_next_period", nextPeriodSelected);
                }
            });
        } else {
            nextPeriodLayout.setVisibility(View.GONE);
            drawModeText.setText("选时抽奖");
        }

        if (!StringUtils.isEmpty(productDetail.getThumb()))
            ImageLoader.load(context, productDetail.getThumb(), productImage);
        plusLayout.setOnClickListener(this::onPlusClick);
        minusLayout.setOnClickListener(this::onMinusClick);
        // Dismisses only when a callback exists; with a null callback the tap does nothing.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onConfirm();
                    dismiss();
                }
            }
        });
        // Each quick pick is hidden when its integer fraction is 0. Example: remainCount 50 shows
        // 4, 12 and 25; remainCount 3 hides the first two and shows 1 for the half. The all option
        // is always shown.
        if (this.remainCount / 12 > 0) {
            twelveOption.setText(String.valueOf(this.remainCount / 12));
        } else {
            twelveOption.setVisibility(View.GONE);
        }
        if (this.remainCount / 4 > 0) {
            fourOption.setText(String.valueOf(this.remainCount / 4));
        } else {
            fourOption.setVisibility(View.GONE);
        }
        if (this.remainCount / 2 > 0) {
            twoOption.setText(String.valueOf(this.remainCount / 2));
        } else {
            twoOption.setVisibility(View.GONE);
        }
        allOption.setText("全部");
        // The twelfth, quarter and half handlers parse their option's label when picked, so these
        // labels must stay plain numbers.
        twelveOption.setOnClickListener(view -> onTwelveOptionClick(productDetail, view));
        fourOption.setOnClickListener(view -> onFourOptionClick(productDetail, view));
        twoOption.setOnClickListener(view -> onTwoOptionClick(productDetail, view));
        allOption.setOnClickListener(view -> onAllOptionClick(productDetail, view));
        closeLayout.setOnClickListener(this::onCloseClick);
        quantityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // String.matches needs the whole text to match, so only a lone "0" is skipped.
                // Empty text is skipped too, so the previous price label stays in place; the price
                // shown equals the quantity.
                if (!quantityInput.getText().toString().matches("^0") && quantityInput.getText().toString().length() != 0) {
                    exchangeText.setText("立即兑换（共需要" + quantityInput.getText().toString() + "缘钻）");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The minus button gets its active look only above the minimum, the same floor
                // that adjustQuantity enforces.
                if (!"".equals(editable.toString().trim()) && Integer.parseInt(quantityInput.getEditableText().toString().trim()) > Integer.parseInt(minCountText)) {
                    minusLayout.setBackgroundResource(R.drawable.product_detail1_minus_button_bg);
                } else {
                    minusLayout.setBackgroundResource(R.drawable.product_detail_minus_button_bg);
                }

                float progressValue = 0;
                if (editable.toString().length() > 0) {
                    int currentCount = Integer.parseInt(editable.toString().trim());
                    // 已购数量 + 当前输入数量
                    float totalCount = boughtCount + currentCount;
                    // Example: bought 90, input 20, total 100 gives 110, which is capped to 100.
                    progressValue = (totalCount * 1.0f / productDetail.getTotalNumber()) * 100;
                    progressValue = Math.min(progressValue, 100.0f);  // 防止超过100%
                }

                progressBar.setProgress((int) progressValue);
                percentText.setText(PriceFormatter.format(String.valueOf(progressValue)) + "%");


                // Moves the cursor to the end after every change, including the setText calls made
                // by the buttons and quick picks.
                quantityInput.setSelection(quantityInput.getEditableText().toString().length());
            }
        });
        // Five delays in tab order, so selectedTimeTab 0 to 4 picks 3, 5, 10, 15 or 30 minutes.
        // The ticker adds the entry's getExtraTime() to the clock, and onExchangeClick passes its
        // getMinutes(); the list is filled and read only on this non-timed path.
        if (!timedDraw) {
            long currentTimeMillis = System.currentTimeMillis();
            timeChooseList.add(new DrawTimeChooseBean("3分钟后", "3", 3 * 60 * 1000));
            timeChooseList.add(new DrawTimeChooseBean("5分钟后", "5", 5 * 60 * 1000));
            timeChooseList.add(new DrawTimeChooseBean("10分钟后", "10", 10 * 60 * 1000));
            timeChooseList.add(new DrawTimeChooseBean("15分钟后", "15", 15 * 60 * 1000));
            timeChooseList.add(new DrawTimeChooseBean("30分钟后", "30", 30 * 60 * 1000));
            // The ticker starts at once and then ticks every second, with results observed on the
            // main thread so the label can be updated directly. selectedTimeTab is read on each
            // tick, so a tab change shows within a second. Example: at 14:00:00 with tab 1
            // selected the label shows 14:05:00.
            timerDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) {
                            long currentTimeMillis = System.currentTimeMillis();
                            countdownText.setText("预计取值时间：" + DateFormatter.format(currentTimeMillis + timeChooseList.get(selectedTimeTab).getExtraTime(), "HH:mm:ss"));
                        }
                    });
        } else {
            timeLabel.setVisibility(View.GONE);
            timeLayout.setVisibility(View.GONE);
            findViewById(R.id.time_hint).setVisibility(View.GONE);
            countdownText.setVisibility(View.GONE);
        }
        exchangeText.setOnClickListener(view -> onExchangeClick(productDetail, timedDraw, view));
    }

    private void onTab0Click(View view) {
        selectedTimeTab = 0;
        updateTabStyles(0);
    }

    private void onTab1Click(View view) {
        selectedTimeTab = 1;
        updateTabStyles(1);
    }

    private void onTab2Click(View view) {
        selectedTimeTab = 2;
        updateTabStyles(2);
    }

    private void onTab3Click(View view) {
        selectedTimeTab = 3;
        updateTabStyles(3);
    }

    private void onTab4Click(View view) {
        selectedTimeTab = 4;
        updateTabStyles(4);
    }

    private void onPlusClick(View view) {
        adjustQuantity(1);
    }

    private void onMinusClick(View view) {
        // adjustQuantity treats any value other than 1 as a decrement.
        adjustQuantity(2);
    }

    private void onAllOptionClick(DrawProductDetailBean productDetail, View view) {
        // updateOptionStyles runs before selectedOption changes, so it compares against the
        // previous pick. A second tap on the same option clears it and drops the quantity to 1,
        // not to minCountText.
        updateOptionStyles(3);
        if (selectedOption == 3) {
            selectedOption = -1;
            quantityInput.setText("1");
            float percentage = (boughtCount + 1) * 1.0F / productDetail.getTotalNumber() * 100;
            progressBar.setProgress((int) percentage);
            percentText.setText(PriceFormatter.format(String.valueOf(percentage)) + "%");
            return;
        }
        selectedOption = 3;
        // setText fires the TextWatcher, which has already set the progress, capped at 100. The
        // lines after it set the bar again from remainCount + boughtCount.
        quantityInput.setText(String.valueOf(remainCount));
        float percentage = (remainCount + boughtCount) * 1.0F / productDetail.getTotalNumber() * 100;
        progressBar.setProgress((int) percentage);
        percentText.setText(PriceFormatter.format(String.valueOf(percentage)) + "%");
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * Checks run in order: empty input, a quantity above the product's total, then balance.
     * Example: total 100, balance 10, quantity 12 shows the insufficient-balance toast. On success
     * the popup is dismissed first, which stops the ticker. The quantity text then goes to
     * onSubmit when timedDraw is true, or to onTimedSubmit with the chosen tab's minutes
     * otherwise.
     */
    private void onExchangeClick(DrawProductDetailBean productDetail, boolean timedDraw, View view) {
        if (callback == null) {
            return;
        }
        String editableText = quantityInput.getEditableText().toString();
        if (editableText.length() == 0) {
            ToastUtils.show("购买数量至少为" + productDetail.getSaleCondition() + "个");
        } else if (Integer.parseInt(editableText) <= productDetail.getTotalNumber()) {
            // The balance is parsed as a long and compared with the quantity, since the price
            // equals the quantity.
            if (Long.valueOf(AppState.getInstance().getUserShellCount()) >= Integer.parseInt(editableText)) {
                dismiss();
                if (timedDraw) {
                    callback.onSubmit(quantityInput.getEditableText().toString());
                    return;
                } else {
                    callback.onTimedSubmit(quantityInput.getEditableText().toString(), timeChooseList.get(selectedTimeTab).getMinutes());
                    return;
                }
            }
            ToastUtils.show("缘钻不足，请先获取缘钻");
        } else {
            ToastUtils.show("购买数量最多为" + productDetail.getTotalNumber() + "个");
        }
    }

    private void onTwelveOptionClick(DrawProductDetailBean productDetail, View view) {
        updateOptionStyles(0);
        float percentage;
        if (selectedOption == 0) {
            selectedOption = -1;
            quantityInput.setText("1");
            percentage = (boughtCount + 1) * 1.0F / productDetail.getTotalNumber() * 100;
            progressBar.setProgress((int) percentage);
            percentText.setText(PriceFormatter.format(String.valueOf(percentage)) + "%");
            return;
        }
        selectedOption = 0;
        // The label is copied as text and then parsed again for the percentage. Example: label 4,
        // bought 10, total 50 gives (4 + 10) / 50 * 100 = 28.
        quantityInput.setText(twelveOption.getText());
        percentage = (Integer.parseInt(twelveOption.getText().toString()) + boughtCount) * 1.0F / productDetail.getTotalNumber() * 100;
        progressBar.setProgress((int) percentage);
        percentText.setText(PriceFormatter.format(String.valueOf(percentage)) + "%");
    }

    private void onFourOptionClick(DrawProductDetailBean productDetail, View view) {
        updateOptionStyles(1);

        if (selectedOption == 1) {
            selectedOption = -1;
            quantityInput.setText("1");
            float percentage = (boughtCount + 1) * 1.0F / productDetail.getTotalNumber() * 100;
            progressBar.setProgress((int) percentage);
            percentText.setText(PriceFormatter.format(String.valueOf(percentage)) + "%");
            return;
        }
        selectedOption = 1;
        quantityInput.setText(fourOption.getText());
        float percentage = (Integer.parseInt(fourOption.getText().toString()) + boughtCount) * 1.0F / productDetail.getTotalNumber() * 100;
        progressBar.setProgress((int) percentage);
        percentText.setText(PriceFormatter.format(String.valueOf(percentage)) + "%");
    }

    private void onTwoOptionClick(DrawProductDetailBean productDetail, View view) {
        updateOptionStyles(2);
        if (selectedOption == 2) {
            selectedOption = -1;
            quantityInput.setText("1");
            float percentage = (boughtCount + 1) * 1.0F / productDetail.getTotalNumber() * 100;
            progressBar.setProgress((int) percentage);
            percentText.setText(PriceFormatter.format(String.valueOf(percentage)) + "%");
            return;
        }
        selectedOption = 2;
        quantityInput.setText(twoOption.getText());
        float percentage = (Integer.parseInt(twoOption.getText().toString()) + boughtCount) * 1.0F / productDetail.getTotalNumber() * 100;
        progressBar.setProgress((int) percentage);
        percentText.setText(PriceFormatter.format(String.valueOf(percentage)) + "%");
    }

    /**
     * 增加或减少商品数量
     *
     * @param direction 1 增加，2 减少
     */
    public final void adjustQuantity(int direction) {
        String input = quantityInput.getEditableText().toString().trim();
        String text;
        // Empty input counts as the minimum, so tapping plus on an empty field gives the minimum +
        // 1.
        if (input == null || "".equals(input)) {
            text = minCountText;
        } else {
            text = input;
        }
        int current = Integer.parseInt(text);
        // Increments have no upper bound here; the total is checked only in onExchangeClick.
        // Decrements stop at minCountText: with a minimum of 5, 7 becomes 6, while 5 or 3 become
        // 5.
        if (direction == 1) {
            text = String.valueOf(current + 1);
        } else if (current <= Integer.parseInt(minCountText)) {
            text = minCountText;
        } else {
            text = String.valueOf(current - 1);
        }
        // setText triggers the TextWatcher, which refreshes the price label, the minus style and
        // the progress.
        quantityInput.setText(text);
    }

    /**
     * Binds the submit area only; confirmButton and exchangeText keep the handlers set in the
     * constructor.
     */
    public void setConfirmListener(View.OnClickListener onClickListener) {
        getContentView().findViewById(R.id.submit_layout).setOnClickListener(onClickListener);
        getContentView().findViewById(R.id.submit_text).setOnClickListener(onClickListener);
    }

    /**
     * Resets all four options to normal, then highlights the given option only if it is not already the
     * selection. Tapping the selected option again therefore leaves none highlighted.
     */
    public final void updateOptionStyles(int option) {
        twelveOption.setBackgroundResource(R.drawable.product_detial_two_btn_bg);
        twelveOption.setTextColor(context.getResources().getColor(R.color.color333333));
        fourOption.setBackgroundResource(R.drawable.product_detial_two_btn_bg);
        fourOption.setTextColor(context.getResources().getColor(R.color.color333333));
        twoOption.setBackgroundResource(R.drawable.product_detial_two_btn_bg);
        twoOption.setTextColor(context.getResources().getColor(R.color.color333333));
        allOption.setBackgroundResource(R.drawable.product_detial_two_btn_bg);
        allOption.setTextColor(context.getResources().getColor(R.color.color333333));
        if (option == 0 && selectedOption != 0) {
            twelveOption.setBackgroundResource(R.drawable.product_detial1_two_btn_bg);
            twelveOption.setTextColor(context.getResources().getColor(R.color.colorFFFFFF));
        } else if (option == 1 && selectedOption != 1) {
            fourOption.setBackgroundResource(R.drawable.product_detial1_two_btn_bg);
            fourOption.setTextColor(context.getResources().getColor(R.color.colorFFFFFF));
        } else if (option == 2 && selectedOption != 2) {
            twoOption.setBackgroundResource(R.drawable.product_detial1_two_btn_bg);
            twoOption.setTextColor(context.getResources().getColor(R.color.colorFFFFFF));
        } else if (option == 3 && selectedOption != 3) {
            allOption.setBackgroundResource(R.drawable.product_detial1_two_btn_bg);
            allOption.setTextColor(context.getResources().getColor(R.color.colorFFFFFF));
        }
    }

    /**
     * Resets all five tabs, highlights the tapped one and then calls onSelectionChanged. An index
     * outside 0 to 4 leaves every tab plain but still notifies.
     */
    public final void updateTabStyles(int tab) {
        tab0Button.setBackgroundResource(R.drawable.product_detail_tab_btn_bg);
        tab0Button.setTextColor(context.getResources().getColor(R.color.color808080));
        tab1Button.setBackgroundResource(R.drawable.product_detail_tab_btn_bg);
        tab1Button.setTextColor(context.getResources().getColor(R.color.color808080));
        tab2Button.setBackgroundResource(R.drawable.product_detail_tab_btn_bg);
        tab2Button.setTextColor(context.getResources().getColor(R.color.color808080));
        tab3Button.setBackgroundResource(R.drawable.product_detail_tab_btn_bg);
        tab3Button.setTextColor(context.getResources().getColor(R.color.color808080));
        tab4Button.setBackgroundResource(R.drawable.product_detail_tab_btn_bg);
        tab4Button.setTextColor(context.getResources().getColor(R.color.color808080));
        if (tab == 0) {
            tab0Button.setBackgroundResource(R.drawable.product_detail1_tab_btn_bg);
            tab0Button.setTextColor(context.getResources().getColor(R.color.color222222));
        } else if (tab == 1) {
            tab1Button.setBackgroundResource(R.drawable.product_detail1_tab_btn_bg);
            tab1Button.setTextColor(context.getResources().getColor(R.color.color222222));
        } else if (tab == 2) {
            tab2Button.setBackgroundResource(R.drawable.product_detail1_tab_btn_bg);
            tab2Button.setTextColor(context.getResources().getColor(R.color.color222222));
        } else if (tab == 3) {
            tab3Button.setBackgroundResource(R.drawable.product_detail1_tab_btn_bg);
            tab3Button.setTextColor(context.getResources().getColor(R.color.color222222));
        } else if (tab == 4) {
            tab4Button.setBackgroundResource(R.drawable.product_detail1_tab_btn_bg);
            tab4Button.setTextColor(context.getResources().getColor(R.color.color222222));
        }
        if (callback != null) {
            callback.onSelectionChanged();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (timerDisposable != null)
            timerDisposable.dispose();
    }

    /**
     * onConfirm comes from confirmButton and onSelectionChanged from each time-tab tap. onSubmit
     * or onTimedSubmit comes from onExchangeClick, depending on timedDraw, and both receive the
     * quantity as the raw input text.
     */
    public interface BuyProductCallback {
        void onConfirm();

        void onSubmit(String quantity);

        void onSelectionChanged();

        void onTimedSubmit(String quantity, String minutes);
    }
}
