package com.ws.utils.tag;

/**
 * Reader that removes unsynchronisation before handing frame data on.
 * 
 * Finds the unsynchronisation sequence "ff 00" and removes (only) the null-byte.
 *
 */
public abstract class UnsyncReader {

	/**
	 * Called whenever a whole tag frame has been unsynchronized and read
	 * 
	 * 当读完整个frame时（通常在Unsync时）回调
	 * 
	 * @param frameData
	 *            frame data input
	 */
	protected abstract void onData(final byte[] frameData);

	/**
	 * Unsynchronisation flag
	 * 
	 * 
	 * 取消同步标记
	 */
	boolean unsync;

	/**
	 * Create a new algorithm reader for Unsynchronisation.
	 * 
	 * @param isUnsynchronisation
	 *            unsync flag - Algorithm depends on this
	 *            
	 * 构造
	 */
	public UnsyncReader(boolean isUnsynchronisation) {
		// Fixed for the life of the reader. processBytes removes unsynchronisation only when this
		// flag is set.
		unsync = isUnsynchronisation;
	}

	/**
	 * Process frame data.
	 * 
	 * @param data
	 *            to process - data structure depends on procedure reading the
	 *            tags.
	 *            
	 * 处理byte[]
	 */
	protected final void processBytes(final byte[] data) {
		// Without a removable ff 00, the original array is passed on as is, not a copy.
		if (unsync && TagUtils.countUnsyncBytes(data) > 0)
			// 当需要Unsync且存在同步序列时，返回Unsync后的数据
			onData(TagUtils.removeUnsync(data));
		else
			onData(data);
	}

	@Override
	public boolean equals(final Object obj) {
		// Two readers are equal only when they have the same runtime class and the same unsync
		// flag; subclass fields are not compared.
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		UnsyncReader other = (UnsyncReader) obj;
		return unsync == other.unsync;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false.
		int result = prime + (unsync ? 1231 : 1237);
		return result;
	}

}
