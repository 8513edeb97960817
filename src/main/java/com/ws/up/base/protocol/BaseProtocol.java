package com.ws.up.base.protocol;

import com.ws.up.base.conn.ConnSession;

/**
 * BaseProtocol.java
 * 
 * The constructor detects the mode {@link #mode} of the given
 * {@link ConnSession}, takes the value {@link #maxSize} for that mode
 * and keeps the session's buffer {@link #buffer}. {@link #newBuffer()}
 * creates a {@link BufProcessor} on that buffer.
 */

public class BaseProtocol
{

	/**
	 * Value of {@link #maxSize} for each mode (index 0, 1, 2).
	 */
	protected static final int[] modeSizes = new int[] 
	{
		0,
		0,
		-1,
	};

	//-------------------------------------------------------------------------

	/** The detected mode */
	int  mode    = 2;
	
	/** The buffer of the session */ 
	byte[] buffer  = null;
	
	/** The value taken from {@link #modeSizes} for the mode */
	int  maxSize = -1;

	//-------------------------------------------------------------------------

	/**
	 * CTOR. 
	 * <p>
	 * The protocol instance uses the byte[] of the buffer held
	 * by the session.
	 * <p>
	 * "detectMode(ConnSession)" selects the mode, which in turn 
	 * selects the value taken from {@link #modeSizes}.
	 */
	public BaseProtocol(ConnSession session)
	{
		// session must not be null. The session's array is shared by reference, so writes through
		// it reach the session.
		this.buffer  = session.buffer;
		this.mode    = detectMode(session);
		// detectMode only returns 0, 1 or 2, so this index stays inside modeSizes.
		this.maxSize = modeSizes[this.mode];
	}

	//-------------------------------------------------------------------------

	/**
	 * Detects the mode of the given session from the type of its address. 
	 * @return the mode (0, 1 or 2), used as index into {@link #modeSizes}.
	 */
	public static final int detectMode(ConnSession session)
	{
		int mode;
		// Address types 0 and 1 give mode 1, and types 2 and 3 give mode 0. Any other type gives
		// mode 2.
		switch(session.addr.getAddrType())
		{
			case 0:
			case 1:
				mode = 1;
				break;

			case 2:
			case 3:
				mode = 0;
				break;

			default:
				mode = 2;
				break;
		}
		return mode;
	}
	
	//-------------------------------------------------------------------------

	/**
	 * Creates a new BufProcessor on the buffer. 
	 * @return the new BufProcessor instance.
	 */	
	public final BufProcessor newBuffer()
	{
		// maxSize is passed on unchanged, including -1 for mode 2.
		return new BufProcessor(this.buffer, this.maxSize);
	}

}
