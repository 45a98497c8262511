/*
 * Builds and resolves the player's definition (清晰度) choices from integer quality codes, using two
 * parallel arrays that pair each code with its display text. getDefinitionList turns a
 * PlayerData's bit streams into sorted labels, with "自动" added when more than one remains.
 * findDefinitionIndex and getDefinitionLabel then work on that list. getQualityFromText and
 * getDefinitionText convert between codes and labels. adjustQuality and getFallbackQuality swap a
 * requested code for one that the SdkVideoInfo reports it has, each following its own fixed order.
 */
package com.youku.player2.util;

import android.support.annotation.NonNull;

import com.youku.player.goplay.GoPlayConfig;
import com.youku.player2.data.PlayerData;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.data.VideoStream;
import com.youku.playerservice.util.CollectionUtils;
import com.youku.uplayer.MediaPlayerProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 用于管理清晰度；
 */
public class DefinitionHelper {
    private static final int[] qualityOrder;

    static {
        qualityOrder = new int[6];
        qualityOrder[0] = 8;
        qualityOrder[1] = 7;
        qualityOrder[2] = 1;
        qualityOrder[3] = 5;
        qualityOrder[4] = 4;
        qualityOrder[5] = 99;
    }

    //清晰度与代码的映射关系；
    private static final int[] definition_quality = new int[]{4, 0, 1, 2, 5, 3, 99};

    //清晰度对应的文本；
    public static final String[] definition_text = new String[]{"1080p", "超清", "高清", "标清", "省流", "自动","杜比影音"};

    /**
     * 获取清晰度列表；
     * */
    public static List<String> getDefinitionList(PlayerData info) {
        List<String> res = new ArrayList<>();
        // Returns an empty list when info is null or there are no bit streams. Labels come out in
        // DefinitionOption weight order, not stream order.
        if (info != null && !CollectionUtils.isEmpty(info.getSdkVideoInfo().getBitStreams())) {
            List<VideoStream> bitstreams = info.getSdkVideoInfo().getBitStreams();
            List<DefinitionOption> defOptions = new ArrayList<>();
            for (VideoStream stream : bitstreams) {
                // When a current language is set, only streams whose getHlsUrl value equals its
                // langCode are kept. With no current language, every stream passes.
                if(info.getCurrentLanguage() != null && (info.getCurrentLanguage() == null || !stream.getHlsUrl().equals(info.getCurrentLanguage().langCode))) {
                    continue;
                }
                // getHeight is read as a quality code here: 9 is dropped, and the switch below
                // maps the rest. For example 1 gives "高清" with weight 3, and codes outside the
                // switch add nothing.
                if (stream.getHeight() == 9) {
                    continue;
                }

                String text = getDefinitionText(stream.getHeight());
                switch (stream.getHeight()) {
                    case 0://超清
                        // 超清 and 1080p are listed only if MediaPlayerProxy reports support for
                        // them.
                        if (MediaPlayerProxy.isHD2Supported()) {
                            defOptions.add(new DefinitionOption(text, 2));
                        }
                        break;
                    case 1://高清
                        defOptions.add(new DefinitionOption(text, 3));
                        break;
                    case 2://标清
                        defOptions.add(new DefinitionOption(text, 4));
                        break;
                    case 4://1080p
                        if (MediaPlayerProxy.isHD3Supported()) {
                            defOptions.add(new DefinitionOption(text, 1));
                        }
                        break;
                    case 5://省流
                        defOptions.add(new DefinitionOption(text, 5));
                        break;
                }

            }

            //杜比；
            if (info.getSdkVideoInfo().hasDolbyStream() && MediaPlayerProxy.isHD3Supported()) {
                String text = getDefinitionText(99);
                defOptions.add(new DefinitionOption(text, 0));
            }

            // Adds 1080p from the video-level hd3 flag when no hd3 bit stream exists, under the
            // same support check used in case 4.
            if (info.getSdkVideoInfo().hasHd3Stream() && !info.getSdkVideoInfo().hasHd3BitStream()) {//非正式的hd3
                if (MediaPlayerProxy.isHD3Supported()) {
                    String text = getDefinitionText(4);
                    defOptions.add(new DefinitionOption(text, 1));
                }
            }
            if (!CollectionUtils.isEmpty(defOptions)) {
                // Ascending weight gives the order 杜比影音, 1080p, 超清, 高清, 标清, 省流.
                Collections.sort(defOptions);
                for (DefinitionOption option : defOptions) {
                    res.add(option.label);
                }
            }
            // "自动" is appended last, and only when at least two labels exist; a single label gets
            // no auto entry.
            if (res.size() > 1) {
                res.add("自动");
            }
        }
        return res;
    }

    /**
     * Holds a label and its sort weight; lower weight sorts first.
     */
    private static class DefinitionOption implements Comparable {
        public int weight;
        public String label;

        public DefinitionOption(String label, int weight) {
            this.weight = weight;
            this.label = label;
        }

        public int compareWeight(@NonNull DefinitionOption option) {
            // Weights are the small values 0 to 5, so the subtraction cannot overflow.
            return this.weight - option.weight;
        }

        @Override
        public int compareTo(@NonNull Object another) {
            // Throws ClassCastException if compared with anything other than a DefinitionOption.
            DefinitionOption option = (DefinitionOption) another;
            return compareWeight(option);
        }
    }

