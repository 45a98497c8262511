/*
 * Data holder for a subject card, filled by code outside this class, with a nested children list
 * and corner-label fields. The constructor only sets rowMode to 18 on top of the ResultBase
 * defaults.
 */
package com.renvomex.searchsdk.data;

import java.util.ArrayList;

public class SubjectInfo extends ResultBase {
    public String videoid;
    public String title;
    public String img;
    public double reputation;
    public int scene;
    public String showid;
    public String tagText;
    public int type;
    public String area_title;

    public String footerText;
    public String subLabel;
    public String labelText;

    /**
     * Starts as an empty list rather than null, so children can be appended without a null check.
     */
    public ArrayList<SubjectInfo> children = new ArrayList<SubjectInfo>();
    public String subTitle;

    public IconCorner icon_upper_right;

    public String upper_left_background_color;
    public String upper_left_font_color;
    public String upper_left_display_name;

    public String lowerLeftFontColor;
    public String lowerLeftBackgroundColor;
    public String lowerLeftDisplayName;
    public String cps;

    public SubjectInfo() {
        super();
        rowMode = 18;
    }
}
