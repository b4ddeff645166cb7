/*
 * Checks that a tab holder makes its fragment once, hands the menu item to it as an argument and
 * tags it, and that its badge shows a positive count and hides at zero. It also reads the tag
 * registry for a plain class.
 */
package tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.peltario.mall.R;
import com.peltario.mall.module.index.IndexFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TabViewHolderTest {

    @Test
    public void holderMakesItsFragmentOnceTaggedAndShowsBadge() {
        // A menu item for the route /home/page/index.
        MenuTab menu = new MenuTab("首页", "/home/page/index", 0, 0);
        TabViewHolder holder = new TabViewHolder(RuntimeEnvironment.getApplication(), new TabInfo<>(menu, IndexFragment.class, "index"));
        // For the route /home/page/index the holder's tag is URL/home.
        assertEquals("URL/home", holder.getTag());
        // Both calls return the same fragment, so it is made once.
        assertSame(holder.getFragment(), holder.getFragment());
        // The menu item reaches the fragment under the MenuTabInfo argument key.
        assertSame(menu, holder.getFragment().getArguments().getSerializable("MenuTabInfo"));
        holder.setMsgNumber(3);
        android.widget.TextView badge = holder.getView().findViewById(R.id.tv_msg_number);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
        // At zero the badge is INVISIBLE, which keeps its space in the layout.
        holder.setMsgNumber(0);
        assertEquals(View.INVISIBLE, holder.getView().findViewById(R.id.tv_msg_number).getVisibility());
        // For String.class the registry gives the class's full name.
        assertEquals(String.class.getName(), TabTagRegistry.getTagFor(String.class));
    }
}
