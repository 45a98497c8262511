package com.youku.vic.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;

import com.youku.vic.VICSdk;
import com.youku.vic.container.VICContainer;
import com.youku.vic.container.adapters.model.HttpResponse;
import com.youku.vic.container.event.VICEvent;
import com.youku.vic.container.event.VICEventManager;
import com.youku.vic.container.event.observer.VICObserver;
import com.youku.vic.modules.util.ConfigFileLoader;
import com.youku.vic.presenter.view.VICPresenterView;
import com.youku.vic.network.vo.VICPluginModelVO;
import com.youku.vic.network.vo.VICPluginTemplateVO;
import com.youku.vic.network.vo.VICScriptListVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScriptListPresenterTest {

    @Test
    public void loadsTheInteractiveScriptsOfTheVideo() throws Exception {
        VICSdk.init(Robolectric.buildActivity(Activity.class).setup().get());
        assertTrue(VICSdk.checkSwitchAndInit());
        final VICScriptListVO[] scripts = new VICScriptListVO[1];
        Map<String, Object> params = new HashMap<>();
        params.put("videoId", "v20101");
        new ScriptListPresenter(new VICPresenterView() {
            @Override
            public void onLoadComplete(Object result, HttpResponse response) {
                scripts[0] = (VICScriptListVO) result;
            }
        }).requestScripts(params);
        for (int i = 0; i < 250 && scripts[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertNotNull(scripts[0]);
        assertEquals(1, scripts[0].getScriptList().size());
        assertEquals("片头彩蛋", scripts[0].getScriptList().get(0).getStageList().get(0).getTitle());
        VICSdk.destroy();
    }

    @Test
    public void aRenderConfigWithoutModeIsPassedOver() {
        VICPluginModelVO noMode = new VICPluginModelVO(), h5 = new VICPluginModelVO();
        h5.setMode("H5");
        VICPluginTemplateVO template = new VICPluginTemplateVO();
        template.setRenderConfigPriorityList(Arrays.asList(noMode, h5));
        assertSame(h5, template.getVICPluginModelVO());
    }

    @Test
    public void readsAConfigFileWhoseChineseTextCrossesTheReadBuffer() throws Exception {
        String text = "a".repeat(1023) + "片头彩蛋";
        File file = File.createTempFile("vic_layers", ".json");
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        assertEquals(text, ConfigFileLoader.loadConfigFile(RuntimeEnvironment.getApplication(), Uri.fromFile(file)));
    }

    @Test
    public void anObserverRegisteredDuringDeliveryLeavesTheEventToTheOthers() {
        final VICEventManager events = new VICEventManager(new VICContainer(RuntimeEnvironment.getApplication()));
        final List<String> received = new ArrayList<>();
        final VICObserver later = event -> received.add("later");
        events.registerEvent("VIC.Event.Test", event -> events.registerEvent("VIC.Event.Test", later));
        events.registerEvent("VIC.Event.Test", event -> received.add("second"));
        events.postEvent(new VICEvent("VIC.Event.Test"));
        assertEquals(Arrays.asList("second"), received);
    }
}
