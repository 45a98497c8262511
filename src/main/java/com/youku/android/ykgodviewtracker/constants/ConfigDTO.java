package com.youku.android.ykgodviewtracker.constants;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracker's remote config JSON: the param keys to drop before a hit goes to UT.
 */
public class ConfigDTO {
    public List<String> utFilterKeyList = new ArrayList<>();
}
