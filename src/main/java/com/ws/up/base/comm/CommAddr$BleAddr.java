package com.ws.up.base.comm;

import com.ws.utils.ISRUtil;
import com.ws.utils.ISaveRestore;

import java.util.Map;

public final class CommAddr$BleAddr implements ISaveRestore {
		/**
		 * Parses the colon form into a 48-bit value; e.g. 01:02:03:04:05:06 gives 0x010203040506.
		 * It needs at least 17 characters.
		 */
		public final long toLongValue() 
		{
			byte[] buf= new byte[6];	// 6个字节，8位一个组成一个long类型
			
			for(int i = 0; i < buf.length; i++ )
			{
				// Takes the two hex digits of group i and skips the colon.
				String tmp= address.substring( 3 * i, 3 * (i+1) - 1);
				buf[ i ]= (byte)Integer.parseInt(tmp, 16);
			}
			
	        long result = buf[0] & 0xFF;

	        for ( int i = 1; i < buf.length; i++ ) {
	            result = result << 8;
	            result |= buf[ i ] & 0xFF;
	        }

	        return result;
		}
		
		String address= "00:00:00:00:00:00"; //默认的空蓝牙地址
		
		public CommAddr$BleAddr(String addr)
		{
			address= addr;
		}

		public CommAddr$BleAddr(byte[] addr) 
		{
			address= String.format("%02X:%02X:%02X:%02X:%02X:%02X", addr[0], addr[1], addr[2], addr[3], addr[4], addr[5] );
		}


		@Override
		public void config(Map buf) {
			ISRUtil.saveObject(address, "addr", buf);
		}

		@Override
		public Object createConfig(Map buf) {
			address=(String) ISRUtil.restoreObject(address,"addr",buf);
			return this;
		}

		@Override
		public boolean equals(Object obj)
		{
			boolean res= false;
			
			if (obj == this)
				res= true;
			else if (obj != null && obj instanceof CommAddr$BleAddr)
				res= this.toLongValue() == ((CommAddr$BleAddr)obj).toLongValue();
			
			return res;
		}
		
		@Override
		public int hashCode() {
			// Keeps only the low 32 bits, which stays consistent with equals.
			return (int)toLongValue();
		}
		
		@Override
		public String toString() {
			return address;
		}
	}
