package com.ws.up.base.comm;

import com.ws.utils.HexUtil;
import com.ws.utils.ISRUtil;
import com.ws.utils.ISaveRestore;

import java.util.Locale;
import java.util.Map;

public final class CommAddr$IpAddr implements ISaveRestore {
		/**
		 * A shared zero array, used when a given address is neither 4 nor 16 bytes long.
		 */
		static final byte[] emptyAddress= new byte[16];
		
		int port= 0;				// Tcp端口或Udp端口
		byte[] ipBytes= emptyAddress;		// IPv4 或 IPv6 地址值
		
		@Override
		public void config(Map buf) {
			ISRUtil.saveObject(port,"port", buf);
			// Saved as hex characters and converted back to bytes in createConfig.
			ISRUtil.saveObject(HexUtil.toHexChars(ipBytes),"ip", buf);
		}
		
		
		@Override
		public Object createConfig(Map buf) {
			port= ISRUtil.readInteger(port,"port", buf);
			ipBytes=HexUtil.fromHexChars((char[])ISRUtil.restoreObject(HexUtil.toHexChars(ipBytes),"ip",buf));
			return this;
		}
		
		@Override
		public boolean equals(Object obj) {
			boolean tmp= true;
			if (obj == this)
				return true;
			else if (obj != null && obj instanceof CommAddr$IpAddr) {
				// Equal only when port, length and every byte match.
				if (port != ((CommAddr$IpAddr)obj).port || ipBytes.length != ((CommAddr$IpAddr)obj).ipBytes.length)
					return false;
				else for (int i=0; i< ipBytes.length; i++) {
					if (ipBytes[i] != ((CommAddr$IpAddr)obj).ipBytes[i])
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
			
			// Four bytes print as dotted IPv4; any other length is formatted as sixteen bytes.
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

		public CommAddr$IpAddr(int port, byte[] addr) 
		{
			super();
			// Port is masked to 16 bits; e.g. 70000 becomes 4464 and -1 becomes 65535.
			this.port = 0xFFFF & port;
			// A valid array is stored as given, without copying.
			this.ipBytes = (addr.length == 4 || addr.length == 16) ? addr : emptyAddress;
		}
	}
