/*
 * Hosts a web page in the app and links it to native features. initViews applies the route
 * arguments url, title and drawDom, then initWebView installs a navigation and error client and a
 * JsBridge whose callbacks close the screen, post events, open further web screens, save a
 * screenshot and switch the exit dialog. initWebView then loads url. Three flags carry state
 * between callbacks: hostLookupFailed joins the error view to page loads, finishOnResume closes
 * the screen after an Alipay hand-off, and showExitDialog changes back handling. onDestroy
 * releases the WebView.
 */
package com.peltario.mall.module.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.m7.imkfsdk.utils.ImageUtils;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarActivity;
import com.peltario.mall.popup.SystemMessagePopup;

import event.LoginEvent;
import event.MessageEvent;

import app.core.WebUrls;

import util.ImageLoader;
import util.JsBridge;
import util.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Other screens, including this one, open it by building this path with url, title and drawDom.
 */
@Route(path = "/web/view")
public class WebActivity extends BaseBarActivity {

    public WebView webView;
    public View errorView;
    /**
     * Set by page script through the bridge. When true and there is no history, back asks the page
     * to show its own dialog instead of finishing.
     */
    public boolean showExitDialog;
    /**
     * Set after an Alipay link is handed to another app, so that coming back to this screen closes
     * it.
     */
    public boolean finishOnResume;
    /**
     * Set when the main frame's host lookup fails. It keeps onPageFinished from hiding the error
     * view and is cleared when the user taps to retry.
     */
    public boolean hostLookupFailed;
    @Autowired
    public String url;
    @Autowired
    public String title;
    @Autowired
    public boolean drawDom;

    @Override
    public void requestData() {

    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        // This must run before any WebView is created, so it comes before setContentView inflates
        // web_view. It lets captureBitmap draw content outside the viewport.
        if (drawDom) {
            WebView.enableSlowWholeDocumentDraw();
        }
        setContentView(R.layout.main_web_activity);
        setTitle(title);
        webView = findView(R.id.web_view);
        errorView = findView(R.id.error_layout);
        Log.d("dev", "url: " + url);
        // url must be non-null here. Welfare pages get a right-hand button that opens the token
        // page.
        if (url.startsWith(WebUrls.welfareUrl)) {
            setRightTextColor(getResources().getColor(R.color.iconPrimary));
            showRightAction(true, getString(R.string.my_token_button), this::openTokenPage);
        }
        initWebView();
    }

    private void openTokenPage(View view) {
        ARouter.getInstance().build("/web/view").withString("url", WebUrls.lotteryRecordUrl + "?token=").withString("title", getString(R.string.my_token_button)).navigation();
    }

