/*
 * Holds the result of one host lookup. Host, ips and mode come from a constructor or a DnsRecord,
 * while code and message start at -1 and an empty string until the chainable setters change them.
 */
package net.zalrorix;

import dns.DnsRecord;

import java.util.Arrays;

@Keep2
public class DnsResult {
    public String host;
    public String[] ips, extraIps;
    public int mode = 0, code = -1;
    public String message = "";

    public DnsResult(String host, String[] ips){
        this.host = host;
        this.ips = ips;
    }

    /**
     * Produces an empty ip array instead of null, so callers can read getIps().length without a
     * null check.
     */
    public static DnsResult forHost(String host){
        return new DnsResult(host, new String[0]);
    }

    public DnsResult(DnsRecord domain){
        host = domain.getHost();
        ips = domain.getIps();
        mode = domain.getMode();
    }

    public int getCode() {
        return code;
    }

    public DnsResult setCode(int code) {
        this.code = code;
        return this;
    }

    public String getMessage() {
        return message;
    }

    /**
     * True only when mode is 2; the default mode of 0 reads as false.
     */
    public boolean isIpv6Mode(){
        return mode == 2;
    }

    public DnsResult setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getHost() {
        return host;
    }

    public String[] getIps() {
        return ips;
    }

    public String[] getExtraIps() {
        return extraIps;
    }

    @Override
    public String toString() {
        return "host:" + host + ", ips:" + Arrays.toString(ips)
                + ", mode:" + mode + ", code:" + code + ", msg:" + message;
    }
}
