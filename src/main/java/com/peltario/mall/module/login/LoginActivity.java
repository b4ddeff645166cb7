/*
 * Phone-number and SMS-code login screen. initViews binds the views, makes the service and privacy
 * phrases in the agreement text clickable, and wires the listeners. Text watchers enable the send
 * and login buttons only for long enough input, and ask the presenter to check the account once
 * the phone field reaches 11 characters. Sending a code starts a 60-tick countdown whose
 * disposable also marks that a countdown is running; the presenter's reply supplies the messageId
 * that login later sends. On success, the user id, nickname and bearer token go into AppState,
 * push alias and tags are set, events are posted and the optional redirect route is opened before
 * the screen finishes.
 */
package com.peltario.mall.module.login;

import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.core.AppState;
import app.core.WebUrls;

import auth.LoginPresenter;
import auth.LoginView;

import org.greenrobot.eventbus.EventBus;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.entity.LoginEntity;
import com.peltario.mall.popup.BanLoginPopup;

import event.LoginEvent;
import event.RefreshEvent;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import mvp.InjectPresenter;

import io.reactivex.Observer;

import utils.AppUtils;
import utils.OaidHelper;
import util.PriceFormatter;
import util.StringUtils;
import util.ToastUtils;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

@Route(path = "/login/login")
public class LoginActivity extends BaseBarActivity implements LoginView, OaidHelper.OaidListener {

    /**
     * Filled from the "redirect_url" extra by the generated injector. When non-empty it is the
     * route opened after a successful login, and that route is passed this screen's intent extras.
     */
    @Autowired
    public String redirectUrl;

    public CheckBox agreeCheckBox;
    public EditText phoneEdit;
    public EditText codeEdit;
    public TextView sendCodeButton;
    public TextView agreementText;
    public TextView contactLink;
    public TextView loginButton;
    /**
     * Sent with every login request, and keeps this placeholder until onMessageIdReceived replaces
     * it.
     */
    public String messageId = "messageId";
    /**
     * Non-null only while a countdown runs. The phone watcher reads it to keep the send button
     * disabled, and onDestroy disposes it.
     */
    private Disposable countdownDisposable;
    @InjectPresenter
    public LoginPresenter presenter = new LoginPresenter(this);

    /**
     * Checks run in the order phone, code, agreement, so only the first failure is toasted; the
     * presenter is called only when all three pass.
     */
    private void attemptLogin(View v) {
        if(StringUtils.isEmpty(phoneEdit.getText().toString())) {
            ToastUtils.show(getString(R.string.login_phone_no_empty));
        } else if(StringUtils.isEmpty(codeEdit.getText().toString())) {
            ToastUtils.show(getString(R.string.login_code_no_empty));
        } else if(!agreeCheckBox.isChecked()) {
            ToastUtils.show(getString(R.string.login_agree_term_tip));
        } else {
            presenter.login(phoneEdit.getText().toString(), codeEdit.getText().toString(), messageId);
        }
    }

