/*
 * Event carrying a public, mutable flag for whether the network is connected.
 */
package com.telvitix.app.event;

/**
 * 网络连接状态事件
 */
public class IsConnectNet {

    public boolean isConnectNet;

    public IsConnectNet(boolean isConnectNet) {
        this.isConnectNet = isConnectNet;
    }
}
