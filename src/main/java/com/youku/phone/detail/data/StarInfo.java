package com.youku.phone.detail.data;

import com.youku.detail.vo.Pit;

/**
 * A person of the show (actor, director...), with the page about them.
 */
public class StarInfo extends Pit {
    public String name;
    public String identity;
    public String thumburl;
    public String url;
    public String is_new_star;
}
