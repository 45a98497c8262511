// Stand-in for the IBM MQTT client: the client's operations.
package com.ibm.mqtt;

public interface IMqttClient {
    void connect(String clientId, boolean cleanStart, short keepAliveSeconds) throws MqttException;

    boolean isConnected();

    void registerSimpleHandler(MqttSimpleCallback callback);

    int subscribe(String[] topics, int[] qos) throws MqttException;

    int publish(String topic, byte[] payload, int qos, boolean retained) throws MqttException;

    void ping() throws MqttException;

    void disconnect() throws MqttPersistenceException;
}
