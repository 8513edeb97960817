package com.ws.up.base.protocol;

/**
 * 协议部分元素
 */
public interface ProtoPart
{
    /**
     * 编码到特定位置
     * @param buf 存储数据的buf数组
     * @param off 偏移量
     * @return 写入的字节数
     */
    int encodeTo(byte[] buf, int off);

    /**
     * 解码buf中的内容
     * @param buf 存储数据的buf数组
     * @param off 偏移量
     * @return 读取的字节数
     */
    int decodeFrom(byte[] buf, int off);
}
