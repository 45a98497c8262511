// Stand-in for the Orange remote-config SDK: listener told of a namespace's new values.
package com.taobao.orange;

import java.util.Map;

public interface OConfigListener {
    void onConfigUpdate(String namespace, Map<String, String> args);
}
