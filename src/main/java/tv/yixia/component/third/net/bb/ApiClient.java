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

    public static ApiClient getInstance() {
        // SingleHolder already creates the instance eagerly, so this null check only matters after
        // something clears it.
        if (SingleHolder.instance == null) {
            synchronized (ApiClient.class) {
                if (SingleHolder.instance == null)
                    SingleHolder.instance = new ApiClient();
            }
        }
        return SingleHolder.instance;
    }


    private OkHttpClient getApiService() {

        // Double-checked lazy build with one lock per client, so building one client never blocks
        // the others.
        if (null == mApiServiceForData) {
            mApiServiceLock.lock();
            try {
                if (null == mApiServiceForData) {
                    buildApiServiceForData();
                }
            } finally {
                mApiServiceLock.unlock();
            }
        }

        return mApiServiceForData;
    }

    private OkHttpClient getApiStatistic() {

        if (null == mApiStatistic) {
            mApiStatisticLock.lock();
            try {
                if (null == mApiStatistic) {
                    buildApiServiceForStatistic();
                }
            } finally {
                mApiStatisticLock.unlock();
            }
        }

        return mApiStatistic;
    }

    private OkHttpClient getApiOthers() {
        if (null == mApiForOthers) {
            mApiForOthersLock.lock();
            try {
                if (null == mApiForOthers) {
                    buildApiForOthers();
                }
            } finally {
                mApiForOthersLock.unlock();
            }
        }

        return mApiForOthers;
    }

    private OkHttpClient getApiBbRedPacket() {
        if (null == mApiForBbRedPacket) {
            mApiForBbRedPacketLock.lock();
            try {
                if (null == mApiForBbRedPacket) {
                    buildApiForRedPacket();
                }
            } finally {
                mApiForBbRedPacketLock.unlock();
            }
        }

        return mApiForBbRedPacket;
    }


    /**
     * Clears the clients without locking. The next lookup of each type builds a new client, and
     * the old ones stay with any caller holding them.
     */
    public void resetApi() {
        mApiServiceForData = null;
        mApiStatistic = null;
        mApiForOthers = null;
        mApiForBbRedPacket = null;
    }

    private void buildApiServiceForData() {
        mApiServiceForData = ApiClientCreator.buildApiService(ApiClientCreator.API_TYPE_DATA);
    }

    private void buildApiServiceForStatistic() {
        mApiStatistic = ApiClientCreator.buildApiService(ApiClientCreator.API_TYPE_STATISTIC);
    }

    private void buildApiForOthers() {
        mApiForOthers = ApiClientCreator.buildApiService(ApiClientCreator.API_TYPE_OTHER);
    }

    private void buildApiForRedPacket() {
        mApiForBbRedPacket = ApiClientCreator.buildApiService(ApiClientCreator.API_TYPE_BB_RED_PACKET);
    }

    public OkHttpClient findSuitableOkHttpClient(int netRequestType) {
        // Request type 1 maps to the other client, 4 and 7 to statistics, and 200 and 201 to red
        // packet. Every other type, including unknown ones, falls back to the data client.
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
