package com.youku.vic.interaction.plugins;

import android.app.Application;
import android.taobao.windvane.extra.uc.WVUCWebView;

import com.taobao.weex.WXSDKInstance;
import com.youku.vic.container.layer.GestureThroughLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The H5 and Weex plugins tell their page what the player does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PagePluginsTest {

    private static final Map<String, Object> FULL_SCREEN = Collections.<String, Object>singletonMap("screenMode", 1);

    @Test
    public void theH5PageHearsOfAScreenModeChange() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        H5WindVanePlugin plugin = new H5WindVanePlugin(app);
        plugin.mVICLayer = new GestureThroughLayer(app);
        Field webView = H5WindVanePlugin.class.getDeclaredField("webView");
        webView.setAccessible(true);

        plugin.playerChangeScreenModel(FULL_SCREEN);

        String script = shadowOf(((WVUCWebView) webView.get(plugin)).mWebView).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("\"vicExternalPlayerScreenModeChangeEvent\""));
    }

    @Test
    public void theWeexPageHearsOfAScreenModeChange() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> events = new ArrayList<>();
        WeexPlugin plugin = new WeexPlugin(app);
        plugin.mVICLayer = new GestureThroughLayer(app);
        plugin.mWXSDKInstance = new WXSDKInstance(app) {
            @Override
            public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
                events.add(eventName);
            }
        };

        plugin.playerChangeScreenModel(FULL_SCREEN);

        assertEquals(Collections.singletonList("vicExternalPlayerScreenModeChangeEvent"), events);
    }
}
