/*
 * Parses a plain-text response of the form addresses,ttl, where the addresses are separated by
 * semicolons. It returns a failed record only when the text is empty.
 */
package dns.parser;

import android.text.TextUtils;

import config.RequestOptions;

import dns.DnsRecord;

import http.BaseRequest;

import log.Log2;

import result.DnsResult;

public class TencentParser implements ResponseParser {
    public final String TAG = "TecentParser";
    @Override
    public DnsRecord parse(DnsResult result, BaseRequest httpRequest, RequestOptions options, String responseString) {
        if(!TextUtils.isEmpty(responseString)) {
            httpRequest.isHttpsEnabled();
        }
        if(!TextUtils.isEmpty(responseString)) {
            String[] ipResults = responseString.split(",");
            int ttl = 0;
            if(ipResults.length>1){
                try {
                    ttl = Integer.parseInt(ipResults[1]);
                } catch (Throwable e) {
                    if(Log2.debug){
                        Log2.error(TAG, "convert parseInt exception!", e);
                    }
                }
            }
            return DnsRecord.create(httpRequest.getHost(), ipResults[0].split(";"), ttl);
        } else {
            return DnsRecord.failed(httpRequest.getHost());
        }
    }
}
