/*
 * Maps Fragment classes to fixed tag strings, falling back to the class name for any class not
 * registered.
 */
package tab;

import android.text.TextUtils;

import com.peltario.mall.module.index.IndexFragment;

import java.util.HashMap;

public class TabTagRegistry {

    public static HashMap<Class, String> tagMap = new HashMap<>();

    static {
        tagMap.put(IndexFragment.class, "URL/home");

    }

    /**
     * 根据class 查找对应的tag，未登记时返回类名
     */
    public static String getTagFor(Class tClass) {
        String tag = tagMap.get(tClass);
        // A missing or empty entry yields the fully qualified class name from getName().
        return TextUtils.isEmpty(tag) ? tClass.getName() : tag;
    }
}
