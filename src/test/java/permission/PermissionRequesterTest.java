/*
 * Checks the two requesters that start intents: one built on a plain context, one on an activity.
 * The context requester adds FLAG_ACTIVITY_NEW_TASK and refuses to start for a result, while the
 * activity requester passes the request code through.
 */
package permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionRequesterTest {

    @Test
    public void contextStartsWithNewTaskAndRefusesResults() {
        Application app = RuntimeEnvironment.getApplication();
        // The requester is built on the application, not an activity.
        ContextRequester requester = new ContextRequester(app);
        requester.startIntent(new Intent("mall.TEST"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        // A start from outside an activity needs NEW_TASK, and the requester set it.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        try {
            requester.startIntentForResult(new Intent("mall.TEST"), 1);
            // Reached only if no exception was thrown.
            throw new AssertionError("a context can't start for a result");
        } catch (UnsupportedOperationException expected) {
            assertEquals("Unsupported operation.", expected.getMessage());
        }
    }

    @Test
    public void activityStartsForResult() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The request code 7 reaches the started-for-result record unchanged.
        new ActivityRequester(activity).startIntentForResult(new Intent("mall.TEST"), 7);
        assertEquals(7, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }
}
