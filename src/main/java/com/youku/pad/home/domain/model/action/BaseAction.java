/*
 * Base for every action type, holding a type string, a value and report info; the type defaults to
 * "NON" until it is set.
 */
package com.youku.pad.home.domain.model.action;

import com.youku.pad.home.domain.model.ReportInfo;

public class BaseAction {
    public String mType = "NON";
    public String mValue;

    public ReportInfo reportInfo;
}
