/*
 * Wraps a Server and exposes only its ID, which PeerConnection.start() uses as the target of its
 * UID request.
 */
package com.ws.up.frame.devices.peer;

import com.ws.up.frame.UniId;
import com.ws.up.frame.devices.Server;

/**
 * 只提供一个方法，获取<code>Server</code>对象的<code>UniId</code>。
 */
public final class ServerUidHolder {

    /** 真正的数据实体 */
    private Server server;

    public ServerUidHolder(Server server) {
        super();
        this.server = server;
    }

    /**
     * 返回服务器的 ID。
     *
     * @return uid of account server
     */
    public final UniId getUid() {
        return server.getId();
    }
}