    /**
     * 释放WebView
     */
    public final void releaseWebView() {
        // Stops loading, clears cache and history, and detaches the view before destroy. Any
        // exception is swallowed, so onDestroy still reaches super.onDestroy.
        try {
            webView.stopLoading();
            webView.clearCache(true);
            webView.clearHistory();
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }

            webView.destroy();
            // webView is null from here on, so nothing may touch it after onDestroy.
            webView = null;
        } catch (Exception e) {
        }
    }

    /**
     * The client, the bridge and the settings are all applied before loadUrl at the end, so the
     * first page load already uses them.
     */
    public final void initWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // onPageFinished also fires after a failed load. The flag stops it from swapping
                // the error view back out.
                if (!hostLookupFailed) {
                    errorView.setVisibility(View.GONE);
                    WebActivity.this.webView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a main-frame DNS failure shows the error view. Subresource errors and other
                // error codes leave the page as it is.
                if (request.isForMainFrame() && error.getErrorCode() == ERROR_HOST_LOOKUP) {
                    System.out.println("ERROR_HOST_LOOKUP");
                    hostLookupFailed = true;
                    showErrorPageView();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Reject pages whose certificate is invalid
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Alipay scheme links go to an external app via ACTION_VIEW. If no app can take
                // the link, startActivity throws and the fallback popup appears. Returning true
                // means the WebView never tries to load the link itself.
                if (s.startsWith("alipays:") || s.startsWith("alipay")) {
                    try {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(s)));
                        finishOnResume = true;
                    } catch (Exception e) {
                        showSystemMessage();
                    }
                    return true;
                } else if (s.startsWith("http") || s.startsWith("https")) {
                    webView.loadUrl(s);
                    return true;
                } else {
                    return true;
                }
            }
        });

        // Page script calls these callbacks. The bridge receives the starting url as well as the
        // WebView.
        JsBridge jsBridge = new JsBridge(getHostActivity(), webView, url, new JsBridge.Callback() {
            @Override
            public void onClose() {
                finish();
            }

            @Override
            public void onPostMessage(String target) {
                // Empty targets are dropped. Non-empty ones go to EventBus subscribers as a
                // MessageEvent.
                if (!StringUtils.isEmpty(target)) {
                    EventBus.getDefault().post(new MessageEvent(target));
                }
            }

            @Override
            public void onOpenWebView(String url, String title, boolean drawDom) {
                // Stacks a new instance of this screen rather than navigating inside the current
                // one.
                ARouter.getInstance().build("/web/view").withString("url", url).withString("title", title).withBoolean("drawDom", drawDom).navigation();
            }

            @Override
            public void onSaveImage() {
                // Drawing the WebView and calling loadUrl must happen on the UI thread, and
                // JavaScript interface calls run on a different thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // captureBitmap returns null when the capture fails.
                        Bitmap bitmap = captureBitmap(webView);
                        if (ImageUtils.saveImageToGallery(getHostActivity(), bitmap)) {
                            // On success, calls the page's global saveImageSuccess function
                            // through a javascript: URL.
                            webView.loadUrl("javascript:saveImageSuccess()");
                        } else {
                            Toast.makeText(getHostActivity(), getString(R.string.save_failed_pls_check_permission), Toast.LENGTH_SHORT).show();
                        }

                    }
                });

            }


            @Override
            public void onToast(String content) {
                Toast.makeText(getHostActivity(), content, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onShowExitDialog(boolean show) {
                showExitDialog = show;
            }
        });
        // Page script reaches the bridge as window.beibei.
        webView.addJavascriptInterface(jsBridge, "beibei");
        webView.getSettings().setDomStorageEnabled(true); // 开启本地DOM存储
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Every load goes to the network, and http subresources on https pages are blocked.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        webView.loadUrl(url);
        System.out.println(url);
    }

    /**
     * Confirm action of the Alipay fallback popup. It opens the Alipay site in a browser,
     * dismisses the popup and closes this screen.
     */
    private void openAlipay(SystemMessagePopup popup, View view) {
        Uri alipayUrl = Uri.parse("https://d.alipay.com");
        startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
        popup.dismiss();
        finish();
    }

    /**
     * The height is content height times zoom scale, rounded. For example, content height 2000 at
     * scale 1.5 gives (int)(3000 + 0.5) = 3000 px. Width is the view width. RGB_565 uses 2 bytes
     * per pixel, so 1080×3000 takes about 6.5 MB. Returns null on OutOfMemoryError or any other
     * exception.
     */
    public static Bitmap captureBitmap(WebView webView) {
        Bitmap screenshot = null;
        try {
            float scale = webView.getScale(); //webView缩放比例
            int height = (int) (webView.getContentHeight() * scale + 0.5);
            screenshot = Bitmap.createBitmap(webView.getWidth(), height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(screenshot);
            webView.draw(canvas);
        } catch (OutOfMemoryError e1) {
            return null;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
        return screenshot;
    }

    /**
     * Shown when no app handles an Alipay link. Both buttons dismiss the popup and finish the
     * screen, and confirm also opens the Alipay site.
     */
    public final void showSystemMessage() {
        SystemMessagePopup popup = new SystemMessagePopup(getHostActivity());
        popup.setPopupGravity(Gravity.CENTER).showPopupWindow();
        popup.setTitleText(getString(R.string.use_alipay_scan));
        popup.setConfirmText(getString(R.string.look_around));
        popup.setCancelText(getString(R.string.cancel));
        popup.setConfirmListener(v -> openAlipay(popup, v));
        popup.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                finish();
            }
        });
    }

    /**
     * The web view is set INVISIBLE rather than GONE, so it keeps its place in the layout. Each
     * call replaces the retry listener rather than adding another.
     */
    public final void showErrorPageView() {
        errorView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.INVISIBLE);
        ((ImageView) findViewById(R.id.error_msg)).setBackgroundResource(R.drawable.icon_black_warn);
        ((ImageView) findViewById(R.id.refresh)).setVisibility(View.GONE);
        ((ConstraintLayout) findViewById(R.id.error_parent)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On tap, shows a loading animation and reloads the page. Clearing the flag lets
                // the next onPageFinished restore the page, and a repeated lookup failure sets the
                // flag again.
                ImageView refreshView = findViewById(R.id.refresh);
                ImageLoader.loadResource(WebActivity.this, R.drawable.loading, refreshView);
                ((ImageView) findViewById(R.id.error_msg)).setBackgroundResource(R.drawable.icon_warn);
                refreshView.setVisibility(View.VISIBLE);
                webView.reload();
                hostLookupFailed = false;
            }
        });

    }

    /**
     * After login, loads the launch url again, not whichever page is currently shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginAccount(LoginEvent event) {
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Order of checks: page history first, then the page-owned dialog via showDialog(),
        // otherwise finish.
        if (webView.canGoBack()) {
            webView.goBack();
        } else if (showExitDialog) {
            webView.loadUrl("javascript:showDialog()");
        } else {
            finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        releaseWebView();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key while the WebView has history. Otherwise default handling runs,
        // which leads on to onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // True only after an Alipay hand-off succeeded, so returning from the other app closes
        // this screen.
        if (finishOnResume) {
            finish();
        }
    }
}
