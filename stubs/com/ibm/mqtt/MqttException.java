// Stand-in for the IBM MQTT client: a failure of the connection.
package com.ibm.mqtt;

public class MqttException extends Exception {
    public MqttException(String message) {
        super(message);
    }
}
