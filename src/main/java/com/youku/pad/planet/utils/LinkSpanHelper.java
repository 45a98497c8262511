package com.youku.pad.planet.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.taobao.android.nav.Nav;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkSpanHelper {


    public static SpannableString createLinkText(CharSequence text, View.OnClickListener onClickListener) {
        List<LinkInfo> linkInfoList = new ArrayList<>();
        CharSequence linkText = collectLinks(text, linkInfoList);
        SpannableString spannableString = new SpannableString(linkText);
        for (LinkInfo linkInfo : linkInfoList) {
            if (linkInfo.mStart != -1) {
                spannableString.setSpan(new LinkSpan(linkInfo.mUrl, onClickListener), linkInfo.mStart, linkInfo.mStart + linkInfo.mLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    private static CharSequence findLinks(CharSequence source, List<LinkInfo> linkInfos) {
        Pattern p = Pattern.compile("youku://([a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>])+|((http[s]{0,1})://[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z]{2,4})(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)");
        Matcher m = p.matcher(source);
        StringBuffer sb = new StringBuffer();
        int length = 0;
        while (m.find()) {
            String url = m.group();
            LinkInfo linkInfo = new LinkInfo(m.start() - length, " [传送门] ".length(), url);
            linkInfos.add(linkInfo);
            length += url.length() - " [传送门] ".length();
            // The label contains no $ or backslash, so appendReplacement inserts it literally.
            // appendTail then keeps the text after the last match.
            m.appendReplacement(sb, " [传送门] ");
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static CharSequence collectLinks(CharSequence sequence, List<LinkInfo> linkInfos) {
        return findLinks(sequence, linkInfos);
    }

    static class LinkInfo {
        private String mUrl;
        private int mStart;
        private int mLength;

        public LinkInfo(int start, int length, String url) {
            mStart = start;
            mLength = length;
            mUrl = url;
        }
    }

    private static class LinkSpan extends ClickableSpan {

        private String mUrl;
        private View.OnClickListener mClickListener;

        public LinkSpan(String url, View.OnClickListener clickListener) {
            mUrl = url;
            mClickListener = clickListener;
        }

        @Override
        public void onClick(View widget) {
            if (!TextUtils.isEmpty(mUrl)) {
                if (!mUrl.startsWith("http://") && !mUrl.startsWith("https://") && !mUrl.startsWith("youku://")) {
                    mUrl = "http" + mUrl;
                }
                // Navigation happens before the listener runs, and both are skipped for an empty
                // URL.
                Nav.from(widget.getContext()).toUri(mUrl);
                if (mClickListener != null) {
                    mClickListener.onClick(widget);
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            // Draws the label as blue text without the default underline.
            ds.setColor(0xff2692ff);
        }
    }

}
