package util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.Objects;

/**
 * Methods a page can call on the native side, added to a WebView as "beibei", e.g.
 * {@code beibei.toast("saved")}. WebView calls them on a background thread; each is handed to
 * the callback on the main thread, and only while the page shown is from the host (and port) of
 * the page the screen opened: a page reached through a link to another site gets no answer.
 */
public class JsBridge {

    public interface Callback {
        void onClose();

        /** A page asks to post a message or event to the other screens. */
        void onPostMessage(String value);

        void onOpenWebView(String url, String title, boolean drawDom);

        /** A page asks to save what it shows to the gallery. */
        void onSaveImage();

        void onToast(String value);

        /** Only a screen with an exit dialog acts on this. */
        default void onShowExitDialog(boolean show) {
        }

        /** Only a screen with a navigation bar of its own acts on this. */
        default void onSetNavBarHidden(boolean hidden) {
        }
    }

    private final Handler mainHandler;
    private final Callback callback;
    private final WebView webView;
    private final String trustedAuthority;

    public JsBridge(Context context, WebView webView, String pageUrl, Callback callback) {
        this.mainHandler = new Handler(context.getMainLooper());
        this.callback = callback;
        this.webView = webView;
        this.trustedAuthority = Uri.parse(pageUrl).getAuthority();
    }

    /** WebView's getUrl may only be read on the main thread, so the page is checked there. */
    private void post(Runnable call) {
        mainHandler.post(() -> {
            String shown = webView.getUrl();
            if (shown != null && Objects.equals(Uri.parse(shown).getAuthority(), trustedAuthority)) {
                call.run();
            }
        });
    }

    @JavascriptInterface
    public void close() {
        post(callback::onClose);
    }

    @JavascriptInterface
    public void postMessage(String value) {
        post(() -> callback.onPostMessage(value));
    }

    @JavascriptInterface
    public void openWebView(String url, String title, boolean drawDom) {
        post(() -> callback.onOpenWebView(url, title, drawDom));
    }

    @JavascriptInterface
    public void saveImage() {
        post(callback::onSaveImage);
    }

    @JavascriptInterface
    public void toast(String value) {
        post(() -> callback.onToast(value));
    }

    @JavascriptInterface
    public void showExitDialog(boolean show) {
        post(() -> callback.onShowExitDialog(show));
    }

    @JavascriptInterface
    public void setNavBarHidden(boolean hidden) {
        post(() -> callback.onSetNavBarHidden(hidden));
    }
}
