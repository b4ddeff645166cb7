package utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bun.miitmdid.core.InfoCode;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Reads the device's OAID through the MSA SDK and hands it to the listener once, on the main
 * thread. When the SDK gives no OAID (device or vendor unsupported, SDK error) the listener gets
 * an empty string, so callers can go on without it.
 */
public class OaidHelper {

    public interface OaidListener {
        void onOaidReceived(String oaid);
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean delivered;

    public OaidHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public void request(OaidListener listener) {
        int code = MdidSdkHelper.InitSdk(context, true, supplier -> deliver(listener, oaidOf(supplier)));
        // OK means the listener has run already and DELAY that it will run later; with any other
        // code the SDK does not call it.
        if (code != InfoCode.INIT_INFO_RESULT_OK && code != InfoCode.INIT_INFO_RESULT_DELAY) {
            deliver(listener, "");
        }
    }

    private static String oaidOf(IdSupplier supplier) {
        if (supplier == null || !supplier.isSupported() || supplier.getOAID() == null) {
            return "";
        }
        return supplier.getOAID();
    }

    private synchronized void deliver(OaidListener listener, String oaid) {
        if (delivered) {
            return;
        }
        delivered = true;
        mainHandler.post(() -> listener.onOaidReceived(oaid));
    }
}
