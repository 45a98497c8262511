// Stand-in for the IBM MQTT client: where unsent messages would be kept (null keeps them in memory).
package com.ibm.mqtt;

public interface MqttPersistence {
}
