/*
 * Backs the chat room's "more" menu list with plain TextView rows built in code, one row per
 * string. Rows handed back through convertView are reused, so a row's style is set only once and
 * each later call changes only its text.
 */
package p3;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the chat room's "more" menu, one text per row.
 */
public class MoreMenuAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> items;

    public MoreMenuAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are added to or removed from
        // the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any recycled row was created by this method, so the cast to TextView holds.
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(context);
            // Converts 12dp to pixels for this display. The row gets 12dp of padding above and
            // below, and twice that, 24dp, at the left and right.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    context.getResources().getDisplayMetrics());
            row.setPadding(padding * 2, padding, padding * 2, padding);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            row.setTextColor(Color.parseColor("#333333"));
        }
        row.setText(items.get(position));
        return row;
    }
}
