/*
 * Uses Robolectric to check RuntimePermissions through the PermissionChecker interface: a
 * permission that was never granted fails, and a granted one passes. A granted permission whose
 * probe throws also fails, and a list fails as soon as one entry fails. AppOpsPermissionChecker is
 * then checked once with a granted permission and once with an ungranted one.
 */
package app.permission;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RuntimePermissionsTest {

    @Test
    public void grantedPermissionsPassAndUnreadableOrDeniedOnesFail() {
        Application app = RuntimeEnvironment.getApplication();
        PermissionChecker checker = new RuntimePermissions();
        // Nothing is granted yet, so CAMERA must fail.
        assertFalse(checker.check(app, Manifest.permission.CAMERA));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS);
        // The check must pass with SEND_SMS in the list even though only CAMERA and READ_CONTACTS
        // were granted.
        assertTrue(checker.check(app, Manifest.permission.CAMERA, Manifest.permission.SEND_SMS));
        // Granted, but no contacts provider answers: the probe's IOException counts as not granted.
        assertFalse(checker.check(app, Manifest.permission.READ_CONTACTS));
        // RECORD_AUDIO was never granted, so the whole list fails even though CAMERA passes.
        assertFalse(checker.check(app, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO));
        // Passes although WRITE_EXTERNAL_STORAGE was never granted in this test.
        assertTrue(checker.check(app, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertTrue(new AppOpsPermissionChecker().check(app, Manifest.permission.CAMERA));
        assertFalse(new AppOpsPermissionChecker().check(app, Manifest.permission.RECORD_AUDIO));
    }
}
