package com.youku.upsplayer.params;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The query of a UPS play-info request: the video, the client and device, the network, and the
 * formats asked for. Each field that is set is sent under its own name.
 */
public class PlayParams {
    public String vid;
    public String showid;
    public String show_videoseq;
    public String playlist_id;
    public String password;
    public String language;
    public String src;
    public String psid;
    public String token;
    public String clientId;
    public String clientSecret;
    public String ccode;
    public String appId;
    public String osType;
    public String os_ver;
    public String brand;
    public String mac;
    public String referer;
    public String deviceModel;
    public String network;
    public String media_type;
    public String drm_type;
    public String fileFormat;
    public String guid;
    public String ext;
    public String signature;
    public String channel;
    public String key_index;
    public String audioTrack;
    public String local_vid;
    public String local_time;
    public String sessionId;
    public String encryptKeyName;
    public int definition;
    public boolean isTrial;

    /**
     * The fields that are set, by name, in declaration order.
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new LinkedHashMap<>();
        for (Field field : PlayParams.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                Object value = field.get(this);
                if (value != null) {
                    map.put(field.getName(), String.valueOf(value));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }
}
