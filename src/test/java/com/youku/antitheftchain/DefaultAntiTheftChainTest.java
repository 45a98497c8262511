package com.youku.antitheftchain;

import android.app.Application;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import com.youku.antitheftchain.exception.AntiTheftChainException;
import com.youku.antitheftchain.interfaces.AntiTheftChain;
import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.antitheftchain.interfaces.AntiTheftChainConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DefaultAntiTheftChainTest {

    @Test
    public void ckeyNeedsTheSecurityGuardAndNamesTheVideo() throws Exception {
        AntiTheftChain chain = new DefaultAntiTheftChain();
        AntiTheftChainConfig config = new AntiTheftChainConfig();
        config.setVid("XMTIzNDU2");
        config.setClientType(AntiTheftChainClientType.Internal);
        try {
            chain.getCkey(config);
            fail("a ckey before initSecurityGuard");
        } catch (AntiTheftChainException expected) {
        }

        chain.initSecurityGuard(RuntimeEnvironment.getApplication(), AntiTheftChainClientType.Internal);
        String plain = new String(Base64.decode(chain.getCkey(config), Base64.URL_SAFE));
        assertTrue(plain, plain.startsWith("XMTIzNDU2|Internal|"));
    }
}
