/*
 * Wraps a byte array with separate big-endian read and write cursors, both starting at startPos,
 * so the frame and part classes can fill and parse one buffer. Frames write through putFrame and
 * read through getFrame, and they call back into this same processor, so the cursors advance in
 * place. Parts encode straight into the array and report their length. No method checks positions
 * against the array length, so an overrun shows up as an array index exception.
 */
package com.ws.up.base.protocol;

/**
 * buffer处理类，分别维护读位置与写位置。
 */
public final class BufProcessor
{
	//buffer存储的实体数据
	private byte[] buf;
	//开始位置
	private int startPos;
	//读取的位置
	private int readPos;
	//写位置
	private int writePos;

    /**
     * 构造一个buf处理
     * @param buf 存储指定的buf，如果为空，则抛出异常。
     * @param startPos 开始位置
     */
	public BufProcessor(byte[] buf, int startPos)
	{
        if (null == buf)
        {
            throw new IllegalArgumentException("BufProcessor must init with a buf not null!");
        }
		this.buf = buf;
		this.startPos = startPos;
		this.readPos = this.startPos;
		this.writePos = this.startPos;
	}

    /**
     * 获取到指定的buffer
     */
	public byte[] getBuf()
    {
        return this.buf;
    }

    //写入协议帧
    public BufProcessor putFrame(ProtocolNode x)
    {
        if (null != x)
        {
            x.writeFields(this);
        }
        return this;
    }

    //对写部分的位置进行设置
    public int setWritePos(int writePos)
    {
        if (this.startPos > writePos || this.startPos > this.buf.length)
        {
            throw new IllegalArgumentException("BufProcessor::WritePos param error");
        }
        this.writePos = writePos;
        return writePos;
    }

    //获取写部分的位置
    public int getWritePos()
    {
        return this.writePos;
    }

    //put一个byte到buffer中
	public BufProcessor putByte(byte val)
    {
        this.buf[this.writePos++] = val;
        return this;
    }

	//在写位置编码协议片
    public BufProcessor putPart(ProtoPart x)
    {
        if (null != x)
        {
            // The cursor moves by the count that encodeTo returns, so a part must report exactly
            // the bytes it wrote, or the next field lands in the wrong place.
            this.writePos += x.encodeTo(this.buf, this.writePos);
        }
        return this;
    }

	public BufProcessor putShort(short val)
	{
		// Big-endian order: 0x1234 is written as 0x12 and then 0x34.
		this.buf[writePos++] = (byte) (val >> 8 & 0xFF);
		this.buf[writePos++] = (byte) (val & 0xFF);
		return this;
	}

	public BufProcessor putInt(int val)
	{
		this.buf[writePos++] = (byte) (val >> 24 & 0xFF);
		this.buf[writePos++] = (byte) (val >> 16 & 0xFF);
		this.buf[writePos++] = (byte) (val >> 8 & 0xFF);
		this.buf[writePos++] = (byte) (val & 0xFF);
		return this;
	}

	/**
	 * 将目标 buf 复制到 this.buf 中写位置。
	 */
	public BufProcessor putBytes(byte[] bytes)
	{
		if (null != bytes)
		{
			// A null array is ignored, and an empty array writes nothing and leaves writePos
			// unchanged.
			System.arraycopy(bytes, 0, this.buf, this.writePos, bytes.length);
			this.writePos += bytes.length;
		}
		return this;
	}

	//读取数据部分的位置
	public int getReadPos()
    {
        return this.readPos;
    }

	/**
	 * 跳过读取的距离。
	 */
	public BufProcessor skip(int pos)
    {
        // Moves only the read cursor and does not check it against the buffer length.
        this.readPos += pos;
        return this;
    }

	public byte getByte()
	{
		return this.buf[readPos++];
	}

	public byte getUnsignedByte()
	{
		return ((byte) (this.buf[readPos++] & 0xFF));
	}

	public short getUnsignedShort()
	{
		short res = (short) (((this.buf[readPos] & 0xFF) << 8) | (this.buf[readPos + 1] & 0xFF));
		readPos += 2;
		return res;
	}

	public short getShort()
	{
		// The bytes 0xFF and 0xFE give 0xFFFE, which the cast turns into -2.
		int val = ((int) this.buf[readPos] << 8) & 0xFF00 | (this.buf[readPos + 1] & 0xFF);
		this.readPos += 2;
		return (short) val;
	}

    //获取int，大端模式
	public int getIntBE()
	{
		// Masking each shifted byte keeps sign extension out of the higher bits, so the result
		// matches getInt for the same four bytes.
		int value = ((int)this.buf[readPos] << 24) & 0xFF000000 | (this.buf[readPos + 1] << 16) & 0x00FF0000 | (this.buf[readPos + 2] << 8) & 0x0000FF00 | (this.buf[readPos + 3]) & 0xFF;
		this.readPos += 4;
		return value;
	}

	public int getInt()
    {
        int value = ((this.buf[readPos] & 0xFF) << 24) + ((this.buf[readPos + 1] & 0xFF) << 16) + ((this.buf[readPos + 2] & 0xFF) << 8) + ((this.buf[readPos + 3] & 0xFF) << 0);
        this.readPos += 4;
        return value;
    }

	/**
	 * 从读位置复制数据到 bytes
	 */
	public BufProcessor getBytes(byte[] bytes)
	{
		if (null != bytes)
		{
			System.arraycopy(this.buf, this.readPos, bytes, 0, bytes.length);
			this.readPos += bytes.length;
		}
		return this;
	}

	public BufProcessor getPart(ProtoPart x)
    {
        if (null != x)
        {
            // Like putPart, the read cursor advances by the count that decodeFrom reports.
            this.readPos += x.decodeFrom(this.buf, this.readPos);
        }
        return this;
    }

    public BufProcessor getFrame(ProtocolNode x)
    {
        if (null != x)
        {
            x.readFields(this);
        }
        return this;
    }
}
