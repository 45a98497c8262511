package com.zalmefen.view;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.youku.pad.R;
import com.youku.pad.stub.content.ContentStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DisplayWebViewTest {

    @Test
    public void landingPageLoadsTheAdClickUrl() {
        String url = ContentStandIn.host() + "/ad/ad1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisplayWebView.class).putExtra("url", url);

        DisplayWebView page = Robolectric.buildActivity(DisplayWebView.class, intent).setup().get();

        WebView webView = page.findViewById(R.id.webView);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }
}
