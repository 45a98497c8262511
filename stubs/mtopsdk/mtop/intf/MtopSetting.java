// Stand-in for the mtop gateway SDK: requests are answered in-process by the content stand-in (com.youku.pad.stub.content).
package mtopsdk.mtop.intf;

import java.util.HashMap;
import java.util.Map;

public class MtopSetting {
    static final Map<String, int[]> APP_KEY_INDEX = new HashMap<>();

    public static void setAppKeyIndex(String instanceId, int onlineIndex, int dailyIndex) {
        synchronized (APP_KEY_INDEX) {
            APP_KEY_INDEX.put(instanceId, new int[]{onlineIndex, dailyIndex});
        }
    }
}
