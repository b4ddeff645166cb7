package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * One app-wide loading spinner shown over the current activity while a request runs. A new show
 * replaces the one still open; dismiss closes whichever is open.
 */
public class LoadingDialog {

    private static Dialog dialog;

    public static void show(Context context) {
        show(context, true);
    }

    /**
     * @param cancelable whether back and a touch outside close the spinner
     */
    public static void show(Context context, boolean cancelable) {
        Dialog shown = open(context);
        if (shown != null) {
            shown.setCancelable(cancelable);
            shown.setCanceledOnTouchOutside(cancelable);
        }
    }

    /**
     * Back always closes this spinner; a touch outside closes it only when cancelOnTouchOutside.
     */
    public static void showCancelable(Context context, boolean cancelOnTouchOutside) {
        Dialog shown = open(context);
        if (shown != null) {
            shown.setCancelable(true);
            shown.setCanceledOnTouchOutside(cancelOnTouchOutside);
        }
    }

    public static void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    /**
     * A dialog needs an activity window, so nothing is shown for another context or for an
     * activity that is finishing.
     */
    private static Dialog open(Context context) {
        dismiss();
        Activity activity = findActivity(context);
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        Dialog created = new Dialog(activity);
        created.setContentView(new ProgressBar(activity));
        if (created.getWindow() != null) {
            created.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        created.show();
        dialog = created;
        return created;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
