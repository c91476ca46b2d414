package com.obraren.tool.web;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The handles are listed in test resources, META-INF/services.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleLauncherTest {
    static final List<String> tried = new ArrayList<>();

    public static class FirstHandle extends BaseModuleProtocolHandle {
        @Override
        protected boolean doLaunchSelf(Context context, String uri) {
            tried.add("first");
            return uri.startsWith("first://");
        }
    }

    public static class SecondHandle extends BaseModuleProtocolHandle {
        @Override
        protected boolean doLaunchSelf(Context context, String uri) {
            tried.add("second");
            return uri.startsWith("second://") || uri.startsWith("first://");
        }
    }

    @Test
    public void handlesAreChainedInOrderAndTheFirstThatTakesTheUriWins() {
        Application app = RuntimeEnvironment.getApplication();
        ModuleLauncher.loadHandles(app);
        ModuleLauncher launcher = new ModuleLauncher();

        assertTrue(launcher.launch(app, "second://page"));
        assertEquals(Arrays.asList("first", "second"), tried);
        tried.clear();
        assertTrue(launcher.launch(app, "first://page"));
        assertEquals(Arrays.asList("first"), tried);
        assertFalse(launcher.launch(app, "other://page"));
    }
}
