/*
 * Eight-byte identifier kept big-endian that converts to and from a long. Protocol buffers carry
 * it as its 8 raw bytes, and persistence stores it as a long under key "id".
 */
package com.ws.up.frame;

import com.ws.up.base.protocol.BufProcessor;
import com.ws.up.base.protocol.ProtoPart;
import com.ws.utils.HexUtil;
import com.ws.utils.ISRUtil;
import com.ws.utils.ISaveRestore;

import java.util.Map;

/** 所有ID，原则上都为 8 个字节，统一管理 */
public class UniId implements ProtoPart, ISaveRestore {

	byte[] bytes = null;

	@Deprecated
	public UniId () {
		this(0L);
	}
	
	public UniId ( long val ) {
		bytes = new byte[8];

		for ( int i = 0; i < 8; i++ ) {
			// Byte i of the long goes to slot 7-i, so 0x0102 gives six zero bytes followed by 0x01
			// and 0x02.
			bytes[8-1-i] = (byte) ((val >> (i*8)) & 0x00FFL);
		}
	}
	
	public UniId ( byte[] buf ) {
		if ( buf == null || buf.length != 8 ) {
			throw new IllegalArgumentException("UniId must init with a valid byte[]!");
		}
		
		bytes = new byte[8];
		// Copies the input so later changes to the caller's array leave the id unchanged.
		System.arraycopy(buf, 0, bytes, 0, 8);
	}

	/** 生成一个新的 ID，此 ID 其实是包含各种时间等信息在里面的 */
	public static final UniId generate ( int byteType ) {
		// The id is the current milliseconds with the top byte forced to 0 and the lowest byte
		// replaced by a random value from 0 to 254, since the cast truncates Math.random()*255.
		UniId ret = new UniId(System.currentTimeMillis());

		ret.bytes[0] = 0;
		// 最后一个字节取随机数，尽量避免重复
		ret.bytes[7] = (byte) (Math.random() * 255);
		
		return ret;
	}
	
	/* ======================================== implements ProtoPart */
	
	@Override
	public final int decodeFrom(byte[] buf, int offset) {
		BufProcessor parser = new BufProcessor(buf, offset);
		final int begPos = parser.getReadPos();
		
		// Fills the existing 8-byte array and returns how far the read position moved.
		parser.getBytes(this.bytes);
		
		return parser.getReadPos() - begPos;
	}

	@Override
	public final int encodeTo(byte[] buf, int offset) {
		BufProcessor parser = new BufProcessor(buf, offset);
		final int begPos = parser.getWritePos();
		
		parser.putBytes(this.bytes);
		
		return parser.getWritePos() - begPos;
	}

	@Override
	public final void save(Map map) {
		ISRUtil.save(Long.valueOf(this.getValue()), "id", map);
	}
	
	@Override
	public final Object restore(Map map) {
		byte[] buff = this.bytes;
		// The current value is the default when the key is absent. The bytes are written back into
		// the same array in the order getValue reads them.
		final long val = ISRUtil.restore(Long.valueOf(this.getValue()), "id", map);
		
		for ( int i = 0; i < 8; i++ ) {
			buff[i] = (byte) ((val >> ((7-i)*8)) & 0x00FFL);
		}
		
		return this;
	}
	
	/* ======================================== other public methods: */
	
	public final boolean isValid () {
		// Zero means invalid, so an id built by the no-argument constructor is invalid.
		return this.getValue() != 0;
	}
	
	/** 返回 ID 的 long 值 */
	public final long getValue () {
		// Byte 0 is the most significant, and the 0xFF masks stop sign extension; for example,
		// bytes ending 0x01, 0xFF after six zeros give 511.
		long ret = bytes[0] & 0x00FF;
		
		for ( int i = 1; i < bytes.length; i++ ) {
			ret = (ret << 8) + (bytes[i] & 0x00FFL);
		}
		
		return ret;
	}
	/** 返回 一个内部字节数组的copy，保证无法修改内部的数据 */
	public final byte[] getBytes () {
		return bytes.clone();
	}

	@Override
	public Object clone() {
		return new UniId(this.getValue());
	}
	
	@Override
	public boolean equals (Object o) {
		return o instanceof UniId && (o == this || ((UniId)o).getValue() == this.getValue());
	}

	@Override
	public int hashCode() {
		// Adds the low and high 32-bit halves, so ids that are equal by value get equal hashes.
		return (int)((this.getValue() & 0xFFFFFFFFL) + ((this.getValue() >> 32) & 0xFFFFFFFFL));
	}
	
	@Override
	public String toString () {
		// Hex of the bytes in stored order, most significant first.
		return HexUtil.bytesToHex(this.bytes);
	}
}
