/*
 * Turns a map of banner data items into a Tangram card description in JSON for banner struct types
 * B through E. buildBanner chooses the layout by type. B and C share a two-column card holding a
 * banner carousel and a keyword panel; D and E are one-column cards holding only the carousel, D
 * with scroll margins and E with side margins. Each layout calls fillItems to split the data into
 * slides and keywords, empties those lists if a JSON write fails, and turns off infinite scrolling
 * when exactly one slide remains. A JSON failure while building the card makes a layout return
 * null.
 */
package com.youku.pad.home.common.tangram.banner.json;

import android.text.TextUtils;

import com.youku.pad.framework.utils.JsonSortUtils;
import com.youku.pad.home.common.jump.CellRegistry;
import com.youku.pad.home.common.support.PadDimens;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * banner样式 B、C、D、E 的 Tangram 布局构建
 */
public class BannerJsonBuilder {
    /**
     * Returns null for any other type. structType must be non-null, because a switch on a null
     * String throws NullPointerException.
     */
    public static JSONObject buildBanner(JSONObject dataMap, String structType) {
        JSONObject container = null;
        switch (structType) {
            case "PAD_BANNER_B":
            case "PAD_BANNER_C":
                container = buildBannerBCLayout(dataMap);
                break;
            case "PAD_BANNER_D":
                container = buildBannerDLayout(dataMap);
                break;
            case "PAD_BANNER_E":
                container = buildBannerELayout(dataMap);
                break;
        }
        return container;
    }

    private static JSONObject buildBannerDLayout(JSONObject dataMap) {
        JSONObject container = new JSONObject();
        try {
            container.put("type", "container-oneColumn");
            // The outer card fixes the height to PadDimens.bannerHeight and has a zero first
            // margin entry.
            container.put("style", oneColumnStyle());

            JSONArray containers = new JSONArray();


            JSONObject banner = new JSONObject();
            banner.put("id", "pad_banner_d");
            banner.put("type", "container-banner");
            // Defaults to the scrolling style with hGap and scroll margins on both sides, which is
            // used when there is more than one slide.
            banner.put("style", scrollableBannerStyle());

            JSONArray bannerItems = new JSONArray();
            JSONArray keywordItems = new JSONArray();
            // On failure, any slides added before the error are thrown away, leaving an empty
            // carousel rather than a partial one.
            if (!fillItems(dataMap, bannerItems, keywordItems)) {
                bannerItems = new JSONArray();
            }
            // A single slide swaps the whole style for the side-margin one with infinite turned
            // off, so a lone slide neither loops nor gets scroll margins.
            if (bannerItems.length() == 1) {
                JSONObject jsonObject = marginBannerStyle();
                jsonObject.put("infinite", false);
                banner.put("style", jsonObject);
            }
            banner.put("items", bannerItems);
            containers.put(banner);


            container.put("items", containers);
        } catch (JSONException e) {
            e.printStackTrace();
            container = null;
        }
        return container;
    }

    private static JSONObject buildBannerELayout(JSONObject dataMap) {
        JSONObject container = new JSONObject();
        try {
            container.put("type", "container-oneColumn");
            container.put("style", oneColumnStyle());

            JSONArray containers = new JSONArray();


            JSONObject banner = new JSONObject();
            banner.put("id", "pad_banner_e");
            banner.put("type", "container-banner");
            // Kept in a variable so the single-slide case below can change it in place.
            JSONObject bannerStyle = marginBannerStyle();
            banner.put("style", bannerStyle);

            JSONArray bannerItems = new JSONArray();
            JSONArray keywordItems = new JSONArray();
            if (!fillItems(dataMap, bannerItems, keywordItems)) {
                bannerItems = new JSONArray();
            }
            if (bannerItems.length() == 1) {
                bannerStyle.put("infinite", false);
            }
            banner.put("items", bannerItems);
            containers.put(banner);


            container.put("items", containers);
        } catch (JSONException e) {
            e.printStackTrace();
            container = null;
        }
        return container;
    }

