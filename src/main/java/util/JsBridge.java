package util;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

/**
 * Methods a page can call on the native side, added to a WebView as "beibei", e.g.
 * {@code beibei.toast("saved")}. WebView calls them on a background thread; each is handed to
 * the callback on the main thread.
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

    public JsBridge(Context context, Callback callback) {
        this.mainHandler = new Handler(context.getMainLooper());
        this.callback = callback;
    }

    @JavascriptInterface
    public void close() {
        mainHandler.post(callback::onClose);
    }

    @JavascriptInterface
    public void postMessage(String value) {
        mainHandler.post(() -> callback.onPostMessage(value));
    }

    @JavascriptInterface
    public void openWebView(String url, String title, boolean drawDom) {
        mainHandler.post(() -> callback.onOpenWebView(url, title, drawDom));
    }

    @JavascriptInterface
    public void saveImage() {
        mainHandler.post(callback::onSaveImage);
    }

    @JavascriptInterface
    public void toast(String value) {
        mainHandler.post(() -> callback.onToast(value));
    }

    @JavascriptInterface
    public void showExitDialog(boolean show) {
        mainHandler.post(() -> callback.onShowExitDialog(show));
    }

    @JavascriptInterface
    public void setNavBarHidden(boolean hidden) {
        mainHandler.post(() -> callback.onSetNavBarHidden(hidden));
    }
}