    private void sendVerificationCode(View v) {
        // The phone is validated before the network check, so an invalid number never starts the
        // countdown.
        if(!PriceFormatter.isValidPhone(phoneEdit.getEditableText().toString())) {
            ToastUtils.show(getString(R.string.tip_phone_no_valid));
        } else {
            if(AppUtils.isNetworkAvailable(this)) {
                // 60-second countdown on the send button before the code can be requested again
                Observable.interval(1L, TimeUnit.SECONDS)
                        .take(60L).map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) {
                        // interval emits 0 to 59, so the button counts down from 60 to 1: the
                        // first tick, after one second, shows "60s" and the last shows "1s".
                        return 60 - aLong;
                    }
                }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Long>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {
                                countdownDisposable = d;
                            }

                            @Override
                            public void onNext(@NonNull Long aLong) {
                                sendCodeButton.setText(aLong + "s");
                                // The button is disabled on every tick rather than once, which
                                // keeps it off for the whole countdown.
                                sendCodeButton.setEnabled(false);
                            }

                            @Override
                            public void onError(@NonNull Throwable e) { }

                            @Override
                            public void onComplete() {
                                // Clearing the field before re-enabling lets the phone watcher
                                // turn the send button on again.
                                countdownDisposable = null;
                                sendCodeButton.setText(getString(R.string.login_send_or_resend_code));
                                sendCodeButton.setEnabled(true);
                            }
                        });
                // The code request goes out after the countdown has been subscribed, so the button
                // is already counting down when the presenter answers.
                presenter.sendCode(phoneEdit.getText().toString());
            } else {
                ToastUtils.show(getString(R.string.msg_net_error));
            }
        }
    }

    @Override
    public void onOaidReceived(String oaid) {
        // A null or empty identifier leaves the value in AppState unchanged.
        if(!TextUtils.isEmpty(oaid)) {
            AppState.getInstance().setOaid(oaid);
        }
    }

    @Override
    public void onMessageIdReceived(String messageId) {
        this.messageId = messageId;
        ToastUtils.show(getString(R.string.login_code_tip));
    }

    @Override
    public void setAgreeChecked(boolean checked) {
        agreeCheckBox.setChecked(checked ? true : false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Disposing stops the interval, so no later tick touches sendCodeButton after the activity
        // is destroyed.
        if(countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
        super.onDestroy();
    }


    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        setLeftIcon(R.drawable.ic_bar_close_black);
        // On Android 10 (API 29) and higher this asks OaidHelper for an identifier, which comes
        // back through onOaidReceived.
        requestPrivacyPermission();
        setBarBackgroundColor(ContextCompat.getColor(this, R.color.tx_app_color));
        agreeCheckBox = findView(R.id.check_agree);
        phoneEdit = findView(R.id.edit_phone);
        codeEdit = findView(R.id.edit_code);
        sendCodeButton = findView(R.id.btn_send_code);
        agreementText = findView(R.id.txt_agreement);
        contactLink = findView(R.id.txt_contact_us);
        contactLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        contactLink.setOnClickListener(v -> openContactPage(v));
        SpannableString spanString = null;
        String agreeTip = getString(R.string.login_agreement_text);
        String serviceAgree = getString(R.string.service_agree);
        String privacyAgree = getString(R.string.privacy_agree);
        // Span bounds come from the first occurrence of each phrase in the agreement text, with an
        // exclusive end. For example, a 6-character phrase found at index 10 spans 10 to 16.
        int servicePos1 = agreeTip.indexOf(serviceAgree);
        int servicePos2 = agreeTip.indexOf(serviceAgree) + serviceAgree.length();
        int privacyPos1 = agreeTip.indexOf(privacyAgree);
        int privacyPos2 = agreeTip.indexOf(privacyAgree) + privacyAgree.length();
        spanString = new SpannableString(agreeTip);
        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ARouter.getInstance().build("/web/view")
                        .withString("url", WebUrls.serviceAgreeUrl).withString("title",
                                getString(R.string.service_agree))
                        .navigation();
            }
        };
        spanString.setSpan(span1, servicePos1, servicePos2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan span2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ARouter.getInstance().build("/web/view")
                        .withString("url", WebUrls.privacyAgreeUrl).withString("title",
                                getString(R.string.privacy_agree))
                        .navigation();
            }
        };
        spanString.setSpan(span2, privacyPos1, privacyPos2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setLinkTextColor(ContextCompat.getColor(this, R.color.tx_app_color));
        agreementText.setText(spanString);
        // LinkMovementMethod is what makes the ClickableSpans react to taps; without it the links
        // render but clicks do nothing.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        loginButton = findView(R.id.btn_login);
        loginButton.setOnClickListener(v -> attemptLogin(v));
        sendCodeButton.setOnClickListener(v -> sendVerificationCode(v));
        // Listeners are bound last because they use loginButton, which is assigned just above.
        bindInputListeners();
    }

    @Override
    public void requestData() {

    }

    /**
     * Both presenter callbacks use the same popup path. Content that lacks "10500" shows nothing.
     */
    @Override
    public void onBanned(String content) {
        showBanPopup(content);
    }

    @Override
    public void onBanMessage(String content) {
        showBanPopup(content);
    }


    @Override
    public void onLoginSuccess(LoginEntity loginEntity) {
        ToastUtils.show(getString(R.string.login_success));
        // The alias and tag calls use sequence numbers 1 and 2 to tell their callbacks apart, and
        // every logged-in user gets the "user_all" tag.
        JPushInterface.setAlias(this, 1, loginEntity.getUserId());
        Set<String> tags = new HashSet();
        tags.add("user_all");
        JPushInterface.setTags(this, 2, tags);
        AppState.getInstance().setUserId(loginEntity.getUserId());
        AppState.getInstance().setNickName(loginEntity.getNickname());
        // The token is stored with a "Bearer " prefix, so readers of AppState get a ready-made
        // authorization value.
        AppState.getInstance().setToken("Bearer " + loginEntity.getAccessToken());
        // LoginEvent is posted before navigating to the redirect route and RefreshEvent after it,
        // then the screen closes.
        EventBus.getDefault().post(new LoginEvent());
        if(!TextUtils.isEmpty(redirectUrl)) {
            ARouter.getInstance().build(redirectUrl).with(getIntent().getExtras()).navigation();
        }
        EventBus.getDefault().post(new RefreshEvent());
        finish();
    }

    /**
     * The clicked view is ignored; this only opens the contact route.
     */
    public static void openContactPage(View view) {
        ARouter.getInstance().build("/mine/contact").navigation();
    }

    public final void updateLoginButtonEnabled() {
        // Requires at least 11 trimmed phone characters and 4 trimmed code characters. The
        // agreement box is not considered here, which is why attemptLogin checks it separately.
        loginButton.setEnabled(phoneEdit.getText().toString().trim().length() >= 11 && codeEdit.getText().toString().trim().length() >= 4);
    }

    public final void requestAccountCheck(final String phone) {
        presenter.checkAccount(phone);
    }

    public final void requestPrivacyPermission() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            OaidHelper requester = new OaidHelper(this);
            requester.request(this);
        }
    }

    public final void bindInputListeners() {
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Send is enabled for lengths of 11 or more while no countdown runs, but the
                // account check fires only at exactly 11.
                sendCodeButton.setEnabled(s.length() >= 11 && countdownDisposable == null);
                updateLoginButtonEnabled();
                if(s.length() == 11) {
                    requestAccountCheck(s.toString());
                } else {
                    // Any length other than 11 unticks the agreement box. For example, at 12
                    // characters with a 4-character code, unticking also disables login through
                    // the box's listener.
                    agreeCheckBox.setChecked(false);
                }
            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButtonEnabled();
            }
        });
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The box drives the login button only while both trimmed lengths pass. Otherwise
                // updateLoginButtonEnabled has already left the button disabled.
                if(phoneEdit.getText().toString().trim().length() >= 11
                        && codeEdit.getText().toString().trim().length() >= 4) {
                    loginButton.setEnabled(isChecked);
                }
            }
        });
    }

    public final void showBanPopup(String content) {
        // Messages containing 10500 open the ban popup with the part after the first comma
        if(!StringUtils.isEmpty(content)) {
            if(content.contains("10500")) {
                // For example, content "10500,30" gives the popup "30".
                String time = content.split(",")[1];
                BanLoginPopup popup = new BanLoginPopup(this, time);
                popup.setPopupGravity(Gravity.CENTER).showPopupWindow();
                // The confirm listener is attached after the popup is shown, and a click only
                // dismisses it.
                popup.setConfirmClickListener(v -> popup.dismiss());
            }
        }
    }
}
