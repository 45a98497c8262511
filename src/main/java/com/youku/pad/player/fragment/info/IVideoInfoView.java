/*
 * Callback contract for a load: onSuccess receives a list, onError reports failure.
 */
package com.youku.pad.player.fragment.info;

import java.util.List;

public interface IVideoInfoView {

    void onSuccess(List list);

    void onError();
}
