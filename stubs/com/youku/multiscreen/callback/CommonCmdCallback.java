// Stand-in for the multiscreen SDK's command callback: the answer of one command sent to a casting device.
package com.youku.multiscreen.callback;

public interface CommonCmdCallback {

    void success(String result);

    void failure(int errCode);
}
