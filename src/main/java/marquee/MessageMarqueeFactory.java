/*
 * Builds one marquee row for each lottery win record. Each row is a ConstraintLayout holding a
 * single TextView whose text joins the winner's nickname and the goods name, placed at the start
 * edge and centred vertically.
 */
package marquee;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.gongwen.marqueen.MarqueeFactory;
import com.peltario.mall.entity.LotteryMessageBean;

/**
 * Marquee lines for the lottery home: one line per win, e.g. "恭喜小王获得蓝牙耳机".
 */
public class MessageMarqueeFactory extends MarqueeFactory<ConstraintLayout, LotteryMessageBean.InfoData> {

    private final Context context;

    public MessageMarqueeFactory(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public ConstraintLayout generateMarqueeItemView(LotteryMessageBean.InfoData data) {
        ConstraintLayout layout = new ConstraintLayout(context);
        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // The text stays on one line and ends in an ellipsis, so a long goods name is cut off
        // instead of wrapping and making the row taller.
        text.setSingleLine(true);
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setText("恭喜" + data.getNickName() + "获得" + data.getGoodsName());
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // Tying start, top and bottom to the parent keeps the text left-aligned and vertically
        // centred within the row's height.
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        layout.addView(text, params);
        return layout;
    }
}
