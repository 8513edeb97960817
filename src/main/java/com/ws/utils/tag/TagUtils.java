package com.ws.utils.tag;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * Use to tag Utils.
 * 
 *
 */
public final class TagUtils {

	/**
	 * Char set used to encode
	 */
	public static String charset = "ISO-8859-1";

	/**
	 * Initialize Default character set.
	 * 
	 * 初始化默认编码
	 */
	static {
		// Chosen once when the class loads. Only Traditional Chinese gets GBK; every other locale
		// uses ISO-8859-1.
		if (Locale.getDefault().equals(Locale.TRADITIONAL_CHINESE))
			charset = "GBK";
		else if (Locale.getDefault().equals(Locale.CHINESE)
				|| Locale.getDefault().equals(Locale.CHINA))
			charset = "ISO-8859-1";
		else
			charset = "ISO-8859-1";
	}

	/**
	 * Read an Integer.
	 * 
	 * 
	 * read 4 bytes as an unsigned integer using b1
	 * as the most significant byte
	 * 
	 * 以无符号方式将多字节读出来得到一个int型数据
	 * 
	 * @param b1
	 *            input
	 * @param b2
	 *            input
	 * @param b3
	 *            input
	 * @param b4
	 *            input
	 * 
	 * @return int value
	 */
	public static int readInt(byte b1, byte b2, byte b3, byte b4) {
		// Big-endian: b1 is the most significant byte. For example, 00 00 01 02 gives 258. A b1 of
		// 0x80 or more gives a negative int.
		int tot = 0;
		tot += unsignedShift(b4, 0);
		tot += unsignedShift(b3, (-8));
		tot += unsignedShift(b2, -16);
		tot += unsignedShift(b1, -24);
		return tot;
	}

	/**
	 * Count length of unsynchronised array.
	 * 
	 * Find unsynchronisation sequence "ff 00" and count
	 * 
	 * 寻找“FF 00”同步顺序
	 * 如果找到（共有多少个）存储至cnt
	 * 
	 * @param data
	 *            data to unsync
	 * @return number of bytes that must be removed
	 */
	public static int countUnsyncBytes(final byte[] data) {
		int cnt = 0;
		// Counts ff 00 only when the following byte has its top three bits set or is 00. The loop
		// stops before the last two bytes, which are handled below.
		for (int i = 0; i < data.length - 2; i++)
			if (data[i] == (byte) 0xff && data[i + 1] == (byte) 0) {
				if ((data[i + 2] & (byte) 0xe0) == (byte) 0xe0
						|| data[i + 2] == (byte) 0) {
					cnt++;
				}
			}
		// Special case when ff 00 in last two bytes.
		// 结尾同步处理
		if (data.length > 1 && data[data.length - 2] == (byte) 0xff
				&& data[data.length - 1] == (byte) 0)
			cnt++;
		return cnt;
	}

	/**
	 * Return the string without trailing characters up to and including the
	 * space character.
	 * 
	 * @param str
	 *            String to trim
	 * @return the string without trailing whitespace
	 *         
	 * 截取字符串（去除尾部仅去除空格）
	 */
	public static String trimRight(String str) {
		int length = str.length();
		// Strips every trailing char at or below ' ', including control characters. An empty
		// string comes back unchanged.
		while (length - 1 >= 0 && str.charAt(length - 1) <= ' ')
			length--;

		if (length != str.length()) {
			if (length < 0)
				length = 0;
			str = str.substring(0, length);
		}
		return str;
	}

	/**
	 * Decode String with general charset
	 * 
	 * @param data
	 *            byte data
	 * @param offset
	 * @param length
	 * @return String
	 *         
	 * 以一般编码格式解码字节数组成String
	 */
	public static String decodeString(byte[] data, int offset, int length) {
		String dec = null;
		try {
			// Returns "" for length <= 0, and null if the charset is not supported.
			dec = length <= 0 ? "" : new String(data, offset, length, charset);
		} catch (UnsupportedEncodingException e) {
		}
		return dec;
	}

