/*
 * Shows a web page in a WebView, taking its URL and title from the HomePageActivity page config
 * entry whose tabType is 6, and appends the user's token when the URL ends with a token parameter.
 * setupWebView sends "alipay" links to an external app or a download prompt, loads http links in
 * place, and replaces the page with a tap-to-reload error view when the main frame's host lookup
 * fails. A JsBridge exposed to the page as "beibei" lets it close the host, post EventBus
 * messages, save a screenshot to the gallery, show toasts, set a nav-bar flag and open another web
 * view route. loadFailed is shared by the error callback, onPageFinished and the reload handler.
 */
package com.peltario.mall.module.other;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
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
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;

import org.greenrobot.eventbus.EventBus;

import com.m7.imkfsdk.utils.ImageUtils;
import com.peltario.mall.R;
import com.peltario.mall.base.BaseBarFragment;
import com.peltario.mall.entity.PageConfigEntity;
import com.peltario.mall.module.home.HomePageActivity;
import com.peltario.mall.popup.SystemMessagePopup;

import j3.JsMessageEvent;

import app.core.AppState;

import com.alibaba.android.arouter.launcher.ARouter;

import util.ImageLoader;
import util.JsBridge;
import util.StringUtils;

import com.gyf.immersionbar.ImmersionBar;

public class OtherFragment extends BaseBarFragment {

