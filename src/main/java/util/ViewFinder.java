package util;

import android.view.View;
import android.widget.TextView;

/**
 * Looks up and sets child views of one view by id.
 */
public class ViewFinder {

    public final View root;

    public ViewFinder(View root) {
        this.root = root;
    }

    public static ViewFinder of(View root) {
        return new ViewFinder(root);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) root.findViewById(id);
    }

    public <T extends View> T getView(int id) {
        return findView(id);
    }

    /**
     * Hidden views are INVISIBLE, so they keep their space.
     */
    public ViewFinder setVisible(int id, boolean visible) {
        findView(id).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public ViewFinder setText(int id, CharSequence text) {
        TextView textView = findView(id);
        textView.setText(text);
        return this;
    }
}
