// Stand-in for the Weex engine: watches the components that an instance creates (none here).
package com.taobao.weex;

public interface ComponentObserver {
}
