/*
 * Shows and edits which parts of one user's public profile are hidden. initViews reads the userId
 * extra and wires the four switches. requestData asks the presenter for the profile, and
 * showUserProfile checks each switch whose flag is 1. A tap on any switch sends all four current
 * states to the presenter, so one save carries the whole screen rather than a single toggle.
 */
package com.peltario.mall.module.mine.child.profile;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.entity.UserProfileEntity;

import app.mine2.ProfilePrivacyPresenter;
import app.mine2.ProfilePrivacyView;

import mvp.InjectPresenter;

/**
 * 隐私设置: which parts of the user's public profile (userId extra) others may see. The four
 * switches show the stored flags (1 hidden); each tap saves all four.
 */
@Route(path = "/profile/privacy")
public class ProfilePrivacyActivity extends BaseBarActivity implements ProfilePrivacyView {

    @InjectPresenter
    public ProfilePrivacyPresenter presenter = new ProfilePrivacyPresenter(this);

    public String userId;
    public SwitchCompat drawWinSwitch;
    public SwitchCompat drawSwitch;
    public SwitchCompat shareSwitch;
    public SwitchCompat quizSwitch;

    @Override
    public void requestData() {
        presenter.loadUserProfile(userId);
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_profile_privacy);
        setTitle("隐私设置");
        setLeftIcon(R.mipmap.img_back);
        // Null when the caller passed no userId; the value goes to the presenter unchanged.
        userId = getIntent().getStringExtra("userId");
        drawWinSwitch = findView(R.id.switch_draw_win_hide);
        drawSwitch = findView(R.id.switch_draw_hide);
        shareSwitch = findView(R.id.switch_share_hide);
        quizSwitch = findView(R.id.switch_quiz_hide);
        drawWinSwitch.setOnClickListener(this::saveSettings);
        drawSwitch.setOnClickListener(this::saveSettings);
        shareSwitch.setOnClickListener(this::saveSettings);
        quizSwitch.setOnClickListener(this::saveSettings);
    }

    /**
     * Any of the four switches calls this, and the clicked view is ignored because each save sends
     * the full set, checked as 1 and unchecked as 0. For example, only the share switch on gives
     * (0, 0, 1, 0).
     */
    private void saveSettings(View view) {
        presenter.updateDisplaySettings(drawWinSwitch.isChecked() ? 1 : 0, drawSwitch.isChecked() ? 1 : 0,
                shareSwitch.isChecked() ? 1 : 0, quizSwitch.isChecked() ? 1 : 0);
    }

    @Override
    public void showUserProfile(UserProfileEntity profile) {
        // Any flag value other than 1, such as 0, leaves the switch unchecked. setChecked does not
        // fire the click listeners, so showing the profile does not trigger a save.
        drawWinSwitch.setChecked(profile.getIsDrawWinHide() == 1);
        drawSwitch.setChecked(profile.getIsDrawHide() == 1);
        shareSwitch.setChecked(profile.getIsShareHide() == 1);
        quizSwitch.setChecked(profile.getIsQuizHide() == 1);
    }
}
