package com.youku.pad.appconfig.tasks;

import android.content.Context;

import com.taobao.pexode.Pexode;
import com.taobao.pexode.decoder.APngDecoder;

public class ApngTask extends StartupTask {
    public ApngTask(Context mContext, boolean async) {
        super(mContext, "APNG", async);
    }

    @Override
    public void perform() {
        Pexode.installDecoder(new APngDecoder());
    }
}
