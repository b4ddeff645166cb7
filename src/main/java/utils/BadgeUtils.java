package utils;

import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.widget.MsgView;

/**
 * Unread badges on a flyco MsgView. A count of 0 or less shows a small dot, 1 to 9 a round
 * badge, 10 to 99 a pill, and more than 99 the text "99+".
 */
public class BadgeUtils {

    public static void show(MsgView msgView, int count) {
        ViewGroup.LayoutParams params = msgView.getLayoutParams();
        DisplayMetrics dm = msgView.getResources().getDisplayMetrics();
        msgView.setVisibility(View.VISIBLE);
        if (count <= 0) {
            msgView.setStrokeWidth(0);
            msgView.setText("");
            params.width = (int) (5 * dm.density);
            params.height = (int) (5 * dm.density);
        } else {
            params.height = (int) (18 * dm.density);
            if (count < 10) {
                params.width = (int) (18 * dm.density);
                msgView.setText(String.valueOf(count));
            } else {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                msgView.setPadding((int) (6 * dm.density), 0, (int) (6 * dm.density), 0);
                msgView.setText(count < 100 ? String.valueOf(count) : "99+");
            }
        }
        msgView.setLayoutParams(params);
    }

    public static void setCount(MsgView msgView, int count) {
        show(msgView, count);
    }

    /**
     * The same badge with a 1dp white ring, so it stands out over an icon.
     */
    public static void setCountWithStyle(MsgView msgView, int count) {
        show(msgView, count);
        msgView.setStrokeColor(Color.WHITE);
        // MsgView takes the stroke width in dp.
        msgView.setStrokeWidth(1);
    }
}
