/*
 * OkHttp DNS resolver that asks the system resolver and reorders its answer by address family
 * according to mode.
 */
package com.talrenix.subhahuattendance.networkrequest;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

//Returns the system-resolved addresses with IPv4 addresses ordered before IPv6 ones
public class DnsNew implements Dns {

    private static final Dns SYSTEM = Dns.SYSTEM;
    /**
     * Public and read on every lookup, so a change applies from the next lookup on.
     */
    public Mode mode = Mode.IPV4_FIRST;

    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        List<InetAddress> inetAddressList = SYSTEM.lookup(host);
        List<InetAddress> inetAddressI6List = new ArrayList<InetAddress>();
        List<InetAddress> inetAddressI4List = new ArrayList<InetAddress>();

        // Within each family the system order is kept, e.g. [v6a, v4a, v6b] becomes [v4a, v6a,
        // v6b]. An UnknownHostException from the system lookup passes straight out.
        switch (mode){
            case IPV4_FIRST:
                for(InetAddress inetAddress : inetAddressList){
                    if (inetAddress instanceof Inet4Address)
                        inetAddressI4List.add(inetAddress);
                    else
                        inetAddressI6List.add(inetAddress);
                }
                inetAddressI4List.addAll(inetAddressI6List);
                return inetAddressI4List;
        }
        // Any mode other than IPV4_FIRST reaches here and yields an empty list.
        return new ArrayList<InetAddress>();
    }



    public enum Mode{
        SYSTEM, IPV6_FIRST, IPV4_FIRST, IPV6_ONLY, IPV4_ONLY
    }


}
