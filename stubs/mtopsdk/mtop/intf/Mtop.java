// Stand-in for the mtop gateway SDK: requests are answered in-process by the content stand-in (com.youku.pad.stub.content).
package mtopsdk.mtop.intf;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.global.MtopConfig;
import mtopsdk.mtop.util.ReflectUtil;

/** One gateway instance per id; builds the calls and keeps the device id and the last ttid. */
public class Mtop {
    private static final Map<String, Mtop> INSTANCES = new HashMap<>();

    private final MtopConfig mtopConfig;
    private Context context;
    private String ttid;
    private String utdid;

    private Mtop() {
        mtopConfig = new MtopConfig();
    }

    public static synchronized Mtop instance(String instanceId, Context context) {
        Mtop mtop = INSTANCES.get(instanceId);
        if (mtop == null) {
            mtop = new Mtop();
            INSTANCES.put(instanceId, mtop);
        }
        if (mtop.context == null && context != null) {
            mtop.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return mtop;
    }

    public MtopBuilder build(MtopRequest request, String ttid) {
        if (ttid != null) {
            this.ttid = ttid;
        }
        return new MtopBuilder(this, request);
    }

    public MtopBuilder build(IMTOPDataObject dataObject, String ttid) {
        return build(ReflectUtil.convertToMtopRequest(dataObject), ttid);
    }

    public MtopConfig getMtopConfig() {
        return mtopConfig;
    }

    public Mtop switchEnvMode(EnvModeEnum envMode) {
        if (envMode != null) {
            mtopConfig.envMode = envMode;
        }
        return this;
    }

    public String getTtid() {
        return ttid;
    }

    /** A random device id, kept in the app's preferences when a context is known. */
    public synchronized String getUtdid() {
        if (utdid == null) {
            SharedPreferences prefs = context == null ? null : context.getSharedPreferences("mtopsdk", Context.MODE_PRIVATE);
            utdid = prefs == null ? null : prefs.getString("utdid", null);
            if (utdid == null) {
                utdid = UUID.randomUUID().toString().replace("-", "");
                if (prefs != null) {
                    prefs.edit().putString("utdid", utdid).apply();
                }
            }
        }
        return utdid;
    }

    public String getDeviceId() {
        return getUtdid();
    }

    /** No session is registered with the gateway here. */
    public String getUserId() {
        return "";
    }
}
