package navigation;

import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Callback for in-app navigation. An interrupted navigation (a guest stopped by an interceptor)
 * goes to the login page, which opens the original route with its extras after a successful
 * login ("redirect_url"). A route missing from the route table is only logged.
 */
public class NavigationCallback extends NavCallback {

    @Override
    public void onArrival(Postcard postcard) {
    }

    @Override
    public void onLost(Postcard postcard) {
        Log.w("NavigationCallback", "no route for " + postcard.getPath());
    }

    @Override
    public void onInterrupt(Postcard postcard) {
        // with() replaces the extras, so redirect_url is added after the original extras.
        ARouter.getInstance().build("/login/login")
                .with(postcard.getExtras())
                .withString("redirect_url", postcard.getPath())
                .navigation(postcard.getContext());
    }
}
