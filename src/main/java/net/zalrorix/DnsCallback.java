package net.zalrorix;

@Keep2
public interface DnsCallback<T> extends Callback {

    /**
     * Still required from Callback, alongside the typed onHostResolved.
     */
    @Override
    void onResult(final String[] ips);

    /**
     * The function to call when the host name is asynchronously resolved.
     *
     * @param result the result of a host name resolution
     */
    void onHostResolved(final T result);
}
