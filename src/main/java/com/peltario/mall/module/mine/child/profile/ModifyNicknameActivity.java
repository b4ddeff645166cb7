/*
 * Lets the user edit their nickname and submit it for review. requestData loads personal info, and
 * showPersonalInfo fills the field, records a gender label and may lock editing. A text watcher
 * keeps a hint and a clear button in step with the trimmed length, and a layout listener shows the
 * cursor only while the soft keyboard appears open. Saving checks the same rules as the hint,
 * sends the nickname with the stored gender label through ProfilePresenter, and onProfileUpdated
 * then posts a ModifyNicknameEvent and closes the screen.
 */
package com.peltario.mall.module.mine.child.profile;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import org.greenrobot.eventbus.EventBus;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.entity.PersonalInfoBean;

import event.ModifyNicknameEvent;

import mvp.InjectPresenter;

import util.StringUtils;
import util.ToastUtils;

import app.mine2.ProfilePresenter;
import app.mine2.ProfileView;

@Route(path = "/mine/modify/nickname")
public class ModifyNicknameActivity extends BaseBarActivity implements ProfileView {

    public EditText nicknameEdit;
    public TextView hintView;
    public ImageView clearButton;
    public String originalNickname;
    /**
     * Null until showPersonalInfo runs. saveNickname sends it as it stands with every update.
     */
    public String genderText;

    @InjectPresenter
    public ProfilePresenter presenter =  new ProfilePresenter(this);

    @Override
    public void requestData() {
        presenter.fetchPersonalInfo();
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_modify_nickname);
        setTitle("昵称");
        setBarBackgroundColor(ContextCompat.getColor(getHostActivity(), R.color.color_white));
        setLeftIcon(R.mipmap.icon_back_green);
        setTitleColor(ContextCompat.getColor(getHostActivity(), R.color.text_color_main_black));
        hintView = findView(R.id.tv_edit_hint);
        clearButton = findView(R.id.iv_clear);
        showRightAction(true, "保存", v -> saveNickname(v));
        setClickListenerById(R.id.iv_clear, v -> clearInput(v));
        nicknameEdit = findView(R.id.edit_nickname);
        // Runs on every layout pass. For example, on a 2000 px root view, a visible bottom of 1200
        // gives a difference of 800, which is over 500, so the cursor shows. A bottom of 1900
        // gives 100, so the cursor hides.
        nicknameEdit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = getWindow().getDecorView().getRootView().getHeight();
                int heightDiff = screenHeight - r.bottom;
                boolean isKeyboardShown = heightDiff > screenHeight / 4; // 当键盘弹出时，高度差会显著增大
                if (isKeyboardShown) {
                    // 软键盘弹出，展示光标
                    nicknameEdit.setCursorVisible(true);
                } else {
                    // 软键盘未弹出，隐藏光标
                    nicknameEdit.setCursorVisible(false);
                }
            }
        });
        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so spaces alone count as empty. The hint always becomes visible, and
                // only its text and colour change: 0 gives the empty warning, 16 or more gives the
                // too-long warning, and 1 to 15 gives the valid message.
                int length = s.toString().trim().length();
                if (length == 0) {
                    hintView.setVisibility(View.VISIBLE);
                    hintView.setText(getString(R.string.str_nickname_empty_hint));
                    hintView.setTextColor(getResources().getColor(R.color.color_red));
                } else if (length > 15) {
                    hintView.setVisibility(View.VISIBLE);
                    hintView.setText(getString(R.string.str_nickname_too_long_hint));
                    hintView.setTextColor(getResources().getColor(R.color.color_red));
                } else{
                    hintView.setVisibility(View.VISIBLE);
                    hintView.setText(getString(R.string.str_nickname_valid_hint));
                    hintView.setTextColor(getResources().getColor(R.color.color_green_btn));
                }
                if (length > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE, so the button keeps its space and the layout
                    // does not shift while typing.
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void saveNickname(View v) {
        // Checks the trimmed text, like the live hint.
        if (StringUtils.isEmpty(((EditText) findView(R.id.edit_nickname)).getText().toString().trim())) {
            ToastUtils.show("昵称不能为空！");
            return;
        }
        // Trimmed length, so 14 letters plus 2 trailing spaces (16) are accepted, matching the
        // hint.
        if (((EditText) findView(R.id.edit_nickname)).getText().toString().trim().length() > 15) {
            ToastUtils.show("昵称字符数控制在15字哦~");
            return;
        }
        String nickname = ((EditText) findView(R.id.edit_nickname)).getText().toString().trim();
        // Only the nickname and gender label are sent. The other three fields are passed as null.
        presenter.updateProfile(nickname, genderText, null, null, null);
    }

    private void clearInput(View v) {
        nicknameEdit.setText("");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showPersonalInfo(PersonalInfoBean personalInfo) {
        originalNickname = personalInfo.getNickname();
        // Setting the text fires the watcher, which sets the hint and shows the clear button. The
        // locked branch below runs after this, so its own hint text and hidden clear button win.
        setTextById(R.id.edit_nickname, personalInfo.getNickname());
        // Gender 0 maps to "女", 1 to "男", and any other value to "保密".
        genderText = personalInfo.getGender() == 0 ? "女" : (personalInfo.getGender() == 1 ? "男" : "保密");
        // Audit status 0 makes the field read-only, restyles it as disabled, shows the update hint
        // in red and removes the save action, so no update can be sent from this screen.
        if (personalInfo.getNicknameAuditStatus() == 0) {
            ConstraintLayout layoutNickname = findView(R.id.layout_et_nickname);
            nicknameEdit.setEnabled(false);
            layoutNickname.setBackgroundResource(R.color.bg_disable_white_grey_line);
            nicknameEdit.setBackgroundResource(0);
            nicknameEdit.setTextColor(getResources().getColor(R.color.color_c0c0c0));
            clearButton.setVisibility(View.GONE);
            hintView.setText(getString(R.string.str_update_nickname_hint));
            hintView.setTextColor(getResources().getColor(R.color.color_red));
            showRightAction(false, "保存", null);
        }
    }

    @Override
    public void onProfileUpdated() {
        ToastUtils.show("资料已提交审核，请稍后查看");
        // The event is posted before finish, so listeners can refresh while this screen closes.
        EventBus.getDefault().post(new ModifyNicknameEvent());
        finish();
    }

    @Override
    public void onAvatarUploaded() {

    }
}
