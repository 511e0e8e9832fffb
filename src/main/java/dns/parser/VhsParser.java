/*
 * Converts a JSON lookup response into a DnsRecord, taking the ips or the ipsv6 list according to
 * whether the request's IP version equals i1800.v4 or i1800.v6, and stamps the record with the
 * current time. A failure is returned for an empty body, unparseable JSON, a code of 400 or more,
 * or any non-empty msg. Otherwise a record is always built, even when no addresses were selected.
 */
package dns.parser;

import android.text.TextUtils;

import com.vivo.httpdns.e.i1800;

import org.json.JSONArray;
import org.json.JSONObject;

import config.RequestOptions;

import dns.DnsRecord;

import http.BaseRequest;

import log.Log2;

import result.DnsResult;

public class VhsParser implements ResponseParser{
    public final static String TAG = "VhsParser";

    public final static String KEY_HOST = "host";
    public final static String KEY_TTL = "ttl";
    public final static String KEY_IPS = "ips";
    public final static String KEY_IPS_V6 = "ipsv6";
    public final static String KEY_CLIENT_IP = "client_ip";
    public final static String KEY_ORIGIN_TTL = "origin_ttl";
    public final static String KEY_CODE = "code";
    public final static String KEY_MSG = "msg";

    @Override
    public DnsRecord parse(DnsResult result, BaseRequest httpRequest, RequestOptions options, String responseString){
        DnsRecord dnsRecord;
        if(TextUtils.isEmpty(responseString)){
            dnsRecord = DnsRecord.failed(httpRequest.getHost());
        } else {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(responseString);
            } catch (Exception e) {
                // not valid JSON, treated as a failed lookup
            }
            if(jsonObject == null){
                dnsRecord = DnsRecord.failed(httpRequest.getHost());
            } else {
                int code = jsonObject.optInt(KEY_CODE);

                String msg = jsonObject.optString(KEY_MSG);
                // Any msg at all counts as an error, even alongside a success code; a missing code
                // reads as 0 and passes the first test.
                if((code >= 400) || !TextUtils.isEmpty(msg)){
                    dnsRecord = DnsRecord.failed(httpRequest.getHost());
                    if(Log2.debug){
                        String errorMsg = "vhs request failed! code:"+code+",msg:"+msg;
                        Log2.warn(TAG, errorMsg);
                    }
                    return dnsRecord;
                }

                String hostName = jsonObject.optString(KEY_HOST);
                if(TextUtils.isEmpty(hostName)){
                    hostName = httpRequest.getHost();
                }
                int ttl = jsonObject.optInt(KEY_TTL);
                JSONArray jsonArray = jsonObject.optJSONArray(KEY_IPS);
                // Starts empty, so a version matching neither constant, or an absent list, still
                // produces a record with zero addresses.
                String[] ips = new String[0];
                if(jsonArray != null && (httpRequest.getIpVersion() == i1800.v4)){
                    ips = new String[jsonArray.length()];
                    for(int i=0;i<jsonArray.length();++i){
                        ips[i] = jsonArray.optString(i);
                    }
                }

                jsonArray = jsonObject.optJSONArray(KEY_IPS_V6);
                // When this branch runs it replaces ips rather than appending to it.
                if(jsonArray != null && (httpRequest.getIpVersion() == i1800.v6)){
                    ips = new String[jsonArray.length()];
                    for(int i=0;i<jsonArray.length();++i){
                        ips[i] = jsonArray.optString(i);
                    }
                }

                // Unlike the client-ip parser, the timestamp comes from the local clock, not from
                // the response.
                dnsRecord = DnsRecord.createWithTimestamp(hostName, ips, ttl, DnsRecord.currentTimestamp());
            }
        }
        return dnsRecord;
    }
}
