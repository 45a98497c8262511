// Stand-in for the IBM MQTT client: a failure of the message store.
package com.ibm.mqtt;

public class MqttPersistenceException extends MqttException {
    public MqttPersistenceException(String message) {
        super(message);
    }
}
