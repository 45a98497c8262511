// Stand-in for the IBM MQTT client: no remote broker; clients of this process connect to one in-memory broker that hands each published message to the clients subscribed to its topic.
package com.ibm.mqtt;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MqttClient implements IMqttClient {
    private static final List<MqttClient> sConnected = new ArrayList<>();
    private static int sNextMessageId = 1;

    private final String mConnSpec;
    private final Set<String> mTopics = new HashSet<>();
    private String mClientId;
    private boolean mConnected;
    private MqttSimpleCallback mCallback;

    private MqttClient(String connSpec) {
        mConnSpec = connSpec;
    }

    public static IMqttClient createMqttClient(String connSpec, MqttPersistence persistence) throws MqttException {
        if (connSpec == null || !connSpec.startsWith("tcp://")) {
            throw new MqttException("bad connection spec " + connSpec);
        }
        return new MqttClient(connSpec);
    }

    @Override
    public void connect(String clientId, boolean cleanStart, short keepAliveSeconds) throws MqttException {
        synchronized (MqttClient.class) {
            mClientId = clientId;
            if (cleanStart) {
                mTopics.clear();
            }
            mConnected = true;
            if (!sConnected.contains(this)) {
                sConnected.add(this);
            }
        }
    }

    @Override
    public boolean isConnected() {
        synchronized (MqttClient.class) {
            return mConnected;
        }
    }

    @Override
    public void registerSimpleHandler(MqttSimpleCallback callback) {
        synchronized (MqttClient.class) {
            mCallback = callback;
        }
    }

    @Override
    public int subscribe(String[] topics, int[] qos) throws MqttException {
        synchronized (MqttClient.class) {
            checkConnected();
            for (String topic : topics) {
                mTopics.add(topic);
            }
            return sNextMessageId++;
        }
    }

    /** Hands the message to every connected client subscribed to the topic. */
    @Override
    public int publish(String topic, byte[] payload, int qos, boolean retained) throws MqttException {
        List<MqttClient> receivers = new ArrayList<>();
        int messageId;
        synchronized (MqttClient.class) {
            checkConnected();
            for (MqttClient client : sConnected) {
                if (client.mTopics.contains(topic) && client.mCallback != null) {
                    receivers.add(client);
                }
            }
            messageId = sNextMessageId++;
        }
        for (MqttClient client : receivers) {
            try {
                client.mCallback.publishArrived(topic, payload, qos, retained);
            } catch (Exception ex) {
                throw new MqttException("delivery to " + client.mClientId + " failed: " + ex);
            }
        }
        return messageId;
    }

    @Override
    public void ping() throws MqttException {
        synchronized (MqttClient.class) {
            checkConnected();
        }
    }

    @Override
    public void disconnect() throws MqttPersistenceException {
        synchronized (MqttClient.class) {
            mConnected = false;
            sConnected.remove(this);
        }
    }

    private void checkConnected() throws MqttException {
        if (!mConnected) {
            throw new MqttException("not connected to " + mConnSpec);
        }
    }
}
