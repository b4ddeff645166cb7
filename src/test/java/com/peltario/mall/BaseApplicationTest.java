/*
 * Checks how the BaseApplication starts up under Robolectric. The API and websocket addresses must
 * point at the test server, and a real config request to it must succeed. initPush must also be
 * able to start push by hand when no privacy consent is stored.
 */
package com.peltario.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.peltario.mall.entity.ConfigVersionBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.ApiClient;
import app.core.ServerConfig;
import cn.jpush.android.api.JPushInterface;
import mallserver.MallServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowClassUtils.class)
public class BaseApplicationTest {
    static MallServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.get();
    }

    @Test
    public void bootstrapPointsTheApiAtTheConfiguredServer() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        // The application must have taken both addresses from the shared test server.
        assertEquals(server.baseUrl(), ServerConfig.getInstance().getBaseUrl());
        assertEquals(server.wsUrl(), ServerConfig.getInstance().getWsUrl());
        // blockingFirst waits for a real request to the test server. The version it returns must
        // be that of the server's first release.
        ConfigVersionBean config = ApiClient.getApiService().getConfigVersion(1, 1).blockingFirst();
        assertEquals(server.state().releases.get(0).version, config.getVersion());
    }

    @Test
    public void pushStartsWithoutTheNativeSdkLibrary() {
        // No consent stored on a first start, so the Application itself left push alone.
        assertFalse(BaseApplication.getBoolean("privacyIsShow"));
        // On Android 10+ initPush loads msaoaidsec first; the run must get past that line.
        BaseApplication.initPush();
        // After the manual start, push must report that it is initialized and running in debug
        // mode.
        assertTrue(JPushInterface.isInitialized());
        assertTrue(JPushInterface.isDebugMode());
    }
}
