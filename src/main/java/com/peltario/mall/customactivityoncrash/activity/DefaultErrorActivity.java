/*
 * Crash screen that reads a CaocConfig from its intent. onCreate makes sure an AppCompat theme is
 * in place and finishes at once if the intent carries no config. Otherwise it sets up the screen
 * from the config: a restart or close button, an optional details dialog whose copy button puts
 * the full error text on the clipboard, and an optional image. At the end it uploads the stack
 * trace, together with app version, OS, channel, user and device name, through the API client and
 * ignores the response.
 */
package com.peltario.mall.customactivityoncrash.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import app.core.ApiClient;
import app.core.AppState;
import app.core.RequestParams;

import com.peltario.mall.R;
import com.peltario.mall.entity.BaseEntity;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

import cat.ereza.customactivityoncrash.config.CaocConfig;

import io.reactivex.functions.Consumer;

import io.reactivex.schedulers.Schedulers;

import utils.AppUtils;
import utils.DeviceUtils;
import utils.MetaDataUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Shows the details of a crash and lets the user restart or close the app.
 */
public final class DefaultErrorActivity extends AppCompatActivity {

    @SuppressLint("PrivateResource")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checks the theme attribute at that index of the AppCompat styleable; if the current
        // theme lacks it, an AppCompat light theme is applied before setContentView so the layout
        // can inflate.
        TypedArray array = obtainStyledAttributes(R.styleable.AppCompatTheme);
        if (!array.hasValue(115)) {
            setTheme(R.style.Theme_AppCompat_Light_DarkActionBar);
        }
        // The TypedArray is recycled as soon as the single check is done.
        array.recycle();

        setContentView(R.layout.customactivityoncrash_default_error_activity);

        Button restartButton = findViewById(R.id.customactivityoncrash_error_activity_restart_button);

        final CaocConfig config = CustomActivityOnCrash.getConfigFromIntent(getIntent());
        // Returns before any button is wired, so nothing below runs without a config.
        if (config == null) {
            //No crash config in the intent, nothing to show.
            finish();
            return;
        }

        View.OnClickListener listener;
        // Restart is offered only when the config enables it and names an activity to restart;
        // otherwise the same button closes the application.
        if (config.isShowRestartButton() && config.getRestartActivityClass() != null) {
            restartButton.setText(R.string.customactivityoncrash_error_activity_restart_app);
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomActivityOnCrash.restartApplication(DefaultErrorActivity.this, config);
                }
            };
        } else {
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomActivityOnCrash.closeApplication(DefaultErrorActivity.this, config);
                }
            };
        }
        restartButton.setOnClickListener(listener);

        Button moreInfoButton = findViewById(R.id.customactivityoncrash_error_activity_more_info_button);
        // When details are disabled, the button is hidden rather than left without a listener.
        if (config.isShowErrorDetails()) {
            moreInfoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            DefaultErrorActivity.this)
                            .setTitle(R.string.customactivityoncrash_error_activity_error_details_title)
                            .setMessage(CustomActivityOnCrash.getAllErrorDetailsFromIntent(DefaultErrorActivity.this, getIntent()))
                            .setPositiveButton(R.string.customactivityoncrash_error_activity_error_details_close, null)
                            .setNeutralButton(R.string.customactivityoncrash_error_activity_error_details_copy, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    copyErrorDetails(DefaultErrorActivity.this);
                                }
                            });

                    // show() creates and displays the dialog; the message view can only be found
                    // afterwards, which is why the text size is set after this line.
                    AlertDialog dialog = builder.show();

                    TextView textView = dialog.findViewById(android.R.id.message);
                    if (textView != null) {
                        // getDimension already returns pixels, so the unit is COMPLEX_UNIT_PX to
                        // avoid scaling the size a second time.
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.customactivityoncrash_error_activity_error_details_text_size));
                    }
                }
            });
        } else {
            moreInfoButton.setVisibility(View.GONE);
        }

        Integer defaultErrorActivityDrawableId = config.getErrorDrawable();
        ImageView errorImageView = findViewById(R.id.customactivityoncrash_error_activity_image);
        // The drawable is optional; with none configured, the image keeps whatever the layout
        // defines.
        if (defaultErrorActivityDrawableId != null) {
            errorImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), defaultErrorActivityDrawableId, getTheme()));
        }
        // Runs once per onCreate, after the screen is fully set up.
        reportError();
    }

    /**
     * Static entry point used by the dialog's copy button; it only forwards to
     * copyErrorToClipboard.
     */
    public static void copyErrorDetails(DefaultErrorActivity activity) {
        activity.copyErrorToClipboard();
    }

    public final void copyErrorToClipboard() {
        // Reads the same full error text that the details dialog shows.
        String errorInformation = CustomActivityOnCrash.getAllErrorDetailsFromIntent(this, getIntent());

        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        // If the clipboard service is unavailable, nothing is copied and no toast appears.
        if (clipboard != null) {
            ClipData clip = ClipData.newPlainText(getString(R.string.customactivityoncrash_error_activity_error_details_clipboard_label), errorInformation);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(DefaultErrorActivity.this, R.string.customactivityoncrash_error_activity_error_details_copied, Toast.LENGTH_SHORT).show();
        }
    }

    @NonNull
    public static String capitalize(@Nullable String s) {
        // Null or empty input gives an empty string; otherwise only the first character changes,
        // e.g. maker becomes Maker, and text already starting in uppercase is returned unchanged.
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    @NonNull
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The case-sensitive prefix check avoids repeating the manufacturer: manufacturer maker
        // with model maker M1 gives Maker M1, and model M1 also gives Maker M1 through the else
        // branch.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * 上传错误日志
     */
    public void reportError() {
        RequestParams params = new RequestParams();
        // A fixed suffix is appended to the version name after three spaces.
        params.putString("buildVersion", AppUtils.getVersionName(this) + "   r1100");
        params.putString("osSystem", "android");
        params.putString("osVersion", DeviceUtils.getOsVersion());
        // The channel is whatever MetaDataUtils returns for that meta-data key.
        params.putString("appChannel", MetaDataUtils.getMetaData(this, "UMENG_CHANNEL"));
        params.putString("userId", AppState.getInstance().getUserId());
        params.putString("deviceName", getDeviceName());
        params.putString("contentLog", CustomActivityOnCrash.getStackTraceFromIntent(getIntent()));
        // Sent on the IO scheduler with empty consumers, so success and failure are both dropped
        // and the screen never waits for the upload.
        ApiClient.getApiService().uploadDeviceLog(params.buildRequestBody())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseEntity>() {
                    @Override
                    public void accept(BaseEntity baseEntity) {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                });
    }
}
