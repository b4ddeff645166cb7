/*
 * Pairs a tab's data with the Fragment class to create for it and a tag string; TabViewHolder
 * reads info and fragmentClass.
 */
package tab;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

public class TabInfo<T> implements Serializable {
    public T info;
    public Class<? extends Fragment> fragmentClass;
    public String tag;

    public TabInfo(T info, Class<? extends Fragment> fragmentClass, String tag) {
        this.info = info;
        this.fragmentClass = fragmentClass;
        this.tag = tag;
    }
}
