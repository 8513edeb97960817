package com.ws.up.frame.devices.peer;

/** 对端连接的应用层监听接口 */
public interface PeerListener {
    /** 当uid分配完成后回调 */
    void onUidAssigned();

    /** 当peer开始游戏时 */
    void onPeerStarted();

    /** 当与peer绑定后 */
    void onPeerBound();

    /** 收到对端的pinch操作时 */
    void onPinch();
}