    public View errorView;
    public WebView webView;
    public String url;
    /**
     * Set true once an alipay link has been handed to another app.
     */
    public boolean alipayOpened;
    /**
     * Set by a main-frame host lookup failure and cleared by the reload tap; while it is true,
     * onPageFinished leaves the error view showing.
     */
    public boolean loadFailed;
    /**
     * Holds the last value the page sent through onSetNavBarHidden.
     */
    public boolean navBarHidden;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_other;
    }

    @Override
    public void loadData() {
        // The host must be a HomePageActivity, or this cast throws ClassCastException.
        PageConfigEntity entity = ((HomePageActivity) getHostActivity()).getPageConfig();
        if (entity != null) {
            // The first menu entry with tabType 6 supplies the title and URL; later matches are
            // ignored because of the break.
            for (int i = 0; i < entity.getMenuList().size(); i++) {
                if (entity.getMenuList().get(i).getTabType() == 6) {
                    // 设置标题
                    setTitleText(entity.getMenuList().get(i).getTabName());
                    this.url = entity.getMenuList().get(i).getAndroidUrl();
                    break;
                }
            }
        }

        webView = (WebView) findViewOrNull(R.id.fragment_other_webView);
        errorView = findViewOrNull(R.id.fragment_other_error_view);

        // url is assigned only when a tabType 6 entry exists; otherwise it keeps whatever value it
        // already had.
        if (url.contains("?token=") || url.contains("&token=")) {
            String token = AppState.getInstance().getToken().replace("Bearer ", "");
            // The token is appended straight after the parameter, so the URL must end with it: a
            // URL ending in "?token=" with stored token "Bearer abc" becomes "...?token=abc".
            url += token;
        }

        // Runs after the views are found and url is final, because setupWebView loads url at its
        // end.
        setupWebView();
    }

    @Override
    public void initViews(@Nullable Bundle savedInstanceState) {
        setTitleText("");
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        setBarBackground(R.color.color_text_default);
    }

    public final void setupWebView() {
        webView.setWebViewClient(
                new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // After a failed lookup the error view stays up; the page is revealed only
                        // when no failure has been recorded.
                        if (!loadFailed) {
                            errorView.setVisibility(View.GONE);
                            webView.setVisibility(View.VISIBLE);
                        }
                    }

                    // Only the WebResourceRequest variant of this callback is overridden, and it
                    // is annotated for API 23 and above.
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        int errorCode = error.getErrorCode();
                        // Only DNS failures of the main frame trigger the error view; subresource
                        // errors and other codes are ignored.
                        if (request.isForMainFrame() && errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
                            System.out.println("ERROR_HOST_LOOKUP");
                            loadFailed = true;
                            showErrorView();
                        }
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        // Any certificate error cancels the load instead of proceeding.
                        handler.cancel();
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Any URL starting with "alipay" goes to an ACTION_VIEW intent;
                        // startActivity throws when no installed app handles it, and the catch
                        // shows the download prompt instead.
                        if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                            try {
                                // 尝试启动支付宝应用程序
                                getHostActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                alipayOpened = true;
                            } catch (Exception e) {
                                showAlipayPopup();
                            }
                            return true;
                        } else if (url.startsWith("http") || url.startsWith("https")) {
                            // http and https links load in this same WebView.
                            view.loadUrl(url);
                            return true;
                        }
                        // Returning true for other schemes means the WebView neither loads nor
                        // launches them.
                        return true;
                    }
                }
        );

        JsBridge jsBridge = new JsBridge(getHostActivity(), webView, url, new JsBridge.Callback() {
            @Override
            public void onClose() {
                finishHost();
            }

            @Override
            public void onPostMessage(String value) {
                if (!StringUtils.isBlank(value)) {
                    EventBus.getDefault().post(new JsMessageEvent(value));
                }
            }

            @Override
            public void onSaveImage() {
                // Posts to the UI thread because drawing the WebView and touching its views must
                // happen there, whatever thread the bridge calls from.
                getHostActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = captureWebView(webView);
                        boolean success = ImageUtils.saveImageToGallery(getHostActivity(), bitmap);
                        if (success) {
                            // Success is reported to the page by calling its saveImageSuccess()
                            // function; a failed save shows a toast instead.
                            webView.loadUrl("javascript:" + "saveImageSuccess()");
                        } else {
                            Toast.makeText(getHostActivity(), getString(R.string.copy_fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onToast(String value) {
                Toast.makeText(getHostActivity(), value, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSetNavBarHidden(boolean isHidden) {
                navBarHidden = isHidden;
            }

            @Override
            public void onOpenWebView(String url, String title, boolean drawDom) {
                ARouter.getInstance().build("/web/view")
                        .withString("url", url)
                        .withString("title", title)
                        .withBoolean("drawDom", drawDom)
                        .navigation();
            }
        });
        // "beibei" is the global name the page's JavaScript uses to reach the bridge.
        webView.addJavascriptInterface(jsBridge, "beibei");
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Every load is fetched from the network rather than the cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Plain-http subresources are blocked on https pages.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // The chrome client passes alerts to the default handling.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

        // The page is loaded only after the interface and settings are in place, since an added
        // JavaScript interface takes effect on the next load.
        webView.loadUrl(url);
        System.out.println(url);
    }

    /**
     * Offers a download link when no app could open an alipay URL; cancel simply dismisses the
     * popup.
     */
    public final void showAlipayPopup() {
        SystemMessagePopup messagePopup = new SystemMessagePopup(getHostActivity());
        messagePopup.setPopupGravity(Gravity.CENTER).showPopupWindow();
        messagePopup.setTitleText(getString(R.string.alipay_not_installed));
        messagePopup.setConfirmText(getString(R.string.go_to_download));
        messagePopup.setCancelText(getString(R.string.cancel));
        messagePopup.setConfirmListener(v -> {
            openAlipayDownload(messagePopup, v);
        });
        messagePopup.setCancelListener(v -> {
            messagePopup.dismiss();
        });
    }

    /**
     * Opens the Alipay download page through an ACTION_VIEW intent, then dismisses the prompt.
     */
    private void openAlipayDownload(SystemMessagePopup messagePopup, View v) {
        String url = "https://d.alipay.com";
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
        messagePopup.dismiss();
    }


    /**
     * Swaps the WebView for the error view; INVISIBLE keeps the WebView's layout space so it can
     * be shown again after a reload.
     */
    public final void showErrorView() {
        errorView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.INVISIBLE);
        ImageView brokenNetworkImageView = (ImageView) findViewOrNull(R.id.item_front_break_network_icon_view);
        brokenNetworkImageView.setBackgroundResource(R.mipmap.icon_broken_network);
        ImageView loadingView = (ImageView) findViewOrNull(R.id.item_front_page_loading_imageView);
        loadingView.setVisibility(View.GONE);
        ConstraintLayout frontpageBottomLayout = (ConstraintLayout) findViewOrNull(R.id.item_front_page_bottom_layout);
        // Tapping the bottom area shows the loading image, reloads, and clears loadFailed so the
        // next onPageFinished can reveal the page unless another lookup error sets the flag again.
        frontpageBottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageView loadingView = (ImageView) findViewOrNull(R.id.item_front_page_loading_imageView);
                ImageLoader.load(getHostActivity(), R.mipmap.icon_front_page_text, loadingView);
                ImageView brokenNetworkImageView = (ImageView) findViewOrNull(R.id.item_front_break_network_icon_view);
                brokenNetworkImageView.setBackgroundResource(R.mipmap.icon_broken_pencil);
                loadingView.setVisibility(View.VISIBLE);
                webView.reload();
                loadFailed = false;
            }
        });
    }

    public static Bitmap captureWebView(WebView webView) {
        Bitmap screenshot = null;
        // Returns null instead of a bitmap when allocation runs out of memory or when createBitmap
        // rejects a zero width or height, for example before layout.
        try {
            float scale = webView.getScale();
            int width = webView.getWidth();
            // Content height is scaled to screen pixels and rounded: 333 at scale 1.5 gives 499.5
            // + 0.5 = 500.
            int height = (int) (webView.getContentHeight() * scale + 0.5);
            // RGB_565 uses 2 bytes per pixel, so a 1080 by 1500 capture takes about 3.2 MB.
            screenshot = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas c = new Canvas(screenshot);
            webView.draw(c);
            return screenshot;
        } catch (OutOfMemoryError e) {
            // 内存溢出异常
        } catch (Exception e) {
            // 其他异常
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