	/**
	 * Return <code>true</code> if the bit at the given index is set. Bits are
	 * indexed from 0 (least significant bit).
	 * 
	 * @param data
	 * @param bitIndex
	 *            bit index
	 * @return True if this bit set
	 *         
	 * 测试某一位是否为1
	 */
	public static boolean testBit(byte data, int bitIndex) {
		// For example, testBit(0x05, 2) is true.
		return (data & (1 << bitIndex)) != 0;
	}

	/**
	 * Returns integer represented by 4 synchsafe bytes.
	 * 
	 * @param b1
	 *            input
	 * @param b2
	 *            input
	 * @param b3
	 *            input
	 * @param b4
	 *            input
	 * @return int
	 *         
	 * 同步方式读取给定的4个字节，返回一个Int    
	 */
	public static int readSyncSafeInt(byte b1, byte b2, byte b3, byte b4) {
		// Synchsafe: only 7 bits per byte count, so the top bit is ignored. For example, 00 00 02
		// 01 gives 257, and the maximum is 2^28-1.
		int tot = 0;
		tot += unsignedShift((byte) (b4 & 0x7f), 0);
		tot += unsignedShift((byte) (b3 & 0x7f), -7);
		tot += unsignedShift((byte) (b2 & 0x7f), -14);
		tot += unsignedShift((byte) (b1 & 0x7f), -21);
		return tot;
	}

	/**
	 * Use to shift bits of byte
	 * 
	 * @param b
	 * @param pow
	 * @return shift result
	 * 
	 * 对字节进行偏移操作
	 */
	private static int unsignedShift(final byte b, final int pow) {
		// Masking stops sign extension. A negative pow shifts left: pow -8 on 0x01 gives 256.
		final int unsigned = b & 0xff;
		if (pow < 0)
			return unsigned << -pow;
		else if (pow > 0)
			return unsigned >> pow;
		return unsigned;
	}

	/**
	 * Unsync an array.
	 * 
	 * Find unsynchronisation sequence "ff 00" and remove (only) the null-byte.
	 * 
	 * @param data
	 *            to unsync
	 * @return data with unsynchronisation removed
	 *         
	 * 寻找Unsync序列，返回去除后的新数组
	 */
	public static byte[] removeUnsync(byte[] data) {
		int cnt = countUnsyncBytes(data);

		// Only change something when there is something to change:
		if (cnt != 0) {
			int in = 0;
			final byte[] data2 = new byte[data.length - cnt];
			// j walks the output and in walks the input. in jumps one extra byte on each removable
			// 00, using the same test as countUnsyncBytes.
			for (int j = 0; j < data2.length - 1; j++) {
				data2[j] = data[in];
				if (data[in] == (byte) 0xff && data[in + 1] == (byte) 0) {
					if ((data[in + 2] & (byte) 0xe0) == (byte) 0xe0
							|| data[in + 2] == (byte) 0) {
						// skip the null byte
						in += 1;
					}
				}
				in += 1;
			}
			// The last output byte is copied outside the loop. For [a, ff, 00], the output is [a,
			// ff], so a trailing 00 is dropped.
			data2[data2.length - 1] = data[in]; // Finalize array
			data = data2;
		}
		return data;
	}

	/**
	 * Cut part of an array starting at offset and with length = len.
	 * 
	 * @param ab
	 *            data
	 * @param offset
	 *            cut starting at
	 * @param len
	 *            cut length
	 *            
	 * 从某个起点开始截取多少的数组    
	 */
	public static byte[] subBytes(final byte[] ab, final int offset,
			final int len) {
		// Always returns a new array of len bytes. When len is 0, ab is not read.
		byte[] newBuf = new byte[len];
		if (len > 0) {
			System.arraycopy(ab, offset, newBuf, 0, len);
		}
		return newBuf;
	}
}
