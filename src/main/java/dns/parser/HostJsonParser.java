/*
 * Parses a flat JSON body with host, ttl and ips fields into a DnsRecord. An empty body,
 * unparseable JSON, a missing ips array or an empty ips array all fall through to a single failed
 * record for the request's host.
 */
package dns.parser;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import config.RequestOptions;

import dns.DnsRecord;

import http.BaseRequest;

import result.DnsResult;

public class HostJsonParser implements ResponseParser {

    public static final String KEY_HOST = "host";
    public static final String KEY_TTL = "ttl";
    public static final String KEY_IPS = "ips";
    public static final String KEY_CLIENT_IP = "client_ip";
    public static final String KEY_ORIGIN_TTL = "origin_ttl";

    @Override
    public DnsRecord parse(DnsResult result, BaseRequest httpRequest, RequestOptions options, String responseString){
        if(!TextUtils.isEmpty(responseString)){
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(responseString);
            } catch (Exception e) {
                // not valid JSON, treated as a failed lookup
            }
            if(jsonObject != null){
                String hostname = jsonObject.optString(KEY_HOST);
                // optInt gives 0 when ttl is absent or not numeric, so such records carry a zero
                // ttl.
                int ttl = jsonObject.optInt(KEY_TTL);
                JSONArray jsonArray = jsonObject.optJSONArray(KEY_IPS);
                if(jsonArray != null){
                    String[] ips = new String[jsonArray.length()];
                    for(int i=0;i<jsonArray.length();++i){
                        ips[i] = jsonArray.optString(i);
                    }

                    if (ips.length != 0) {
                        return DnsRecord.create(TextUtils.isEmpty(hostname) ? httpRequest.getHost() : hostname, ips, ttl);
                    }
                }
            }
        }
        return DnsRecord.failed(httpRequest.getHost());
    }
}
