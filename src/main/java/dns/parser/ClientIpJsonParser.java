/*
 * Turns a JSON lookup response into a DnsRecord for the request's host, where the answer sits
 * under data.<host> with a ttl and an ip array. The top-level msg is copied onto the DnsResult
 * whenever one is given, but addresses are extracted only when that result reports code 200. Every
 * other path, including empty text or unparseable JSON, returns a failed record.
 */
package dns.parser;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import config.RequestOptions;

import dns.DnsRecord;

import http.BaseRequest;

import result.DnsResult;

public class ClientIpJsonParser implements ResponseParser {

    public static final String KEY_MSG = "msg";
    public static final String KEY_TIMESTAMP = "timestamp";
    public static final String KEY_DATA = "data";
    public static final String KEY_IP = "ip";
    public static final String KEY_TTL = "ttl";
    public static final String KEY_CLIENTIP = "clientip";

    @Override
    public DnsRecord parse(DnsResult result, BaseRequest httpRequest, RequestOptions options, String responseString){
        if(TextUtils.isEmpty(responseString)){
            return DnsRecord.failed(httpRequest.getHost());
        } else {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(responseString);
            } catch (Exception e) {
                // not valid JSON, treated as a failed lookup
            }
            if(jsonObject == null){
                return DnsRecord.failed(httpRequest.getHost());
            }
            String msg = jsonObject.optString(KEY_MSG);
            if(result != null){
                result.setMessage(msg);
            }
            // Read before the code check so the record carries the server's timestamp; optInt
            // yields 0 when the field is absent.
            int timestamp = jsonObject.optInt(KEY_TIMESTAMP);
            JSONObject data = jsonObject.optJSONObject(KEY_DATA);
            if(result != null && result.getCode() == 200){
                data = data == null ? null : data.optJSONObject(httpRequest.getHost());
                if(data == null){
                    return DnsRecord.failed(httpRequest.getHost());
                }
                int ttl = data.optInt(KEY_TTL);
                JSONArray ipArray = data.optJSONArray(KEY_IP);
                // Only a missing array fails; an empty array still yields a record with no
                // addresses.
                if(ipArray == null){
                    return DnsRecord.failed(httpRequest.getHost());
                }
                String[] ips = new String[ipArray.length()];
                for(int i=0;i<ipArray.length();++i){
                    ips[i] = ipArray.optString(i);
                }
                return DnsRecord.createWithTimestamp(httpRequest.getHost(), ips, ttl, timestamp);
            } else {
                return DnsRecord.failed(httpRequest.getHost());
            }

        }
    }
}
