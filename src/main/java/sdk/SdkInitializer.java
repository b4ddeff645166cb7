package sdk;

import android.app.Application;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;
import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.peltario.mall.customactivityoncrash.activity.DefaultErrorActivity;

/**
 * Third-party SDKs set up at process start, before any consent (push waits for the privacy
 * consent, see BaseApplication.initPush).
 */
public class SdkInitializer {

    /**
     * Installs the crash handler, which shows the app's own error screen (restart, close, details
     * and upload) instead of the system crash dialog.
     */
    public static void init(Application application) {
        CustomActivityOnCrash.install(application);
        CaocConfig.Builder.create()
                .errorActivity(DefaultErrorActivity.class)
                .apply();
    }
}
