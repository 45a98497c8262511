/*
 * Connects handlers to OrangeConfig groups, using each message type as the group name. A single
 * listener serves every group. On an update it either parses a JSON "raw_data" value into a
 * message, caches it under channel 0 and dispatches it by the JSON's own type, or, when there is
 * no raw_data, passes the group's "data" value straight to that group's handlers without caching.
 * getLastMessage prefers unexpired cached content and falls back to the group's current "data"
 * config.
 */
package com.draralor.message;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.draralor.message.cache.MessageCacheUtils;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrangeChannel implements IChannel {

    private Context mContext = null;

    HashMap<String, ArrayList<MessageHandler>> handlers = new HashMap<>();

    OrangeChannel(Context context) {
        mContext = context;
    }

    @Override
    public void registerMessageHandler(String messageType, MessageHandler handler) {
        if (!TextUtils.isEmpty(messageType)) {
            ArrayList<MessageHandler> tmp = handlers.get(messageType);
            if (tmp == null) {
                tmp = new ArrayList<>();
                handlers.put(messageType, tmp);
            }
            tmp.add(handler);

            // The map was just given an entry, so this always holds. The shared listener is
            // registered with OrangeConfig for this group on every call, including repeat
            // registrations for the same type.
            if (handlers != null && !handlers.isEmpty()) {
                OrangeConfig.getInstance().registerListener(new String[]{messageType}, listener);
            }
        }
    }

    @Override
    public void unregisterMessageHandler(String messageType, MessageHandler handler) {
        if (!TextUtils.isEmpty(messageType)) {
            ArrayList<MessageHandler> tmp = handlers.get(messageType);
            if (tmp != null) {
                tmp.remove(handler);
                if (tmp.isEmpty()) {
                    handlers.remove(messageType);
                }
            }
            // Runs whether or not a handler was removed, so the group's listener is dropped
            // whenever no handler remains for the type, including when none was ever registered.
            if (handlers == null || !handlers.containsKey(messageType)) {
                OrangeConfig.getInstance().unregisterListener(new String[]{messageType}, listener);
            }
        }
    }

    @Override
    public String getLastMessage(String messageType) {
        String content = MessageCacheUtils.getCachedMessage(mContext, messageType);
        if (TextUtils.isEmpty(content)) {
            // An empty string is the default returned when the group has no "data" key.
            content = OrangeConfig.getInstance().getConfig(messageType, "data", "");
        }
        return content;
    }

    private final OrangeConfigListenerV1 listener = new OrangeListener();

    class OrangeListener implements OrangeConfigListenerV1 {
        @Override
        public void onConfigUpdate(String groupName, boolean fromCache) {
            StringBuilder sb = new StringBuilder();
            sb.append("groupName is ").append(groupName).append(" , fromCache ").append(fromCache);

            if (!TextUtils.isEmpty(groupName)) {
                // raw_data is read from the updated group, but dispatch below uses the type inside
                // the JSON, so one group can deliver to handlers of a different type.
                String raw_data = OrangeConfig.getInstance().getConfig(groupName, "raw_data", "");
                if (!TextUtils.isEmpty(raw_data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(raw_data);
                        if (jsonObject != null) {
                            Message2 message = new Message2();
                            message.id = jsonObject.optLong("id");
                            message.type = jsonObject.optString("type");
                            message.content = jsonObject.optString("content");
                            message.time = jsonObject.optLong("timestamp");
                            message.expire = jsonObject.optLong("expire");

                            // Same filtering as the broadcast path: only a new type, or a
                            // timestamp newer than the cached row, reaches handlers.
                            if (MessageCacheUtils.saveMessage(mContext, message, 0)) {
                                if (handlers != null) {
                                    ArrayList<MessageHandler> handlerList = handlers.get(message.type);
                                    if (handlerList != null && handlerList.size() > 0) {
                                        for (MessageHandler handler : handlerList) {
                                            handler.onReceiveMessage(message.type,message.content);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        Log.e("OrangeChannel",e.getLocalizedMessage());
                    }
                } else {
                    // This path bypasses the cache, so every update is delivered again, including
                    // one flagged fromCache, and getLastMessage sees it only through the config
                    // fallback.
                    String data = OrangeConfig.getInstance().getConfig(groupName, "data", "");
                    sb.append("data is ").append(data);
                    if (handlers != null) {
                        ArrayList<MessageHandler> handlerList = handlers.get(groupName);
                        if (handlerList != null && handlerList.size() > 0) {
                            for (MessageHandler handler : handlerList) {
                                handler.onReceiveMessage(groupName, data);
                            }
                        }
                    }
                }
            }
        }
    }
}