    private static JSONObject buildBannerBCLayout(JSONObject dataMap) {
        JSONObject container = new JSONObject();
        try {
            // The left column is the banner carousel and the right column the keyword panel; both
            // get the id string pad_banner_b for B and C alike.
            container.put("type", "container-twoColumn");
            container.put("style", twoColumnStyle());

            JSONArray containers = new JSONArray();
            JSONObject banner = new JSONObject();
            JSONObject keyword = new JSONObject();
            // The children are added before they are filled. JSONArray keeps the object
            // references, so the later puts still appear in the output.
            containers.put(banner);
            containers.put(keyword);
            container.put("items", containers);

            banner.put("id", "pad_banner_b");
            keyword.put("id", "pad_banner_b");
            banner.put("type", "container-banner");
            // Its items carry text and, when present, action, which are the fields
            // BannerKeywordTangramView reads in postBindView. Its style height is the value that
            // view's cellInited splits.
            keyword.put("type", "bannerKeywordTangramView");
            JSONObject bannerStyle = keywordBannerStyle();
            banner.put("style", bannerStyle);
            keyword.put("style", keywordStyle());

            JSONArray bannerItems = new JSONArray();
            JSONArray keywordItems = new JSONArray();
            // Both lists are reset on failure, so the carousel and the panel are emptied together.
            if (!fillItems(dataMap, bannerItems, keywordItems)) {
                bannerItems = new JSONArray();
                keywordItems = new JSONArray();
            }
            if (bannerItems.length() == 1) {
                bannerStyle.put("infinite", false);
            }
            banner.put("items", bannerItems);
            keyword.put("items", keywordItems);
        } catch (JSONException e) {
            e.printStackTrace();
            container = null;
        }
        return container;
    }

