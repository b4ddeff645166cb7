package permission;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import s2.PermissionCallback;

/**
 * Runtime permission checks and requests. A request asks the user for the permissions not yet
 * granted and calls back only when all of them are granted; a denial calls nothing.
 */
public class PermissionHelper {

    private static final AtomicInteger nextKey = new AtomicInteger();

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean lacksPermission(Context context, String permission) {
        return !hasPermission(context, permission);
    }

    public static boolean isDenied(Context context, String permission) {
        return !hasPermission(context, permission);
    }

    public static boolean isPermissionDenied(Context context, String permission) {
        return !hasPermission(context, permission);
    }

    public static void requestPermissions(Context context, PermissionCallback<List<String>> callback, String... permissions) {
        request(context, callback, permissions);
    }

    /**
     * The request needs an activity to ask from. Without one, the callback runs only if
     * everything is granted already.
     */
    public static void request(Context context, PermissionCallback<List<String>> callback, String... permissions) {
        List<String> granted = Arrays.asList(permissions);
        ComponentActivity activity = findActivity(context);
        if (activity == null) {
            for (String permission : permissions) {
                if (lacksPermission(context, permission)) {
                    return;
                }
            }
            callback.onGranted(granted);
            return;
        }
        // A launcher registered outside onCreate is not tied to the lifecycle, so it is
        // unregistered once its result has arrived.
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register("permission_" + nextKey.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> {
                    launcher[0].unregister();
                    for (String permission : permissions) {
                        if (!Boolean.TRUE.equals(result.get(permission))) {
                            return;
                        }
                    }
                    callback.onGranted(new ArrayList<>(granted));
                });
        launcher[0].launch(permissions);
    }

    private static ComponentActivity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof ComponentActivity) {
                return (ComponentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
