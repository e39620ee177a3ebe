/*
 * Lazily builds and caches four OkHttpClients, one for each traffic category, and hands out the
 * right one for a numeric request type. Each getter reads its cached field. If the field is null,
 * the getter takes that client's own lock, reads the field again and builds only if it is still
 * null. The build helper stores the new client into the field as a side effect. Separate locks let
 * different categories be built at the same time, and resetApi drops all four so the next lookup
 * rebuilds them.
 */
package tv.yixia.component.third.net.bb;

import java.util.concurrent.locks.ReentrantLock;

import okhttp3.OkHttpClient;

public class ApiClient {

    private OkHttpClient mApiServiceForData;
    private OkHttpClient mApiStatistic;
    private OkHttpClient mApiForOthers;
    private OkHttpClient mApiForBbRedPacket;

    private ReentrantLock mApiServiceLock = new ReentrantLock();
    private ReentrantLock mApiStatisticLock = new ReentrantLock();
    private ReentrantLock mApiForOthersLock = new ReentrantLock();
    private ReentrantLock mApiForBbRedPacketLock = new ReentrantLock();

    private ApiClient() {
    }

    /**
     * Returns the instance created when SingleHolder loads, and creates one under the class lock
     * only if that field is null.
     */
    public static ApiClient getInstance() {
        if (SingleHolder.instance == null) {
            synchronized (ApiClient.class) {
                if (SingleHolder.instance == null)
                    SingleHolder.instance = new ApiClient();
            }
        }
        return SingleHolder.instance;
    }


    private OkHttpClient getApiService() {

        OkHttpClient client = mApiServiceForData;
        if (null == client) {
            mApiServiceLock.lock();
            try {
                // Reading the field again under the lock means that a second thread which also saw
                // null picks up the client the first thread stored, and does not build another.
                client = mApiServiceForData;
                if (null == client) {
                    // The build method assigns the field itself. This is what makes the re-check
                    // above see the new client.
                    client = buildApiServiceForData();
                }
            } finally {
                mApiServiceLock.unlock();
            }
        }

        return client;
    }

    private OkHttpClient getApiStatistic() {

        OkHttpClient client = mApiStatistic;
        if (null == client) {
            mApiStatisticLock.lock();
            try {
                client = mApiStatistic;
                if (null == client) {
                    client = buildApiServiceForStatistic();
                }
            } finally {
                mApiStatisticLock.unlock();
            }
        }

        return client;
    }

    private OkHttpClient getApiOthers() {
        OkHttpClient client = mApiForOthers;
        if (null == client) {
            mApiForOthersLock.lock();
            try {
                client = mApiForOthers;
                if (null == client) {
                    client = buildApiForOthers();
                }
            } finally {
                mApiForOthersLock.unlock();
            }
        }

        return client;
    }

    private OkHttpClient getApiBbRedPacket() {
        OkHttpClient client = mApiForBbRedPacket;
        if (null == client) {
            mApiForBbRedPacketLock.lock();
            try {
                client = mApiForBbRedPacket;
                if (null == client) {
                    client = buildApiForRedPacket();
                }
            } finally {
                mApiForBbRedPacketLock.unlock();
            }
        }

        return client;
    }


    /**
     * Takes no locks and closes nothing. Clients already handed out keep their settings, and each
     * getter builds a fresh client on its next call.
     */
    public void resetApi() {
        mApiServiceForData = null;
        mApiStatistic = null;
        mApiForOthers = null;
        mApiForBbRedPacket = null;
    }

    private OkHttpClient buildApiServiceForData() {
        return mApiServiceForData = ApiClientCreator.buildApiService(ApiClientCreator.API_TYPE_DATA);
    }

    private OkHttpClient buildApiServiceForStatistic() {
        return mApiStatistic = ApiClientCreator.buildApiService(ApiClientCreator.API_TYPE_STATISTIC);
    }

    private OkHttpClient buildApiForOthers() {
        return mApiForOthers = ApiClientCreator.buildApiService(ApiClientCreator.API_TYPE_OTHER);
    }

    private OkHttpClient buildApiForRedPacket() {
        return mApiForBbRedPacket = ApiClientCreator.buildApiService(ApiClientCreator.API_TYPE_BB_RED_PACKET);
    }

    /**
     * Type 1 goes to the others client, 4 or 7 to the statistic client, and 200 or 201 to the
     * red-packet client. Every other value, for example 5 or 0, falls through to the data client.
     */
    public OkHttpClient findSuitableOkHttpClient(int netRequestType) {
        if (netRequestType == 1) {
            return ApiClient.getInstance().getApiOthers();
        } else if (netRequestType == 4 || netRequestType == 7) {
            return ApiClient.getInstance().getApiStatistic();
        } else if (netRequestType == 200 || netRequestType == 201) {
            return ApiClient.getInstance().getApiBbRedPacket();
        } else {
            return ApiClient.getInstance().getApiService();
        }
    }


    private static class SingleHolder {
        static ApiClient instance = new ApiClient();
    }


}
