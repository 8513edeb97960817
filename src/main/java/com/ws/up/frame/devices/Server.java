/*
 * A device of type 1 that also carries a list of domain names. The list starts as the shared
 * default array and is saved and restored with the base device state under the key "domains".
 */
package com.ws.up.frame.devices;

import com.ws.up.frame.UniId;
import com.ws.utils.ISRUtil;

import java.util.Map;

public class Server extends BaseDevice
{
	/**
	 * Set to 1 in the constructor; save and restore do not write or read it.
	 */
	int serverType;
	
    String[] domains; //域名
    


    public Server(UniId id)
    {
        super(id);
        type = 1;
        // The default array is shared, not copied, so changing an element of domains before
        // reassigning it changes DEFAULT_DOMAINS for every server.
        domains = DEFAULT_DOMAINS;
        serverType = 1;
    }

    private static final String NAME_FOR_DOMAIN = "domains";
    public static final String[] DEFAULT_DOMAINS = new String[] {"logical_server.vendor.example"};

    
    @Override
    public final void save(Map to)
    {
        super.save(to);
        ISRUtil.saveArray(this.domains, NAME_FOR_DOMAIN, to);
    }
    
    @Override
    public final Object restore(Map from)
    {
        super.restore(from);
        // The current array is passed in with the key; the result is cast back to String[].
        this.domains = (String[])ISRUtil.restoreArray(this.domains, NAME_FOR_DOMAIN, from);
        return this;
    }


}
