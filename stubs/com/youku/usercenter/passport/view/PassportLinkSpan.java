// Stand-in for the Passport sign-in SDK: a link in its texts that opens its page in the SDK's web screen.
package com.youku.usercenter.passport.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.youku.usercenter.passport.activity.MiscActivity;
import com.youku.usercenter.passport.statistics.PassportTracker;

public class PassportLinkSpan extends ClickableSpan {
    private final Context mContext;
    private final String mUrl;
    private final String mText;
    private final int mColor;
    private final String mPage;

    public PassportLinkSpan(Context context, String url, String text, int color, String page) {
        mContext = context;
        mUrl = url;
        mText = text;
        mColor = color;
        mPage = page;
    }

    @Override
    public void onClick(View widget) {
        if (mUrl == null) {
            return;
        }
        PassportTracker.trackClick(mPage, "link", mText);
        Intent intent = new Intent(mContext, MiscActivity.class);
        intent.putExtra("type", "webview");
        intent.putExtra("url", mUrl);
        mContext.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(mColor);
        ds.setUnderlineText(false);
    }
}
