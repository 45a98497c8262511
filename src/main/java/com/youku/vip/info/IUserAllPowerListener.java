package com.youku.vip.info;

import android.support.annotation.NonNull;

import com.youku.vip.info.entity.ApiResponse;
import com.youku.vip.info.entity.PowerEntity;

import java.util.List;

/**
 * Callback that receives either the full benefit list or the failed API response.
 */
public interface IUserAllPowerListener {
    void onSuccess(@NonNull List<PowerEntity> list);

    void onFailure(@NonNull ApiResponse response);
}