    /**
     * 找到当前清晰度在清晰度列表中对应的index;
     */
    public static int findDefinitionIndex(List<String> definitionList, SdkVideoInfo info, boolean islocalVideo,boolean isFullScreen) {
        // Returns -1 for a null or empty list or null info.
        if (definitionList == null || info == null || definitionList.size() == 0) {
            return -1;
        }
        String current;

        if (info != null) {
            current = getDefinitionText(info.getCurrentQuality());
        } else {
            current = getDefinitionText(GoPlayConfig.defaultQuality);
        }
        // Both operands are evaluated because & does not short-circuit. The auto check applies
        // only outside full screen for local video, where "自动" is looked for in the last or
        // second-to-last slot.
        if (!isFullScreen & islocalVideo) {
            boolean autoQuality = GoPlayConfig.isAutoQuality();
            if (autoQuality && definitionList.size() - 1 >= 0 && definitionList.get(definitionList.size() - 1).equals("自动")) {
                return definitionList.size() - 1;
            } else if (autoQuality && definitionList.size() - 2 >= 0 && definitionList.get(definitionList.size() - 2).equals("自动")) {
                return definitionList.size() - 2;
            }
        }

        // Exact label match; a quality code missing from the table maps to "" and so gives -1.
        for (int i = 0; i < definitionList.size(); i++) {
            if (definitionList.get(i).equals(current)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 获取清晰度label；不为自动的清晰度直接返回对应的清晰度label；
     */
    public static String getDefinitionLabel(List<String> definitionList, int quality) {
        // Any list with two or more entries shows "自动" while auto quality is on, whatever quality
        // is passed.
        if (definitionList != null && definitionList.size() > 1 && GoPlayConfig.isAutoQuality()) {
            return "自动";
        } else {
            return getDefinitionText(quality);
        }
    }

    /**
     * 根据清晰度代码获得清晰度文本；
     */
    public static String getDefinitionText(int quality) {
        String result = "";
        // Linear scan of the code table. For example 99 is found at position 6 and gives "杜比影音";
        // an unknown code returns "".
        for (int i = 0; i < definition_quality.length; i++) {
            if (definition_quality[i] == quality) {
                result = definition_text[i];
                break;
            }
        }
        return result;
    }

    /*
     * getQualityFromText:通过码率显示文本获得清晰度枚举值.
     */
    public static int getQualityFromText(String txt) {
        int ret = -1;
        // Reverse of getDefinitionText: "超清" gives 0. A null or unknown label returns -1, since no
        // table entry equals it.
        for (int i = 0; i < definition_text.length; i++) {
            if (definition_text[i].equals(txt)) {
                ret = definition_quality[i];
                break;
            }
        }
        return ret;
    }

    public static int getStreamModeQuality(SdkVideoInfo info) {
        // Converts the stream mode to a quality code through GoPlayConfig, then swaps it for an
        // available one.
        int streamMode = GoPlayConfig.getQualityFromStreamMode(info.getStreamMode());
        return adjustQuality(info, streamMode);

    }

    public static int adjustQuality(SdkVideoInfo info, int streamMode) {
        // Each requested code that the info lacks is replaced by the first available code in its
        // own order. For example, 5 missing with 2 missing and 1 present gives 1. Codes not
        // handled here, such as 3, come back unchanged.
        if (streamMode != 9) {//9 保持不变，其余清晰度不存在时选取可用的清晰度
            if (streamMode == 5) {
                if (!info.hasBitStreamQuality(5)) {
                    streamMode = info
                            .hasBitStreamQuality(2) ? 2 : (info
                            .hasBitStreamQuality(1) ? 1 : 0);
                }
            } else if (streamMode == 2) {
                if (!info.hasBitStreamQuality(2)) {
                    streamMode = info
                            .hasBitStreamQuality(5) ? 5 : (info
                            .hasBitStreamQuality(1) ? 1 : 0);
                }
            } else if (streamMode == 1) {
                if (!info.hasBitStreamQuality(1)) {
                    streamMode = info
                            .hasBitStreamQuality(2) ? 2 : (info
                            .hasBitStreamQuality(5) ? 5 : 0);
                }
            } else if (streamMode == 0) {
                // For 0 the final fallback is 0 itself, even if no stream of that quality exists.
                if (!info.hasBitStreamQuality(0)) {
                    streamMode = info
                            .hasBitStreamQuality(1) ? 1 : (info
                            .hasBitStreamQuality(2) ? 2 : (info
                            .hasBitStreamQuality(5) ? 5
                            : 0));
                }
            } else if (streamMode == 4) {
                // When none of 0, 1, 2 or 5 is available, 1080p is kept as requested; the Dolby
                // branch below does the same with 99.
                if (!info.hasBitStreamQuality(4)) {//1080p
                    streamMode = info
                            .hasBitStreamQuality(0) ? 0 : (info
                            .hasBitStreamQuality(1) ? 1 : info
                            .hasBitStreamQuality(2) ? 2 : info
                            .hasBitStreamQuality(5) ? 5 : streamMode);
                }
            } else if (streamMode == 99) {
                if (!info.hasBitStreamQuality(99)) {//杜比
                    streamMode = info
                            .hasBitStreamQuality(4) ? 4 : (info
                            .hasBitStreamQuality(0) ? 0 : info
                            .hasBitStreamQuality(1) ? 1 : info
                            .hasBitStreamQuality(2) ? 2 : info
                            .hasBitStreamQuality(5) ? 5 : streamMode);
                }
            }
        }
        return streamMode;
    }

    /**
     * 按 1080p、超清、高清、标清、省流 的顺序返回第一个可用的清晰度，都没有时返回 2；
     */
    public static int getFallbackQuality(SdkVideoInfo info) {
        if (info.hasBitStreamQuality(4)) {
            return 4;
        } else if (info.hasBitStreamQuality(0)) {
            return 0;
        } else if (info.hasBitStreamQuality(1)) {
            return 1;
        } else if (info.hasBitStreamQuality(2)) {
            return 2;
        } else if (info.hasBitStreamQuality(5)) {
            return 5;
        } else {
            return 2;
        }
    }
}
