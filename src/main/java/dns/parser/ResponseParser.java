package dns.parser;

import config.RequestOptions;

import dns.DnsRecord;

import http.BaseRequest;

import result.DnsResult;

/**
 * Parser used by DNS providers to convert HTTP responses into {@link DnsRecord} instances.
 */
public interface ResponseParser {

    /**
     * httpRequest must be non-null; its host names the failed record.
     */
    DnsRecord parse(DnsResult result, BaseRequest httpRequest, RequestOptions options, String responseString);
}
