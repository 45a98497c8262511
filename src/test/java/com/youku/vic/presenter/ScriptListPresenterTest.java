package com.youku.vic.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.youku.vic.VICSdk;
import com.youku.vic.container.adapters.model.HttpResponse;
import com.youku.vic.presenter.view.VICPresenterView;
import com.youku.vic.network.vo.VICScriptListVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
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
}
