/*
 * A ControlledCommand of kind 129 whose encoder is its own SlaveConfig, the fixed 11-byte record.
 */
package com.ws.up.frame.devices.slaves;

/**
 * 设置一个从设备配置的报文。
 *
 */
public final class SlaveConfigMsg extends ControlledCommand {

    public SlaveConfig config;

    public SlaveConfigMsg() {
        super();
        // 设置从设备的报文类型
        kind = 129;
        config = null;
        config = new SlaveConfig();
        encoder = config;
    }
}
