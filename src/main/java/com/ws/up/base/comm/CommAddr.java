/*
 * Represents an address as a type code plus a value object. Types 0 and 1 wrap an IpAddr and types
 * 2 and 3 wrap a BleAddr, with typeNames giving their labels. Equality and hashing delegate to the
 * wrapped value, which lets CommAddr serve as a map key. save writes the type and the value
 * through ISRUtil. restore reads the type first and builds an empty value of that kind, so
 * restoreObject has the right object to fill.
 */
package com.ws.up.base.comm;

import android.util.Log;

import com.ws.utils.HexUtil;
import com.ws.utils.ISRUtil;
import com.ws.utils.ISaveRestore;

import java.util.Locale;
import java.util.Map;

@SuppressWarnings("unused")
public final class CommAddr implements ISaveRestore {
	private static final String logTag = CommAddr.class.getSimpleName();
	/**
	 * Indexed by addrType; toString uses it for the label.
	 */
	public static final String[] typeNames= {"IPv4", "IPv6", "BT", "BT_LE", "unknown"};

	int addrType;
	Object addr= null;

	public int getAddrType() {
		return addrType;
	}

	public Object getAddr() {
		return addr;
	}

	@Override
	public void save(Map buf) {
		ISRUtil.saveObject(addrType,"addrType", buf);
		ISRUtil.saveObject(addr, "addr", buf);
	}

	@Override
	public Object restore(Map buf) {
		addrType= ISRUtil.readInteger(addrType,"addrType", buf);
		switch (addrType)
		{
			case 0: addr= new IpAddr(0, new byte[4]); break;
			case 1: addr= new IpAddr(0, new byte[4*4]); break;
			case 2:
			// Both Bluetooth types restore into a BleAddr built from zero bytes, which formats as
			// 00:00:00:00:00:00 before being filled.
			case 3: addr= new BleAddr(new byte[8]);break;

			// Unknown types keep the current addr, which is then passed to restoreObject as is.
			default:
				Log.e(logTag, "Please implement ISaveRestore for all type of addr in CommAddr!");
				break;
		}
		addr =ISRUtil.restoreObject(addr,"addr",buf);

		return this;
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj == this
				|| (obj != null
					&& obj instanceof CommAddr
					&& ((CommAddr) obj).addrType == addrType
					&& ((CommAddr) obj).addr.equals(addr) );
	}

	@Override
	public int hashCode() {
		// Consistent with equals, because equal addresses share both the type and the wrapped
		// value's hash.
		return addrType + addr.hashCode();
	}

	@Override
	public String toString() {
		return String.format("%s: %s", typeNames[addrType], addr.toString());
	}
	
	public CommAddr(int port, byte[] addr)
	{
        // A 4-byte address is type 0. Any other length is type 1, even though IpAddr keeps only 4-
        // or 16-byte arrays.
        addrType = addr.length == 4 ? 0 : 1;
		this.addr= new IpAddr(port, addr);

	}
	
	public CommAddr(String addr)
	{
		// A string address always yields type 3.
		this.addrType= 3;
		this.addr= new BleAddr(addr);
	}

    @Deprecated
    public CommAddr() {
    }

