/*
 * Ignores the status, options and response text and always returns a failed record for the
 * request's host.
 */
package dns.parser;

import config.RequestOptions;

import dns.DnsRecord;

import http.BaseRequest;

import result.DnsResult;

public class FallbackParser implements ResponseParser {

    @Override
    public DnsRecord parse(DnsResult result, BaseRequest httpRequest, RequestOptions options, String responseString) {
        return DnsRecord.failed(httpRequest.getHost());
    }
}
