/*
 * Builds clickable text for card content. Both entry points first let LinkSpanHelper replace URLs
 * with link-label spans. They then search the text for each topic name from the card and cover
 * each occurrence that is not skipped with a topic span. A topic click reports a schema URL (scene
 * 1) or a topic id (scene 0) to the callback. applyTopicSpans also lays a whole-text content span
 * last, while applyHeaderTopicSpans instead prepends the header topic names and spans header
 * topics before body topics. The same SpannableString is mutated and returned throughout.
 */
package com.youku.pad.planet.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.alibaba.analytics.utils.StringUtils;
import com.youku.pad.R;
import com.youku.pad.planet.list.data.vo.BaseCardContentVO;
import com.youku.pad.planet.list.data.vo.CardTopicVO;

import java.util.HashSet;
import java.util.Set;

public class TopicSpanHelper {

    /**
     * 为整个文本应用超链接和话题span
     *
     * @param context         上下文
     * @param textContent     文本内容
     * @param cardData        卡片对象
     * @param callback        点击事件回调
     */
    public static SpannableString applyTopicSpans(final Context context,
                                                  final String textContent,
                                                  BaseCardContentVO cardData,
                                                  final IContentSpanClickCallBack callback) {
        // 处理链接跳转
        SpannableString access =
                LinkSpanHelper.createLinkText(textContent, new View.OnClickListener() {
                    // Runs after LinkSpan has navigated, so the card callback learns only that a
                    // link was tapped.
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onLinkClick();
                        }
                    }
                });
        // 处理话题
        if (cardData.mCardContentTopicVOList != null && !cardData.mCardContentTopicVOList.isEmpty()) {
            // 记录已添加话题span的末尾位置，用于跳过重复匹配
            Set<Integer> set = new HashSet<>();
            // cardData must be non-null, because its topic list is read before any check on it.
            for (CardTopicVO item : cardData.mCardContentTopicVOList) {
                // Skipping empty names is required: an empty name matches at every index with end
                // == start, so start would never advance and the loop would not end.
                if (StringUtils.isEmpty(item.topicName))
                    continue;
                int start = 0;
                int end = 0;
                // The loop stops on a miss or once start passes the text length.
                do {
                    // Positions come from textContent, the text before link replacement, and are
                    // checked against its length. setTopicSpan then drops any range that overruns
                    // the spanned text.
                    start = textContent.indexOf(item.topicName, start);
                    if (start == -1) {
                        break;
                    }
                    // 该位置已处理过，从下一个位置继续查找
                    if (set.contains(start)) {
                        // A match that begins on the last character of an earlier span is skipped
                        // by one position. Example: with topics "ab" then "b" in "abc", "ab" spans
                        // 0..2 and records 1, so "b" found at 1 is skipped and the search from 2
                        // finds nothing.
                        start = start + 1;
                        if (start > textContent.length()) {
                            break;
                        }
                        continue;
                    }
                    end = start + item.topicName.length();
                    if (end > textContent.length()) {
                        break;
                    }
                    //应用话题特效
                    if (cardData != null && 1 == cardData.mCardFromScene) {
                        // Scene 1 binds the schema-URL overload and scene 0 the id overload. Any
                        // other scene adds no span but still records the position and advances.
                        access = setTopicSpan(context, access, item.topicSchemaUrl,
                                start, end, cardData, callback);
                    } else if (cardData != null && cardData.mCardFromScene == 0) {
                        access = setTopicSpan(context, access, item.mTopicId, start,
                                end, cardData, callback);
                    }
                    // Records the span's last index for later topics. Resuming at end keeps a
                    // topic's own matches from overlapping.
                    set.add(end - 1);
                    start = end;
                } while (start <= textContent.length());
            }
        }
        // 处理内容链接
        access = setContentSpan(access, cardData, callback);

        // The returned text can differ from textContent wherever URLs were replaced by labels.
        return access;
    }

    /**
     * 为标题应用超链接和话题span
     *
     * @param context     上下文
     * @param textContent 需要解析的文本
     * @param cardData    卡片详情对象
     * @param callback    点击事件回调
     */
    public static SpannableString applyHeaderTopicSpans(final Context context, final String textContent,
                                                        BaseCardContentVO cardData,
                                                        final IContentSpanClickCallBack callback) {
        // Names are joined in list order with no separator and placed before textContent, so they
        // count toward every index below.
        String topics = "";// 头话题名称拼接，放在文本之前
        if (cardData.mCardContentHeaderTopicVOList != null && !cardData.mCardContentHeaderTopicVOList.isEmpty()) {
            for (CardTopicVO item : cardData.mCardContentHeaderTopicVOList) {
                topics += item.topicName;
            }
        }
        SpannableString access =
                LinkSpanHelper.createLinkText(topics + textContent, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onLinkClick();
                        }
                    }
                });
        // Searches this converted string, so the indices line up with access after links were
        // replaced.
        String text = access.toString();
        // 处理头话题
        if (cardData.mCardContentHeaderTopicVOList != null && !cardData.mCardContentHeaderTopicVOList.isEmpty()) {
            // 记录已添加话题span的末尾位置，用于跳过重复匹配
            Set<Integer> set = new HashSet<>();
            // Header names are matched anywhere, so an occurrence repeated inside the body text is
            // spanned too.
            for (CardTopicVO item : cardData.mCardContentHeaderTopicVOList) {
                if (StringUtils.isEmpty(item.topicName))
                    continue;
                int start = 0;
                int end = 0;
                do {
                    start = text.indexOf(item.topicName, start);
                    if (start == -1) {
                        break;
                    }
                    // 该位置已处理过，从下一个位置继续查找
                    if (set.contains(start)) {
                        start = start + 1;
                        if (start > text.length()) {
                            break;
                        }
                        continue;
                    }
                    end = start + item.topicName.length();
                    if (end > text.length()) {
                        break;
                    }
                    //应用话题特效
                    if (cardData != null && 1 == cardData.mCardFromScene) {
                        access = setTopicSpan(context, access, item.topicSchemaUrl, start,
                                end, cardData, callback);
                    } else if (cardData != null && cardData.mCardFromScene == 0) {
                        access = setTopicSpan(context, access, item.mTopicId, start,
                                end, cardData, callback);
                    }
                    set.add(end - 1);
                    start = end;
                } while (start <= text.length());
            }
        }
        // 处理话题
        if (CollectionUtils.isNotEmpty(cardData.mCardContentTopicVOList)) {
            // 记录已添加话题span的末尾位置，用于跳过重复匹配
            Set<Integer> set = new HashSet<>();
            // Body topics use a fresh set, so ends recorded in the header pass do not block them.
            // The search runs over the combined text, header names included.
            for (CardTopicVO item : cardData.mCardContentTopicVOList) {
                if (StringUtils.isEmpty(item.topicName))
                    continue;
                int start = 0;
                int end = 0;
                do {
                    start = text.indexOf(item.topicName, start);
                    if (start == -1) {
                        break;
                    }
                    // 该位置已处理过，从下一个位置继续查找
                    if (set.contains(start)) {
                        start = start + 1;
                        if (start > text.length()) {
                            break;
                        }
                        continue;
                    }
                    end = start + item.topicName.length();
                    if (end > text.length()) {
                        break;
                    }
                    //应用话题特效
                    if (cardData != null && 1 == cardData.mCardFromScene) {
                        access = setTopicSpan(context, access, item.topicSchemaUrl, start,
                                end, cardData, callback);
                    } else if (cardData != null && cardData.mCardFromScene == 0) {
                        access = setTopicSpan(context, access, item.mTopicId, start,
                                end, cardData, callback);
                    }
                    set.add(end - 1);
                    start = end;
                } while (start <= text.length());
            }
        }

        // Unlike applyTopicSpans, this method adds no whole-text content span.
        return access;
    }

    /**
     * 应用话题跳转
     *
     * @param context   上下文
     * @param span      卡片话题信息span
     * @param url       话题跳转schema url地址
     * @param start     话题开始位置
     * @param end       话题结束位置
     * @param cardData  卡片数据
     * @param callback  事件点击回调
     */
    private static SpannableString setTopicSpan(final Context context, SpannableString span,
                                                final String url,
                                                int start, int end, BaseCardContentVO cardData, final IContentSpanClickCallBack callback) {
        // Leaves the text unchanged when it is null or empty or the range falls outside it.
        // Otherwise the same object is mutated and returned.
        if (span != null && span.length() > 0) {
            if (start >= 0 && end <= span.length()) {
                // 话题点击事件
                span.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (callback != null) {
                            callback.onTopicClick(url);
                        }
                    }

                    // Replaces the default link look instead of calling super: the text takes the
                    // ykcard_c10 color with no underline.
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(context.getResources().getColor(R.color.ykcard_c10));
                        ds.setUnderlineText(false);//下划线
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }

    /**
     * 应用话题跳转
     *
     * @param context  上下文
     * @param span     卡片话题信息span
     * @param topicId  话题跳转的id
     * @param start    话题开始位置
     * @param end      话题结束位置
     * @param cardData 卡片数据
     * @param callback 事件点击回调
     */
    private static SpannableString setTopicSpan(final Context context, SpannableString span,
                                                final long topicId,
                                                int start, int end, BaseCardContentVO cardData, final IContentSpanClickCallBack callback) {
        if (span != null && span.length() > 0) {
            if (start >= 0 && end <= span.length()) {
                // 话题点击事件
                span.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (callback != null) {
                            // Same rules as the URL overload, but a click reports the numeric
                            // topic id.
                            callback.onTopicClick(topicId);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(context.getResources().getColor(R.color.ykcard_c10));
                        ds.setUnderlineText(false);//下划线
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }

    /**
     * 设置内容点击链接
     *
     * @param span     卡片话题信息span
     * @param cardData 卡片数据
     * @param callback 事件点击回调
     */
    private static SpannableString setContentSpan(SpannableString span,
                                                  BaseCardContentVO cardData, final IContentSpanClickCallBack callback) {
        // Spans 0 to the full length and is added after the topic spans, so every character also
        // carries the content click.
        if (span != null && span.length() >= 0) {
            // 内容点击事件
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (callback != null) {
                        callback.onContentClick();
                    }
                }

                // Left empty, so the content span neither recolors nor underlines the text.
                @Override
                public void updateDrawState(TextPaint ds) {// 不给链接设置颜色
                }
            }, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

}