    /**
     * Walks the data items in the order JsonSortUtils.sortedValues returns and appends to the two
     * arrays passed in. It returns false if a JSON write fails, leaving the arrays with whatever
     * was added up to then, which is why callers replace them.
     */
    private static boolean fillItems(JSONObject dataMap, JSONArray bannerItems, JSONArray keywordItems) {
        boolean result = true;
        try {
            for (JSONObject item : JsonSortUtils.sortedValues(dataMap)) {
                if (item != null) {
                    String itemType = item.optString("type");
                    // IPAD_BANNER and GENERAL items both become bannerTangramView slides; any
                    // other type except KEY_WORDS is dropped.
                    if ("IPAD_BANNER".equals(itemType)
                            || "GENERAL".equals(itemType)) {
                        String icon = item.optString("img");
                        String text = item.optString("title");
                        JSONObject action = item.optJSONObject("action");
                        JSONObject bannerItem = new JSONObject();
                        bannerItem.put("type", "bannerTangramView");
                        bannerItem.put("title", text);
                        bannerItem.put("img", icon);
                        // JSONObject.put with a null value removes the key, so a slide without an
                        // action has no action entry.
                        bannerItem.put("action", action);
                        // mark
                        JSONObject mark = item.optJSONObject("mark");
                        // The mark fields are copied one by one; absent ones become empty strings
                        // through optString.
                        if (mark != null) {
                            JSONObject markObject = new JSONObject();
                            String markIcon = mark.optString("icon");
                            String markStyle = mark.optString("style");
                            String markType = mark.optString("type");
                            String markText = mark.optString("text");
                            markObject.put("type", markType);
                            markObject.put("style", markStyle);
                            markObject.put("icon", markIcon);
                            markObject.put("text", markText);
                            bannerItem.put("mark", markObject);
                        }


                        bannerItems.put(bannerItem);
                    } else if ("KEY_WORDS".equals(itemType)) {
                        JSONObject keywordItem = new JSONObject();
                        String text = item.optString("text");
                        JSONObject action = item.optJSONObject("action");
                        // Keywords with empty text are skipped, and the action is added only when
                        // present.
                        if (!TextUtils.isEmpty(text)) {
                            keywordItem.put("text", text);
                            keywordItems.put(keywordItem);
                            if (action != null) {
                                keywordItem.put("action", action);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Holds only a height, the same as the outer card, so the keyword panel fills its column's
     * full height.
     */
    private static JSONObject keywordStyle() {
        JSONObject style = new JSONObject();
        try {
            style.put("height", PadDimens.bannerHeight);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return style;
    }

    private static JSONObject twoColumnStyle() {
        JSONObject style = new JSONObject();
        try {
            style.put("hGap", PadDimens.hGap);
            style.put("height", PadDimens.bannerHeight);
            // Column widths as percentages that add up to 100; for example, a bannerRatio of 70
            // gives 70 and 30.
            style.put("cols", CellRegistry.toJsonFloatArray(PadDimens.bannerRatio, (100f - PadDimens.bannerRatio)));
            // The first entry is 0, the second and fourth are homeMargin, and the third is
            // bannerMarginBottom.
            style.put("margin", CellRegistry.toJsonIntArray(0, PadDimens.homeMargin, PadDimens.bannerMarginBottom, PadDimens.homeMargin));
        } catch (JSONException e) {
            // Returns null on failure, and putting that null style into the card removes the style
            // key.
            style = null;
            e.printStackTrace();
        }
        return style;
    }

    private static JSONObject oneColumnStyle() {
        JSONObject style = new JSONObject();
        try {
            style.put("height", PadDimens.bannerHeight);
            style.put("margin", CellRegistry.toJsonIntArray(0, PadDimens.homeMargin, PadDimens.bannerMarginBottom, PadDimens.homeMargin));
        } catch (JSONException e) {
            style = null;
            e.printStackTrace();
        }
        return style;
    }

    private static JSONObject scrollableBannerStyle() {
        JSONObject style = defaultBannerStyle();
        try {
            style.put("hGap", PadDimens.hGap);

            // bannerLeftMargin is used for both sides, so the scroll margins are symmetric.
            style.put("scrollMarginLeft", PadDimens.bannerLeftMargin);
            style.put("scrollMarginRight", PadDimens.bannerLeftMargin);
        } catch (JSONException e) {
            style = null;
            e.printStackTrace();
        }

        return style;
    }

    private static JSONObject marginBannerStyle() {
        JSONObject style = defaultBannerStyle();
        try {
            int margin = PadDimens.bannerRightMargin;
            // Puts bannerRightMargin on both sides, with zero in the first and third entries.
            style.put("margin", CellRegistry.toJsonIntArray(0, margin, 0, margin));
        } catch (JSONException e) {
            style = null;
            e.printStackTrace();
        }
        return style;
    }

    private static JSONObject keywordBannerStyle() {
        // The two-column layout uses the defaults unchanged: no margins, because its card already
        // sets hGap.
        return defaultBannerStyle();
    }

    /**
     * Base style for all banner styles: it loops, auto-scrolls with the value 5000, and places the
     * indicator inside the slide at the right, with sizes converted from pixels by
     * PadDimens.pxToDp. Each call returns a new object, so callers can change it without affecting
     * other layouts.
     */
    private static JSONObject defaultBannerStyle() {
        JSONObject style = new JSONObject();
        try {
            style.put("infinite", true);
            style.put("scrollMarginLeft", 0);
            style.put("scrollMarginRight", 0);
            style.put("indicatorMargin", PadDimens.pxToDp(24f));
            style.put("indicatorImg1", "https://gw.alicdn.com/tfs/TB1nLfMHMmTBuNjy1XbXXaMrVXa-36-18.png");
            style.put("indicatorImg2", "https://gw.alicdn.com/tfs/TB1ty.pHHGYBuNjy0FoXXciBFXa-18-18.png");
            style.put("indicatorGap", PadDimens.pxToDp(2f));
            style.put("indicatorHeight", PadDimens.pxToDp(6f));
            style.put("indicatorGravity", "right");
            style.put("indicatorPosition", "inside");

            // Fixed width-to-height ratio applied to each slide.
            style.put("itemRatio", 2.3442211151123047);
            style.put("autoScroll", 5000);
        } catch (JSONException e) {
            style = null;
            e.printStackTrace();
        }
        return style;
    }
}
