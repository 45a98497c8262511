/*
 * Receives messages delivered as broadcasts carrying a JSON "data" extra, stores each in the
 * shared message cache tagged with channel 1, and passes its type and content to the handlers
 * registered for that type. Handlers are kept in lists keyed by message type. The broadcast
 * receiver is registered when the first type gets a handler and unregistered when the last one
 * goes. A message reaches handlers only when saveMessage reports an insert or a newer-timestamp
 * update, so repeated or older broadcasts are dropped. getLastMessage reads the same cache and
 * returns content only while it is unexpired.
 */
package com.draralor.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.draralor.message.cache.MessageCacheUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AccsChannel implements IChannel {

    private Context mContext = null;

    private HashMap<String, Message2> messages = new HashMap<>();
    HashMap<String, ArrayList<MessageHandler>> handlers = new HashMap<>();

    AccsChannel(Context context) {
        mContext = context;
    }

    @Override
    public void registerMessageHandler(String messageType, MessageHandler handler) {
        if (!TextUtils.isEmpty(messageType)) {
            ArrayList<MessageHandler> tmp = handlers.get(messageType);
            if (tmp == null) {
                tmp = new ArrayList<>();
                // Checked before the put below, so this is true only for the first type added, or
                // the first one after all were removed. The permission argument limits which
                // senders can deliver to the receiver.
                if (handlers.isEmpty()) {
                    IntentFilter intentFilter = new IntentFilter("com.youku.accs.player-youku");
                    mContext.registerReceiver(mReceiver, intentFilter, "com.youku.pad.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
                }
                handlers.put(messageType, tmp);
            }
            // The same handler may be added more than once, and it is then called once per entry.
            tmp.add(handler);
        }
    }

    @Override
    public void unregisterMessageHandler(String messageType, MessageHandler handler) {
        if (!TextUtils.isEmpty(messageType)) {
            ArrayList<MessageHandler> tmp = handlers.get(messageType);
            if (tmp != null) {
                // Only one occurrence is removed, so a handler added twice stays registered after
                // one call.
                tmp.remove(handler);
                if (tmp.isEmpty()) {
                    handlers.remove(messageType);
                }
                // the receiver is only registered while handlers exist
                if (handlers.isEmpty()) {
                    mContext.unregisterReceiver(mReceiver);
                }
            }
        }
    }

    @Override
    public String getLastMessage(String messageType) {
        return MessageCacheUtils.getCachedMessage(mContext, messageType);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("com.youku.accs.player-youku".equals(action)) {
                String data = intent.getStringExtra("data");
                if (data == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject != null) {
                        Message2 message = new Message2();
                        // optLong and optString fall back to 0 and an empty string for missing
                        // keys, so a message without "expire" is stored but never returned by
                        // getLastMessage.
                        message.id = jsonObject.optLong("id");
                        message.type = jsonObject.optString("type");
                        message.content = jsonObject.optString("content");
                        message.time = jsonObject.optLong("timestamp");
                        message.expire = jsonObject.optLong("expire");

                        // Handlers fire only if the cache accepted the message. For example, with
                        // a cached row at timestamp 1000, an incoming timestamp of 1000 is neither
                        // inserted nor updated, so nothing is dispatched.
                        if (MessageCacheUtils.saveMessage(mContext, message, 1)) {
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
                    Log.e("AccsChannel",e.getLocalizedMessage());
                }
            }
        }
    };

}
