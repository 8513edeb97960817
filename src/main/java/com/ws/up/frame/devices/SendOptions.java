/*
 * Six shared presets of send settings that start from the same defaults and are adjusted in the
 * static block. Because each preset is one shared instance, changing a field on it changes it for
 * every sender that uses that preset.
 */
package com.ws.up.frame.devices;

public final class SendOptions //发送的选项，主要控制设备发送过程中的超时与失败处理
{
	public static final SendOptions DEFAULT = new SendOptions();
    public static final SendOptions FORCE = new SendOptions();
    public static final SendOptions QUICK = new SendOptions();
    public static final SendOptions SILENT = new SendOptions();
    public static final SendOptions NO_RETRY = new SendOptions();
    public static final SendOptions NO_WAIT = new SendOptions();
    /**
     * A negative value makes SendRetryTask send without waiting for a reply; only NO_WAIT uses -1.
     */
    public int timeoutMs = 3000;     //超时
    /**
     * Default of 2; NO_WAIT, NO_RETRY and QUICK lower it to 1.
     */
    public int retryCount = 3 - 1;
    public boolean forceSend = false;
    public boolean retryOnFail = true;              //失败了是否重试
    public int retryIntervalMs = 3000;
    /**
     * Only FORCE sets this; it makes the send tasks call clearSending on the device.
     */
    public boolean disconnectOnFail = false;
    
    /**
     * DEFAULT keeps every default; SILENT differs only in not retrying, and FORCE only in
     * disconnectOnFail.
     */
    static
    {
        NO_WAIT.retryCount = 1;
        NO_RETRY.retryCount = 1;
        QUICK.retryCount = 1;
        NO_WAIT.retryOnFail = false;
        NO_RETRY.retryOnFail = false;
        SILENT.retryOnFail = false;
        NO_WAIT.retryIntervalMs = -1;
        NO_WAIT.timeoutMs = -1;
        FORCE.disconnectOnFail = true;
    }
}
