/*
 * Adds a URL to the base action, for actions that point at a web address.
 */
package com.youku.pad.home.domain.model.action;

public class UrlAction extends BaseAction {
    public String url;
}
