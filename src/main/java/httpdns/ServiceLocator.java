/*
 * Exposes one process-wide HttpDnsServiceImpl, created when ServiceHolder is first loaded, through
 * the HttpDnsService interface.
 */
package httpdns;

public class ServiceLocator {
    public static HttpDnsService getService() {
        return ServiceHolder.getInstance();
    }

    public static final class ServiceHolder {
        private static final HttpDnsServiceImpl INSTANCE = new HttpDnsServiceImpl();

        public static HttpDnsServiceImpl getInstance() {
            return INSTANCE;
        }
    }
}
