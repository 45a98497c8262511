/*
 * Abstracts sending and receiving UDP datagrams; LanCommunication implements it over a multicast
 * socket.
 */
package com.youku.iku;

import java.net.DatagramPacket;

public interface ICommunication {

    public void send(DatagramPacket dp);

    public void receive(DatagramPacket dp);
}
