/*
 * Binds each chat message to one shared row layout for a conversation list built on
 * BaseQuickAdapter, showing it either on the local side or on the far side of the chat. convert
 * first collapses every message body view, then picks a side from the sender and the merchant
 * flag, then switches on the message category to reveal and fill one kind of body: plain text,
 * shell package, guess, coupon, red-packet tip, activity text, image or draw card. Most structured
 * bodies are parsed with Gson from the message's extra JSON string. After the side-specific
 * nickname, avatar, level and merchant badges are set, a shared step decides whether to show a
 * timestamp by comparing this message's time with the previous item in the adapter's data list.
 */
package com.peltario.mall.module.chat.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.gson.Gson;
import com.peltario.mall.R;
import com.peltario.mall.entity.ChatCouponsEntity;
import com.peltario.mall.entity.ChatDrawHistoryEntity;
import com.peltario.mall.entity.ChatImageEntity;
import com.peltario.mall.entity.ChatShellPackageEntity;
import com.peltario.mall.entity.GuessHistoryEntity;
import com.peltario.mall.entity.ImInfoEntity;
import com.peltario.mall.entity.ShellPackageEntity;
import com.peltario.mall.widget.TagTextView;

import app.core.AppState;

import java.util.ArrayList;
import java.util.List;

import util.StringUtils;
import util.ChatTimeUtils;
import util.PriceFormatter;
import util.DateFormatter;
import util.DensityUtils;
import util.ImageLoader;

/**
 * Each row is inflated from a single layout that holds both sides' views at once, so binding is a
 * matter of hiding and revealing views rather than choosing an item view type.
 */
public class ConversationAdapter extends BaseQuickAdapter<ImInfoEntity.InnerMessage, BaseViewHolder> {

    /**
     * Chooses both the side test in convert and the far-side nickname and merchant badge; it is
     * public and not final, so a change only shows in rows bound after it.
     */
    public boolean isMerchantMode;

    /**
     * The data list is handed to BaseQuickAdapter, and convert later reads neighbouring items from
     * it through getData() to decide on timestamps.
     */
    public ConversationAdapter(@Nullable List<ImInfoEntity.InnerMessage> data, boolean isMerchantMode) {
        super(R.layout.item_chat_conversation, data);
        // Registering these ids makes BaseQuickAdapter forward taps on them to its child-click
        // listener; a newly added clickable card needs its id listed here or taps on it reach no
        // listener.
        addChildClickViewIds(R.id.ll_shell_package_me, R.id.ll_shell_package_other,
                R.id.ll_activity_me, R.id.ll_activity_other, R.id.ll_coupons_me,
                R.id.iv_me_image, R.id.iv_other_image, R.id.iv_other_icon,
                R.id.iv_me_icon, R.id.ll_guess_other, R.id.ll_guess_me);

        this.isMerchantMode = isMerchantMode;
    }

