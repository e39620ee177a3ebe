/*
 * Hooks the host app passes to BbNetExtraBusiness.inject; isDevModel is the only one returning a
 * value, and the other four report or prompt.
 */
package tv.yixia.component.third.net.okhttp;

/**
 * 宿主提供的网络附加业务：统计上报、网络检查、权限提示
 */
public interface IBbNetExtraBusiness {

    boolean isDevModel();

    void requestCheckNetwork(String errorInfo, String url, String impressionId);

    void tipGrantPermission();

    void sendDnsErrorStatistics(String url, String webHost, int status, String content, String err);

    void sendApiErrorStatistics(String url, long totalTime, String impressionId, int attempts, String content,
                                String err, String ip);
}
