/*
 * Abstracts what permission handling needs from its host: a Context, the rationale check, and
 * starting intents with or without a result.
 */
package permission;

import android.content.Context;
import android.content.Intent;

public abstract class PermissionRequester {

    public abstract Context getContext();

    public abstract boolean shouldShowRationale(String permission);

    public abstract void startIntent(Intent intent);

    public abstract void startIntentForResult(Intent intent, int requestCode);
}