    /**
     * Called for every bind, including rebinds of recycled holders, so every view a branch may
     * show must first be put back into a known state.
     */
    @Override
    public void convert(@NonNull BaseViewHolder helper, ImInfoEntity.InnerMessage item) {
        // Resets every body container to GONE before any branch runs; a recycled holder may still
        // show a previous message's card, and without this a text row could display a stale image
        // or coupon beside its text.
        helper.setGone(R.id.ll_text_me, true);
        helper.setGone(R.id.ll_text_other, true);
        helper.setGone(R.id.tv_me_text, true);
        helper.setGone(R.id.tv_other_text, true);
        helper.setGone(R.id.ll_shell_package_other, true);
        helper.setGone(R.id.ll_shell_package_me, true);
        helper.setGone(R.id.ll_guess_other, true);
        helper.setGone(R.id.ll_guess_me, true);
        helper.setGone(R.id.ll_activity_me, true);
        helper.setGone(R.id.ll_activity_other, true);
        helper.setGone(R.id.tv_hongbao_tip, true);
        helper.setGone(R.id.ll_coupons_me, true);
        helper.setGone(R.id.tv_activity_content, true);
        helper.setGone(R.id.iv_me_image, true);
        helper.setGone(R.id.iv_other_image, true);


        // Since && binds tighter than ||, this reads as (merchant mode and the sender id equals
        // the app's current user id) or (user mode and userType is 0). In merchant mode the app's
        // user id must be set, because equals is called on it.
        if(isMerchantMode && AppState.getInstance().getUserId().equals(item.getUserId()) || (!isMerchantMode && item.getUserType() == 0)){
            // In this local-side branch the cards for categories 100, 400 and 300 are filled
            // through views whose ids end in _other, while their text container is ll_text_me; the
            // id suffixes are used as they stand.
            switch (item.getMsgCategory()){
                case 10://文本
                case 20://文本
                // Categories 10, 20 and 1 all fall through to the same plain-text body showing
                // msgContent.
                case 1:
                    helper.setVisible(R.id.ll_text_me, true);
                    helper.setVisible(R.id.tv_me_text, true);
                    helper.setText(R.id.tv_me_text, item.getMsgContent());
                    break;
                // Shell-package message: the card's description, backgrounds and box colour come
                // from ShellPackageEntity parsed out of msgExtra.
                case 100:
                    helper.setVisible(R.id.ll_text_me, true);
                    helper.setVisible(R.id.ll_shell_package_other, true);

                    // msgExtra must hold a JSON object for this entity; the getters below are
                    // called on the parsed result with no check.
                    ShellPackageEntity entity = new Gson().fromJson(item.getMsgExtra(), ShellPackageEntity.class);

                    helper.setText(R.id.tv_shell_description_other, entity.getContext());

                    // An ARGB colour for view_box_other. Both values carry alpha 0xff, so the fill
                    // is always opaque.
                    final int boxColor;
                    // isHit equal to 1 selects the first background pair with the lighter box
                    // colour; any other value, including 0, selects the second pair.
                    if (entity.getIsHit() == 1) {
                        helper.setBackgroundResource(R.id.ll_shell_package_other, R.mipmap.bg_chat_shell_other);
                        helper.setBackgroundResource(R.id.iv_shell_close_other, R.mipmap.ic_chat_shell_close);

                        boxColor = 0xfffde7cf;
                    } else {
                        helper.setBackgroundResource(R.id.ll_shell_package_other, R.mipmap.bg_chat_shell_other2);
                        helper.setBackgroundResource(R.id.iv_shell_close_other, R.mipmap.ic_chat_shell_close2);

                        boxColor = 0xfffbb162;
                    }
                    helper.setBackgroundColor(R.id.view_box_other, boxColor);
                    // The shell-box icon is shown only when isPick is exactly 1; otherwise it is
                    // collapsed, which also clears a visible icon left by a recycled row.
                    if(entity.getIsPick() == 1){
                        helper.setVisible(R.id.iv_other_shell_box, true);
                    }else{
                        helper.setGone(R.id.iv_other_shell_box, true);
                    }
                    break;
                case 400://猜大小
                    helper.setVisible(R.id.ll_text_me, true);
                    helper.setVisible(R.id.ll_guess_other, true);

                    // The guess card is filled from GuessHistoryEntity; status drives the result
                    // line, and categoryType drives the two labels below.
                    GuessHistoryEntity guess = new Gson().fromJson(item.getMsgExtra(), GuessHistoryEntity.class);
                    // Statuses 1 and 2 hide the award line (INVISIBLE, keeping its space) and only
                    // status 3 shows it with the win award; a status outside 1 to 3 sets neither
                    // the result text nor the award line's visibility.
                    if (guess.getStatus() == 1) {
                        helper.setText(R.id.tv_guess_result_other, "待开奖");
                        helper.setVisible(R.id.tv_guess_other, false);
                    } else if (guess.getStatus() == 2) {
                        helper.setText(R.id.tv_guess_result_other, "未猜中");
                        helper.setVisible(R.id.tv_guess_other, false);
                    } else if(guess.getStatus() == 3) {
                        helper.setText(R.id.tv_guess_result_other, "已猜中");
                        helper.setVisible(R.id.tv_guess_other, true);
                        helper.setText(R.id.tv_guess_other, "奖励" + guess.getWinAward() + "缘钻");
                    }
                    // The multiple is wrapped in parentheses with a suffix character, so a
                    // multiple of 2 renders as "(2" followed by that suffix and ")".
                    helper.setText(R.id.tv_multiple_other, "(" + guess.getMultiple() + "倍)");
                    // categoryType 1, 2 and 3 each set a matching pair of choice and type labels;
                    // any other value leaves both labels as they were.
                    if (guess.getCategoryType() == 1) {
                        helper.setText(R.id.tv_guess_choose_other, "猜");
                        helper.setText(R.id.tv_guess_type_other, "猜大小");
                    } else if (guess.getCategoryType() == 2) {
                        helper.setText(R.id.tv_guess_choose_other, "尾数");
                        helper.setText(R.id.tv_guess_type_other, "猜尾数");
                    } else if (guess.getCategoryType() == 3) {
                        helper.setText(R.id.tv_guess_choose_other, "尾数相加");
                        helper.setText(R.id.tv_guess_type_other, "猜相加");
                    }

                    helper.setText(R.id.tv_guess_num_other, guess.getOptionValueStr());
                    // selectingTime2 is treated as seconds; the L suffix makes the product a long,
                    // so a value such as 1700000000 becomes 1700000000000 ms without int overflow
                    // before it is formatted as month-day hour:minute.
                    helper.setText(R.id.tv_guess_time_other, DateFormatter.format(guess.getSelectingTime2()*1000L, "MM-dd HH:mm"));
                    helper.setText(R.id.tv_ante_num_other, "投入" + guess.getSpendAward() + "缘钻");

                    // huobiValue is spread out with single spaces between characters for the
                    // number view; an empty or null value hides that view instead.
                    String huobiValue = guess.getHuobiValue();
                    if (!StringUtils.isEmpty(huobiValue)) {
                        StringBuilder builder = new StringBuilder();
                        // char plus String concatenates, so each character is followed by a space:
                        // "382" grows to "3 8 2 " here.
                        for (int i = 0; i < huobiValue.length(); i++) {
                            builder.append(huobiValue.charAt(i) + " ");
                        }
                        // The string is known to be non-empty in this branch, so at least one
                        // character and space were appended and removing the last index is in
                        // range; "3 8 2 " becomes "3 8 2".
                        builder.deleteCharAt(builder.length() - 1);
                        huobiValue = builder.toString();
                        helper.setVisible(R.id.iv_one_num, true);
                    } else {
                        helper.setVisible(R.id.iv_one_num, false);
                    }
                    // In the empty case this still writes the unchanged value into the hidden
                    // view.
                    helper.setText(R.id.iv_one_num, huobiValue);
                    break;
                case 110:
                    helper.setVisible(R.id.tv_hongbao_tip, true);

                    // Red-packet receipt tip: names come from ChatShellPackageEntity, and each is
                    // swapped for a fixed word when it matches the app's current user id.
                    ChatShellPackageEntity hongbao = new Gson().fromJson(item.getMsgExtra(), ChatShellPackageEntity.class);
                    // The receiver's nickname is used unless the receiver is the current user;
                    // receiveUserId must be non-null, since equals is called on it.
                    String hongbaoMeName = hongbao.getReceiveNickName();
                    if (hongbao.getReceiveUserId().equals(AppState.getInstance().getUserId())) {
                        hongbaoMeName = "你";
                    }

                    // When the current user is the sender, the sender name becomes one fixed word
                    // if they also received it, or another if someone else did; otherwise the
                    // sender's nickname stays.
                    String hongbaoOtherName = hongbao.getSendNickName();
                    if (hongbao.getSendUserId().equals(AppState.getInstance().getUserId())) {
                        if (hongbao.getReceiveUserId().equals(AppState.getInstance().getUserId())) {
                            hongbaoOtherName = "自己发";
                        } else {
                            hongbaoOtherName = "你";
                        }
                    }
                    // The sentence always ends with the literal "红包", which the colour span below
                    // depends on.
                    String content = hongbaoMeName + "领取了" + hongbaoOtherName + "的红包";
                    TextView tv = helper.getView(R.id.tv_hongbao_tip);
                    // lastIndexOf finds that ending, so red is content length minus 2; with names
                    // "A" and "B" the content has 8 characters, red is 6 and the span covers
                    // indices 6 and 7.
                    int red = content.lastIndexOf("红包");
                    SpannableString span = new SpannableString(content);
                    // The span is two characters wide and EXCLUSIVE_EXCLUSIVE, so only those two
                    // characters take the orange colour.
                    span.setSpan(new ForegroundColorSpan(Color.parseColor("#FAA74B")), red, red + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv.setText(span);


                    break;
                case 120:
                    helper.setVisible(R.id.tv_hongbao_tip, true);

                    TextView tipView = helper.getView(R.id.tv_hongbao_tip);
                    // Shown for category 120 on either side, with no data read from the message.
                    String tipText = "你的红包已被领取完";
                    if(!StringUtils.isEmpty(tipText)){
                        SpannableString tipSpan = new SpannableString(tipText);
                        // Start index 2 with end 4 colours the third and fourth characters of the
                        // fixed tip text.
                        int highlightStart = 2;
                        tipSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FAA74B")), highlightStart, highlightStart + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tipView.setText(tipSpan);
                    }

                    break;
                // Activity categories render msgExtra directly as text, without JSON parsing, in a
                // single centred-tip view rather than a side bubble.
                case 500:
                case 510:
                case 600:
                case 610:
                case 700:
                    helper.setVisible(R.id.tv_activity_content, true);

                    helper.setText(R.id.tv_activity_content, item.getMsgExtra());
                    break;
                case 50://图片
                    final ShapeableImageView image = helper.getView(R.id.iv_me_image);
                    image.setVisibility(View.VISIBLE);
                    helper.setVisible(R.id.ll_text_me, true);
                    ChatImageEntity chatImage = new Gson().fromJson(item.getMsgExtra(), ChatImageEntity.class);
                    // The cast needs the image's parent to be a ConstraintLayout; the params are
                    // mutated in place and written back below.
                    ConstraintLayout.LayoutParams imageParams = (ConstraintLayout.LayoutParams) image.getLayoutParams();
                    // Portrait only when height is strictly greater than width; a square image, or
                    // one whose size fields are both 0, takes the landscape branch.
                    if (chatImage.getHeight() > chatImage.getWidth()) {
                        //竖的图片
                        imageParams.width = DensityUtils.dpToPx(139);
                        // Portrait box is 139 dp wide by 186 dp tall, converted to pixels;
                        // landscape swaps the two numbers.
                        imageParams.height = DensityUtils.dpToPx(186);
                    } else {
                        //横的图片
                        imageParams.width = DensityUtils.dpToPx(186);
                        imageParams.height = DensityUtils.dpToPx(139);
                    }
                    // Writing the params back is what makes the view remeasure at the new size;
                    // recycled holders carry the previous message's size until this call.
                    image.setLayoutParams(imageParams);
                    // Only the thumbnail URL is loaded here; the full image is not requested by
                    // the adapter.
                    ImageLoader.load(getContext(), chatImage.getThumbUrl(), image);
                    break;
                case 300://抽奖
                    helper.setVisible(R.id.ll_activity_other, true);
                    helper.setVisible(R.id.ll_text_me, true);

                    // Draw card data comes from ChatDrawHistoryEntity; status picks the card
                    // background and which status views show.
                    ChatDrawHistoryEntity draw = new Gson().fromJson(item.getMsgExtra(), ChatDrawHistoryEntity.class);
                    // Status 1 sets the text to "进行中" and makes the box INVISIBLE (space kept);
                    // statuses 2 and 3 show the box, and only status 3 shows the winning number.
                    if (draw.getStatus() == 1) {
                        helper.setBackgroundResource(R.id.ll_box_other, R.mipmap.bg_end_of_running);
                        helper.setText(R.id.tv_ongoing_other, "进行中");
                        helper.setVisible(R.id.tv_ongoing_other, true);
                        helper.setVisible(R.id.ll_box_other, false);
                        helper.setGone(R.id.tv_win_num_other, true);
                    } else if (draw.getStatus() == 2) {
                        helper.setBackgroundResource(R.id.ll_box_other, R.mipmap.bg_at_the_end_of_the_party);
                        helper.setGone(R.id.tv_win_num_other, true);
                        helper.setVisible(R.id.ll_box_other, true);
                        helper.setVisible(R.id.tv_ongoing_other, true);
                    } else if (draw.getStatus() == 3) {
                        helper.setBackgroundResource(R.id.ll_box_other, R.mipmap.bg_end_of_party);
                        helper.setVisible(R.id.tv_win_num_other, true);
                        helper.setText(R.id.tv_win_num_other, "中奖号码:" + draw.getWindingNumber());
                        helper.setVisible(R.id.ll_box_other, true);
                        helper.setVisible(R.id.tv_ongoing_other, true);
                    }
                    // The draw count is printed with a fixed prefix and suffix, so a count of 5
                    // shows as the prefix, 5 and the suffix.
                    helper.setText(R.id.tv_period_number_other, "抽奖次数:" + draw.getDrawCount() + "次");
                    TagTextView classifyView = helper.getView(R.id.text_classify_other);
                    classifyView.setText(draw.getGoodsName());
                    // The single tag holds the draw cycle between two fixed characters and is
                    // passed to TagTextView with the goods name and a layout for the tag's
                    // background.
                    List<String> tags = new ArrayList<>();
                    tags.add("第" + draw.getCycle() + "期");
                    classifyView.setTags(draw.getGoodsName(), tags, R.layout.drawing_classification_background);
                    ImageLoader.load(getContext(), draw.getImgUrl(), helper.getView(R.id.iv_draw_me));
                    break;
                // Any unlisted category shows a fixed fallback text in a local-side text bubble,
                // so new categories still render something.
                default:
                    helper.setVisible(R.id.ll_text_me, true);
                    helper.setVisible(R.id.tv_me_text, true);

                    helper.setText(R.id.tv_me_text, "不支持的消息类型");
                    break;
            }
            // These header steps run after the switch for every local-side category, including
            // tips that show no bubble.
            helper.setText(R.id.tv_me_nick_name, item.getNickName());
            ImageView imageOther = helper.getView(R.id.iv_me_icon);
            // An empty avatar uses the bundled default photo; setting it explicitly replaces any
            // image left from a recycled row.
            if (StringUtils.isEmpty(item.getAvatar())) {
                imageOther.setImageResource(R.mipmap.ic_default_photo);
            } else {
                ImageLoader.load(getContext(), item.getAvatar(), imageOther);
            }
            // Level 0 collapses the level badge; any other level loads the badge image from the
            // tag URL and shows it.
            if(item.getLevel() == 0){
                helper.setGone(R.id.iv_me_vip_icon, true);
            }else{
                ImageLoader.load(getContext(), item.getTag(), helper.getView(R.id.iv_me_vip_icon));
                helper.setVisible(R.id.iv_me_vip_icon, true);
            }
            // userType 0 hides and 100 shows the merchant badge; any other userType leaves the
            // badge as the recycled holder had it.
            if (item.getUserType() == 0) {
                helper.setGone(R.id.tv_me_merchant_icon, true);
            } else if (item.getUserType() == 100) {
                helper.setVisible(R.id.tv_me_merchant_icon, true);
            }
        }else {
            // Far-side branch: it mirrors the local one, but its cards use the _me-suffixed ids
            // with ll_text_other, and it also handles coupon category 200.
            switch (item.getMsgCategory()){
                case 10:
                case 20:
                case 1:
                    helper.setVisible(R.id.ll_text_other, true);
                    helper.setVisible(R.id.tv_other_text, true);
                    helper.setText(R.id.tv_other_text, item.getMsgContent());
                    break;
                case 100:
                    helper.setVisible(R.id.ll_text_other, true);
                    helper.setVisible(R.id.ll_shell_package_me, true);

                    // Same parsing and isHit and isPick rules as the local shell card, applied to
                    // the _me-suffixed views.
                    ShellPackageEntity entity = new Gson().fromJson(item.getMsgExtra(), ShellPackageEntity.class);
                    helper.setText(R.id.tv_shell_description_me, entity.getContext());
                    // An ARGB colour for view_box_me. Both values have alpha 0xff.
                    final int boxColor;
                    if (entity.getIsHit() == 1) {
                        helper.setBackgroundResource(R.id.ll_shell_package_me, R.mipmap.bg_chat_shell_me);
                        helper.setBackgroundResource(R.id.iv_shell_close_me, R.mipmap.ic_chat_shell_close);

                        boxColor = 0xfffde7cf;
                    } else {
                        helper.setBackgroundResource(R.id.ll_shell_package_me, R.mipmap.bg_chat_shell_me2);
                        helper.setBackgroundResource(R.id.iv_shell_close_me, R.mipmap.ic_chat_shell_close2);

                        boxColor = 0xfffbb162;
                    }
                    helper.setBackgroundColor(R.id.view_box_me, boxColor);
                    if(entity.getIsPick() == 1){
                        helper.setVisible(R.id.iv_me_shell_box, true);
                    }else{
                        helper.setGone(R.id.iv_me_shell_box, true);
                    }
                    break;
                case 400://猜大小
                    helper.setVisible(R.id.ll_text_other, true);
                    helper.setVisible(R.id.ll_guess_me, true);

                    // Same status, category and digit-spacing rules as the local guess card,
                    // written into the _me-suffixed views.
                    GuessHistoryEntity guess = new Gson().fromJson(item.getMsgExtra(), GuessHistoryEntity.class);
                    if (guess.getStatus() == 1) {
                        helper.setText(R.id.tv_guess_result_me, "待开奖");
                        helper.setVisible(R.id.tv_guess_me, false);
                    } else if (guess.getStatus() == 2) {
                        helper.setText(R.id.tv_guess_result_me, "未猜中");
                        helper.setVisible(R.id.tv_guess_me, false);
                    }else if(guess.getStatus() == 3) {
                        helper.setText(R.id.tv_guess_result_me, "已猜中");
                        helper.setVisible(R.id.tv_guess_me, true);
                        helper.setText(R.id.tv_guess_me, "奖励" + guess.getWinAward() + "缘钻");
                    }
                    helper.setText(R.id.tv_multiple_me, "(" + guess.getMultiple() + "倍)");
                    if (guess.getCategoryType() == 1) {
                        helper.setText(R.id.tv_guess_choose_me, "猜");
                        helper.setText(R.id.tv_guess_type_me, "猜大小");
                    } else if (guess.getCategoryType() == 2) {
                        helper.setText(R.id.tv_guess_choose_me, "尾数");
                        helper.setText(R.id.tv_guess_type_me, "猜尾数");
                    } else if (guess.getCategoryType() == 3) {
                        helper.setText(R.id.tv_guess_choose_me, "尾数相加");
                        helper.setText(R.id.tv_guess_type_me, "猜相加");
                    }

                    helper.setText(R.id.tv_guess_num_me, guess.getOptionValueStr());
                    // Seconds times 1000L gives milliseconds as a long, as on the local side.
                    helper.setText(R.id.tv_guess_time_me, DateFormatter.format(guess.getSelectingTime2()*1000L, "MM-dd HH:mm"));
                    helper.setText(R.id.tv_ante_num_me, "投入" + guess.getSpendAward() + "缘钻");

                    // Non-empty values become space-separated characters, "47" turning into "4 7";
                    // empty ones hide the digit view.
                    String huobiValue = guess.getHuobiValue();
                    if (!StringUtils.isEmpty(huobiValue)) {
                        StringBuilder builder = new StringBuilder();
                        for (int i = 0; i < huobiValue.length(); i++) {
                            builder.append(huobiValue.charAt(i) + " ");
                        }
                        builder.deleteCharAt(builder.length() - 1);
                        huobiValue = builder.toString();
                        helper.setVisible(R.id.iv_one_num_me, true);
                    } else {
                        helper.setVisible(R.id.iv_one_num_me, false);
                    }
                    helper.setText(R.id.iv_one_num_me, huobiValue);
                    break;
                case 200://优惠券
                    helper.setVisible(R.id.ll_text_other, true);
                    helper.setVisible(R.id.ll_coupons_me, true);
                    // Coupon fields are read from ChatCouponsEntity; monetary amounts are stored
                    // in hundredths and divided by 100 for display.
                    ChatCouponsEntity coupons = new Gson().fromJson(item.getMsgExtra(), ChatCouponsEntity.class);
                    helper.setText(R.id.tv_coupons_name_me, coupons.getCouponName());
                    helper.setText(R.id.tv_classify_me, coupons.getClassifyName());
                    TextView mTvCouponValueMe = helper.getView(R.id.tv_coupon_value_me);
                    // Category 1 shows a spend threshold, a currency amount and the currency unit
                    // view; category 2 shows the amount without a threshold; category 3 shows a
                    // plusBeike count with its own unit view.
                    if(coupons.getCouponCategory() == 1){
                        // The cast applies before the division, so a threshold of 5000 becomes
                        // 50.0 and is concatenated between two fixed fragments.
                        helper.setText(R.id.tv_coupon_instructions_me, "满" + (float)coupons.getCouponConditions() / 100 + "可用");
                        helper.setVisible(R.id.tv_coupon_instructions_me, true);
                        helper.setText(R.id.tv_coupon_value_me, PriceFormatter.format(String.valueOf((float)(coupons.getValue()) / 100)));
                        helper.setVisible(R.id.ll_text_unit_me, true);
                        helper.setGone(R.id.ll_beike_text_unit_me, true);
                        // Text size steps down as the amount grows: above 999 uses font_size_16,
                        // above 99 uses font_size_18, otherwise font_size_24; a value of 15000
                        // gives 150.0 and size 18.
                        if((float)coupons.getValue() / 100 > 999){
                            mTvCouponValueMe.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.font_size_16));
                        }else if((float)coupons.getValue() / 100 > 99){
                            mTvCouponValueMe.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.font_size_18));
                        }else{
                            mTvCouponValueMe.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.font_size_24));
                        }
                    }else if(coupons.getCouponCategory() == 2){
                        helper.setVisible(R.id.ll_text_unit_me, true);
                        helper.setGone(R.id.ll_beike_text_unit_me, true);
                        helper.setGone(R.id.tv_coupon_instructions_me, true);
                        helper.setText(R.id.tv_coupon_value_me, PriceFormatter.format(String.valueOf(((float)(coupons.getValue()) / 100))));
                        if((float)coupons.getValue() / 100 > 999){
                            mTvCouponValueMe.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.font_size_16));
                        }else if((float)coupons.getValue() / 100 > 99){
                            mTvCouponValueMe.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.font_size_18));
                        }else{
                            mTvCouponValueMe.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.font_size_24));
                        }
                    }else if(coupons.getCouponCategory() == 3){
                        helper.setVisible(R.id.ll_beike_text_unit_me, true);
                        helper.setGone(R.id.ll_text_unit_me, true);
                        helper.setText(R.id.tv_coupon_instructions_me, "满" + (float)coupons.getCouponConditions() / 100 + "可用");
                        helper.setVisible(R.id.tv_coupon_instructions_me, true);
                        // Appending "" turns the plusBeike value into text; it is shown as a
                        // count, not divided by 100.
                        helper.setText(R.id.tv_coupon_value_me, coupons.getPlusBeike() + "");
                        // plusBeike uses its own steps: above 999 gives font_size_14, above 99
                        // gives font_size_16, otherwise font_size_24. A coupon category outside 1
                        // to 3 sets only the name and classify fields.
                        if(coupons.getPlusBeike() > 999){
                            mTvCouponValueMe.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.font_size_14));
                        }else if(coupons.getPlusBeike() > 99){
                            mTvCouponValueMe.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.font_size_16));
                        }else{
                            mTvCouponValueMe.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.font_size_24));
                        }
                    }

                    break;
                case 110:
                    helper.setVisible(R.id.tv_hongbao_tip, true);

                    // Red-packet receipt tip with the same naming rules and colour span as the
                    // local-side case.
                    ChatShellPackageEntity hongbao = new Gson().fromJson(item.getMsgExtra(), ChatShellPackageEntity.class);
                    String hongbaoMeName = hongbao.getReceiveNickName();
                    if (hongbao.getReceiveUserId().equals(AppState.getInstance().getUserId())) {
                        hongbaoMeName = "你";
                    }

                    String hongbaoOtherName = hongbao.getSendNickName();
                    if (hongbao.getSendUserId().equals(AppState.getInstance().getUserId())) {
                        if (hongbao.getReceiveUserId().equals(AppState.getInstance().getUserId())) {
                            hongbaoOtherName = "自己发";
                        } else {
                            hongbaoOtherName = "你";
                        }
                    }
                    String content = hongbaoMeName + "领取了" + hongbaoOtherName + "的红包";
                    TextView tv = helper.getView(R.id.tv_hongbao_tip);
                    int red = content.lastIndexOf("红包");
                    SpannableString span = new SpannableString(content);
                    span.setSpan(new ForegroundColorSpan(Color.parseColor("#FAA74B")), red, red + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv.setText(span);


                    break;
                // Fixed red-packet tip, identical on both sides.
                case 120:
                    helper.setVisible(R.id.tv_hongbao_tip, true);

                    TextView tipView = helper.getView(R.id.tv_hongbao_tip);
                    String tipText = "你的红包已被领取完";
                    if(!StringUtils.isEmpty(tipText)){
                        SpannableString tipSpan = new SpannableString(tipText);
                        int highlightStart = 2;
                        tipSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FAA74B")), highlightStart, highlightStart + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tipView.setText(tipSpan);
                    }

                    break;
                // Activity categories show msgExtra as raw text on this side too.
                case 500:
                case 510:
                case 600:
                case 610:
                case 700:
                    helper.setVisible(R.id.tv_activity_content, true);

                    helper.setText(R.id.tv_activity_content, item.getMsgExtra());
                    break;
                case 50://图片
                    final ShapeableImageView image = helper.getView(R.id.iv_other_image);
                    image.setVisibility(View.VISIBLE);
                    helper.setVisible(R.id.ll_text_other, true);
                    ChatImageEntity chatImage = new Gson().fromJson(item.getMsgExtra(), ChatImageEntity.class);
                    ConstraintLayout.LayoutParams imageParams = (ConstraintLayout.LayoutParams) image.getLayoutParams();
                    // Same orientation rule: strictly taller than wide gets the 139 by 186 dp box,
                    // anything else 186 by 139.
                    if(chatImage.getHeight() > chatImage.getWidth()){
                        //竖的图片
                        imageParams.width = DensityUtils.dpToPx(139);
                        imageParams.height = DensityUtils.dpToPx(186);
                    }else{
                        //横的图片
                        imageParams.width = DensityUtils.dpToPx(186);
                        imageParams.height = DensityUtils.dpToPx(139);
                    }
                    image.setLayoutParams(imageParams);
                    ImageLoader.load(getContext(), chatImage.getThumbUrl(), image);
                    break;
                case 300://抽奖
                    helper.setVisible(R.id.ll_activity_me, true);
                    helper.setVisible(R.id.ll_text_other, true);

                    // Same status rules as the local draw card, applied to the _me-suffixed views
                    // and the iv_draw_other image.
                    ChatDrawHistoryEntity draw = new Gson().fromJson(item.getMsgExtra(), ChatDrawHistoryEntity.class);

                    if (draw.getStatus() == 1) {
                        helper.setBackgroundResource(R.id.ll_box_me, R.mipmap.bg_end_of_running);
                        helper.setText(R.id.tv_ongoing_me, "进行中");
                        helper.setVisible(R.id.tv_ongoing_me, true);
                        helper.setVisible(R.id.ll_box_me, false);
                        helper.setGone(R.id.tv_win_num_me, true);
                    } else if (draw.getStatus() == 2) {
                        helper.setBackgroundResource(R.id.ll_box_me, R.mipmap.bg_at_the_end_of_the_party);
                        helper.setGone(R.id.tv_win_num_me, true);
                        helper.setVisible(R.id.ll_box_me, true);
                        helper.setVisible(R.id.tv_ongoing_me, true);
                    }else if(draw.getStatus() == 3){
                        helper.setBackgroundResource(R.id.ll_box_me, R.mipmap.bg_end_of_party);
                        helper.setVisible(R.id.tv_win_num_me, true);
                        helper.setText(R.id.tv_win_num_me, "中奖号码:" + draw.getWindingNumber());
                        helper.setVisible(R.id.ll_box_me, true);
                        helper.setVisible(R.id.tv_ongoing_me, true);
                    }
                    helper.setText(R.id.tv_period_number_me, "抽奖次数:" + draw.getDrawCount() + "次");
                    TagTextView classifyView = helper.getView(R.id.text_classify_me);
                    classifyView.setText(draw.getGoodsName());
                    List<String> tags = new ArrayList<>();
                    tags.add("第" + draw.getCycle() + "期");
                    classifyView.setTags(draw.getGoodsName(), tags, R.layout.drawing_classification_background);
                    ImageLoader.load(getContext(), draw.getImgUrl(), helper.getView(R.id.iv_draw_other));
                    break;
                // Unlisted categories show the fixed fallback text in a far-side bubble.
                default:
                    helper.setVisible(R.id.ll_text_other, true);
                    helper.setVisible(R.id.tv_other_text, true);

                    helper.setText(R.id.tv_other_text, "不支持的消息类型");
                    break;
            }
            // In merchant mode the far side shows the sender's own nickname; in user mode it shows
            // the default server name carried on the message.
            helper.setText(R.id.tv_other_nick_name, isMerchantMode ? item.getNickName() : item.getDefaultServerName());
            ImageView imageMe = helper.getView(R.id.iv_other_icon);

            // Empty avatars fall back to the bundled default photo, replacing any recycled image.
            if (StringUtils.isEmpty(item.getAvatar())) {
                imageMe.setImageResource(R.mipmap.ic_default_photo);
            } else {
                ImageLoader.load(getContext(), item.getAvatar(), imageMe);
            }

            // Level 0 collapses the far-side level badge; other levels load the tag image.
            if(item.getLevel() == 0){
                helper.setGone(R.id.iv_other_vip_icon, true);
            }else{
                ImageLoader.load(getContext(), item.getTag(), helper.getView(R.id.iv_other_vip_icon));
                helper.setVisible(R.id.iv_other_vip_icon, true);
            }
            // In user mode the far-side merchant badge is always INVISIBLE; in merchant mode
            // userType 0 collapses it and 100 shows it, and other values leave it unchanged.
            if (!isMerchantMode) {
                helper.setVisible(R.id.tv_merchant_icon, false);
            } else if (item.getUserType() == 0) {
                helper.setGone(R.id.tv_merchant_icon, true);
            } else if (item.getUserType() == 100) {
                helper.setVisible(R.id.tv_merchant_icon, true);
            }
        }
        //time
        long time = item.getContentTime();
        // This position indexes into getData() below, so it assumes adapter positions and data
        // indices line up.
        final int position = helper.getAdapterPosition();

        // The first row always shows its time; a holder with no position, where getAdapterPosition
        // returns -1, also takes the else branch.
        if (position > 0) {

            // contentTime is compared in the same units as the 10-minute limit below, which is
            // written in milliseconds.
            long spaceTime = time - getData().get(position - 1).getContentTime();

            // 10 * 60 * 1000 is 600000 ms; messages 8 minutes apart give 480000 and hide the time,
            // while 11 minutes apart give 660000 and show it. A gap of exactly 10 minutes still
            // hides it.
            if (spaceTime <= 10 * 60 * 1000) {
                //间隔小于10分钟隐藏时间
                helper.setGone(R.id.tv_time, true);
            } else {
                helper.setVisible(R.id.tv_time, true);
                helper.setText(R.id.tv_time, ChatTimeUtils.formatTime(item.getContentTime()));
            }
        } else {
            // The time view is set visible on this path as well, because a recycled holder may
            // have had it collapsed.
            helper.setVisible(R.id.tv_time, true);
            helper.setText(R.id.tv_time, ChatTimeUtils.formatTime(item.getContentTime()));
        }
    }
}
