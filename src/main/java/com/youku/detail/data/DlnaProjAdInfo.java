/*
 * Holds one projection ad's fields; isValidAdInfo accepts it only when url and title pass
 * StrUtil.isValidStr and duration is above zero.
 */
package com.youku.detail.data;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;

public class DlnaProjAdInfo {
    public String title = "";
    public int duration = 0;
    public int proj_at = 0;
    public boolean need = false;
    public String url = "";
    public int max_play_duration;

    public boolean isValidAdInfo() {
        return StrUtil.isValidStr(this.url) && this.duration > 0 && StrUtil.isValidStr(this.title);
    }
}