	public static final class BleAddr implements ISaveRestore {
		/**
		 * Parses six two-digit hex groups at offsets 0, 3, …, 15 and packs them big-endian into
		 * the low 48 bits. For example, "00:00:00:00:01:0A" gives 0x10A = 266. Hex parsing accepts
		 * either letter case.
		 */
		public final long toLongValue() 
		{
			byte[] buf= new byte[6];	// 6个字节，8位一个组成一个long类型
			
			for(int i = 0; i < buf.length; i++ )
			{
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
		
		public BleAddr(String addr)
		{
			address= addr;
		}

		public BleAddr(byte[] addr) 
		{
			// Needs at least six bytes; only the first six are formatted, as upper-case hex.
			address= String.format("%02X:%02X:%02X:%02X:%02X:%02X", addr[0], addr[1], addr[2], addr[3], addr[4], addr[5] );
		}


		@Override
		public void save(Map buf) {
			ISRUtil.saveObject(address, "addr", buf);
		}

		@Override
		public Object restore(Map buf) {
			address=(String) ISRUtil.restoreObject(address,"addr",buf);
			return this;
		}

		@Override
		public boolean equals(Object obj)
		{
			// Compares the numeric values, so the same address written in upper or lower case is
			// equal.
			boolean res= false;
			
			if (obj == this)
				res= true;
			else if (obj != null && obj instanceof BleAddr)
				res= this.toLongValue() == ((BleAddr)obj).toLongValue();
			
			return res;
		}
		
		@Override
		public int hashCode() {
			// Truncates the 48-bit value to its low 32 bits, which keeps it consistent with
			// equals.
			return (int)toLongValue();
		}
		
		@Override
		public String toString() {
			return address;
		}
	}

	public static final class IpAddr implements ISaveRestore {
		/**
		 * A zero-filled 16-byte array, shared by every IpAddr built from an array whose length is
		 * not 4 or 16.
		 */
		static final byte[] emptyAddress= new byte[16];
		
		int port= 0;				// Tcp端口或Udp端口
		byte[] ipBytes= emptyAddress;		// IPv4 或 IPv6 地址值
		
		@Override
		public void save(Map buf) {
			ISRUtil.saveObject(port,"port", buf);
			// Saved as hex characters and converted back to bytes in restore.
			ISRUtil.saveObject(HexUtil.toHexChars(ipBytes),"ip", buf);
		}
		
		
		@Override
		public Object restore(Map buf) {
			port= ISRUtil.readInteger(port,"port", buf);
			// The current bytes, as hex, serve as the default when the map has no "ip" entry.
			ipBytes=HexUtil.fromHexChars((char[])ISRUtil.restoreObject(HexUtil.toHexChars(ipBytes),"ip",buf));
			return this;
		}
		
		@Override
		public boolean equals(Object obj) {
			boolean tmp= true;
			if (obj == this)
				return true;
			else if (obj != null && obj instanceof IpAddr) {
				// Equal only when the port, the array length and every byte match.
				if (port != ((IpAddr)obj).port || ipBytes.length != ((IpAddr)obj).ipBytes.length)
					return false;
				else for (int i=0; i< ipBytes.length; i++) {
					if (ipBytes[i] != ((IpAddr)obj).ipBytes[i])
						return false;
				}
			}
			else
				return false;
			
			return tmp;
		}


		@Override
		public int hashCode() {
			int n= 0;
			for (int i=0; i< ipBytes.length; i+=4) {
				n+= (ipBytes[i + 0] << 24)
						+ (ipBytes[i + 0] << 16)
						+ (ipBytes[i + 0] << 8)
						+ ipBytes[i + 0];
			}
			
			return port + n;
		}
		
		@Override
		public String toString() {
			String res;
			
			// IPv4 prints as unsigned dotted decimal plus the port; anything else prints as
			// bracketed hex groups.
			if (ipBytes.length == 4)
				res = String.format(Locale.getDefault(), "%d.%d.%d.%d:%d",
						ipBytes[0] & 0xFF, ipBytes[1] & 0xFF, ipBytes[2] & 0xFF, ipBytes[3] & 0xFF, port);
			else
				res = String.format(Locale.getDefault(), "[%2X%2X:%2X%2X:%2X%2X:%2X%2X:%2X%2X:%2X%2X:%2X%2X:%2X%2X]:%d",
						ipBytes[0], ipBytes[1],
						ipBytes[2], ipBytes[3],
						ipBytes[4], ipBytes[5],
						ipBytes[6], ipBytes[7],
						ipBytes[8], ipBytes[9],
						ipBytes[10], ipBytes[11],
						ipBytes[12], ipBytes[13],
						ipBytes[14], ipBytes[15],
						port);

			return res;
		}

		public IpAddr(int port, byte[] addr) 
		{
			super();
			// Keeps only the low 16 bits; for example, 70000 becomes 4464.
			this.port = 0xFFFF & port;
			this.ipBytes = (addr.length == 4 || addr.length == 16) ? addr : emptyAddress;
		}
	}
}
