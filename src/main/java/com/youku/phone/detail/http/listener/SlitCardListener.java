/*
 * Turns a successful response into a ComponentDTO with fastjson. It passes that object, with its
 * title and title action, to MtopDetailListener.buildSimpleContinuePlayCard. Only a true result
 * sends 2208. An API failure, an exception or a false result all fall through to 2209, so each
 * callback sends exactly one message.
 */
package com.youku.phone.detail.http.listener;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.draralor.utils.Logger2;
import com.youku.phone.detail.cms.dto.component.ComponentDTO;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;

public class SlitCardListener implements MtopCallback.MtopFinishListener {
    private Handler mHandler;

    public SlitCardListener(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public void onFinished(MtopFinishEvent finishEvent, Object object) {
        MtopResponse response = finishEvent.getMtopResponse();
        if (response.isApiSuccess()) {
            try {
                String result = response.getDataJsonObject().toString();
                ComponentDTO componentDTO = JSON.parseObject(result, ComponentDTO.class);
                boolean success = MtopDetailListener.buildSimpleContinuePlayCard(componentDTO, componentDTO.getTitle(), componentDTO.getTitleAction());
                if (success) {
                    mHandler.sendEmptyMessage(2208);
                    // Returning here keeps the failure message from also being sent.
                    return;
                }
            } catch (Exception e) {
                // Swallowing the exception lets control reach the failure message below.
                Logger2.e("MTOPSlitCardListener", e);
            }
        }
        mHandler.sendEmptyMessage(2209);
    }
}
