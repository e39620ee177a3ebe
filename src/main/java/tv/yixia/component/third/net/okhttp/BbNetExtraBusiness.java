/*
 * Process-wide singleton that forwards network side tasks to whatever host implementation was
 * injected. The holder class creates the instance on the first getInstance call. Each hook reads
 * the volatile field once into a local, so a concurrent inject cannot null it between the check
 * and the call. inject may be called at any time, and injecting null turns the hooks back into
 * no-ops.
 */
package tv.yixia.component.third.net.okhttp;

/**
 * Forwards to the injected host hooks; with none injected every hook is a no-op and isDevModel is
 * false.
 */
public class BbNetExtraBusiness implements IBbNetExtraBusiness {

    /**
     * Volatile so an implementation injected on one thread is seen by request threads without
     * locking.
     */
    private volatile IBbNetExtraBusiness mImpl;

    private BbNetExtraBusiness() {
    }

    private static class SingleHolder {
        static BbNetExtraBusiness instance = new BbNetExtraBusiness();
    }

    public static BbNetExtraBusiness getInstance() {
        return SingleHolder.instance;
    }

    public void inject(IBbNetExtraBusiness impl) {
        mImpl = impl;
    }

    @Override
    public boolean isDevModel() {
        IBbNetExtraBusiness impl = mImpl;
        return impl != null && impl.isDevModel();
    }

    @Override
    public void requestCheckNetwork(String errorInfo, String url, String impressionId) {
        IBbNetExtraBusiness impl = mImpl;
        if (impl != null) {
            impl.requestCheckNetwork(errorInfo, url, impressionId);
        }
    }

    @Override
    public void tipGrantPermission() {
        IBbNetExtraBusiness impl = mImpl;
        if (impl != null) {
            impl.tipGrantPermission();
        }
    }

    @Override
    public void sendDnsErrorStatistics(String url, String webHost, int status, String content, String err) {
        IBbNetExtraBusiness impl = mImpl;
        if (impl != null) {
            impl.sendDnsErrorStatistics(url, webHost, status, content, err);
        }
    }

    @Override
    public void sendApiErrorStatistics(String url, long totalTime, String impressionId, int attempts, String content,
                                       String err, String ip) {
        IBbNetExtraBusiness impl = mImpl;
        if (impl != null) {
            impl.sendApiErrorStatistics(url, totalTime, impressionId, attempts, content, err, ip);
        }
    }
}
