package com.game.wifitalkie2;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

/**
 * Other phones on the network: sockets of the test's on further loopback addresses.
 */
public class Peers {
    /** Bound beside the app's own socket on that port, so that what is sent to this address comes here. */
    public static DatagramSocket socket(String address, int port) {
        try {
            DatagramSocket socket = new DatagramSocket(null);
            socket.setReuseAddress(true);
            socket.setSoTimeout(3000);
            socket.bind(new InetSocketAddress(address, port));
            return socket;
        } catch (SocketException e) {
            throw new IllegalStateException(e);
        }
    }
}
