package com.ws.up.base.comm;

import android.util.Log;

import com.ws.utils.ISRUtil;
import com.ws.utils.ISaveRestore;

import java.util.Map;

@SuppressWarnings("unused")
public final class CommAddr implements ISaveRestore {
	private static final String logTag = CommAddr.class.getSimpleName();
	/**
	 * Indexed by addrType: 0 IPv4, 1 IPv6, 2 BT, 3 BT_LE.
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
	public void config(Map buf) {
		ISRUtil.saveObject(addrType,"addrType", buf);
		ISRUtil.saveObject(addr, "addr", buf);
	}

	@Override
	public Object createConfig(Map buf) {
		addrType= ISRUtil.readInteger(addrType,"addrType", buf);
		// Builds an empty address of the matching kind before restoring into it; types 2 and 3
		// share the BLE form.
		switch (addrType)
		{
			case 0: addr= new CommAddr$IpAddr(0, new byte[4]); break;
			case 1: addr= new CommAddr$IpAddr(0, new byte[4*4]); break;
			case 2:
			case 3: addr= new CommAddr$BleAddr(new byte[8]);break;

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
		// Equal only with the same addrType and equal address objects; addr must be non-null here
		// and in hashCode.
		return obj == this
				|| (obj != null
					&& obj instanceof CommAddr
					&& ((CommAddr) obj).addrType == addrType
					&& ((CommAddr) obj).addr.equals(addr) );
	}

	@Override
	public int hashCode() {
		return addrType + addr.hashCode();
	}

	@Override
	public String toString() {
		return String.format("%s: %s", typeNames[addrType], addr.toString());
	}
	
	public CommAddr(int port, byte[] addr)
	{
        // A 4-byte array is IPv4 (type 0); any other length is treated as IPv6 (type 1).
        addrType = addr.length == 4 ? 0 : 1;
		this.addr= new CommAddr$IpAddr(port, addr);

	}
	
	public CommAddr(String addr)
	{
		// A string address is always BLE (type 3).
		this.addrType= 3;
		this.addr= new CommAddr$BleAddr(addr);
	}

    @Deprecated
    public CommAddr() {
    }
}
