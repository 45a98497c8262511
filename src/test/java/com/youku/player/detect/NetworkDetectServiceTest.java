package com.youku.player.detect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.draralor.utils.AppContextHolder;

import com.youku.player.detect.service.NetworkDetectService;
import com.youku.player.detect.tools.Command;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetworkDetectServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void clearDetectTarget() {
        System.clearProperty("pad.detect.url");
    }

    @Test
    public void theServiceWritesTheDetectionReportAfterTheCallersInfo() throws Exception {
        // The ping, dig and DNS detectors' fixed hosts are this machine.
        System.setProperty("pad.detect.url", "http://127.0.0.1");
        AppContextHolder.mContext = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetworkDetectService.class)
                .putExtra("method", 2).putExtra("namePrefix", "playerror").putExtra("infoString", "vid=v20101");
        Robolectric.buildService(NetworkDetectService.class, intent).create().startCommand(0, 1);

        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "detect");
        File[] files = null;
        for (int i = 0; i < 600 && (files == null || files.length == 0); i++) {
            Thread.sleep(100);
            files = dir.listFiles();
        }
        assertNotNull(files);
        String report = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(files[0].getName(), files[0].getName().startsWith("playerror_"));
        assertTrue(report, report.startsWith("vid=v20101"));
        assertTrue(report, report.contains("youku_config:") && report.contains("k_timeout=10"));
        assertTrue(report, report.contains("Ping检测:") && report.contains("Dig检测:"));
    }

    @Test
    public void theReportKeepsTheSystemPropertiesButTheExcludedOnes() throws Exception {
        // A device's getprop, first on the detectors' command path.
        File bin = folder.newFolder("bin");
        File getprop = new File(bin, "getprop");
        Files.write(getprop.toPath(), ("#!/bin/sh\necho '[ro.product.model]: [pad]'\n"
                + "echo '[dalvik.vm.heapsize]: [256m]'\n").getBytes(StandardCharsets.UTF_8));
        assertTrue(getprop.setExecutable(true));
        Field builder = Command.class.getDeclaredField("processBuilder");
        builder.setAccessible(true);
        Map<String, String> env = ((ProcessBuilder) builder.get(null)).environment();
        String path = env.get("PATH");
        env.put("PATH", bin + File.pathSeparator + path);
        try {
            System.setProperty("pad.detect.url", "http://127.0.0.1");
            String[] report = new String[1];
            CountDownLatch done = new CountDownLatch(1);
            new DetectLogger(RuntimeEnvironment.getApplication(), (text, file) -> {
                report[0] = text;
                done.countDown();
            }).detect();
            assertTrue(done.await(60, TimeUnit.SECONDS));
            assertTrue(report[0], report[0].contains("[ro.product.model]: [pad]"));
            assertFalse(report[0], report[0].contains("dalvik.vm.heapsize"));
        } finally {
            env.put("PATH", path);
        }
    }
}
