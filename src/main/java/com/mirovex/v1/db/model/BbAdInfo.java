/*
 * Declares the getters and setters an ad record exposes, largely the same fields the BbAdBean
 * table stores. It also declares monitoring info, a view time, a report flag and an availability
 * check, whose behaviour is left to implementers. Two nested groups, AdCode and AdSlot, hold plain
 * int constants, and AdSlot only re-exports some AdCode values.
 */
package com.mirovex.v1.db.model;

public interface BbAdInfo {

    /**
     * Interface fields are implicitly public static final, so this key is one shared constant for
     * every implementer.
     */
    String paramsKey = "paramsBoboAd";

    int getAds_position();

    String getId();

    String getView_id();

    String getAds_master();

    String getDesc();

    String getAds_pid();//投放渠道

    int getAds_pid_type();//投放渠道的类型

    int getAds_pos_id();//广告位id

    String getAds_pos_name();//广告位名称

    String getAds_pos_desc();//广告位描述

    BbAdMonitorInfo getMonitor_info();

    void setMonitor_info(BbAdMonitorInfo monitor_info);

    String getPlay_expire_time();//播放过期时间

    int getPre_load_mum();//预加载数量

    int getSource();

    void setSource(int source);

    int getMonitoring_times();

    void setViewTime(long viewTime);

    long getViewTime();

    boolean checkAvailable();

    /**
     * if is valid BbAdBean create creativeId
     * 如果有效的BbAdBean就创建createId
     */
    void setValidCreativeId();

    boolean isNeedReport();

    void setNeedReport(boolean needReport);

    interface AdCode {

        /**
         * The codes run in groups, 112 to 118, 201 to 207, 301 to 326, 401 to 402, 701 to 706, 801
         * to 803 and 901 to 908, with gaps such as 204, 205 and 305.
         */
        int CODE_A = 112;
        int CODE_B = 113;
        int CODE_C = 114;
        int CODE_D = 115;
        int CODE_E = 116;
        int CODE_F = 117;
        int CODE_G = 118;
        int CODE_H = 201;
        int CODE_I = 202;
        int CODE_J = 203;
        int CODE_K = 206;
        int CODE_L = 207;


        int CODE_M = 301;
        int CODE_N = 302;
        int CODE_O = 303;
        int CODE_P = 304;
        int CODE_Q = 306;
        int CODE_R = 307;
        int CODE_S = 308;
        int CODE_T = 309;
        int CODE_U = 310;
        int CODE_V = 311;
        int CODE_W = 312;
        int CODE_X = 313;
        int CODE_Y = 314;
        int CODE_Z = 318;

        int CODE_AA = 319;
        int CODE_AB = 320;
        int CODE_AC = 321;
        int CODE_AD = 322;
        int CODE_AE = 323;
        int CODE_AF = 324;
        int CODE_AG = 325;
        int CODE_AH = 326;
        int CODE_AI = 401;
        int CODE_AJ = 402;

        int CODE_AK = 701;

        int CODE_AL = 702;

        int CODE_AM = 703;

        int CODE_AN = 704;

        int CODE_AO = 705;

        int CODE_AP = 706;

        int CODE_AQ = 801;
        int CODE_AR = 802;
        int CODE_AS = 803;

        int CODE_AT = 901;
        int CODE_AU = 902;
        int CODE_AV = 903;
        int CODE_AW = 904;
        int CODE_AX = 905;
        int CODE_AY = 906;
        int CODE_AZ = 907;

        int CODE_AA_UPPER = 908;

        /**
         * KIND values are not unique: KIND_I to KIND_L repeat 1 to 4 from KIND_A to KIND_D, and
         * KIND_M equals KIND_G at 7. A switch therefore cannot list both names of such a pair as
         * separate cases, and a stored number cannot tell them apart.
         */
        int KIND_A = 1;
        int KIND_B = 2;
        int KIND_C = 3;
        int KIND_D = 4;
        int KIND_E = 5;
        int KIND_F = 6;
        int KIND_G = 7;
        int KIND_H = 11;

        int KIND_I = 1;
        int KIND_J = 2;
        int KIND_K = 3;
        int KIND_L = 4;

        int KIND_M = 7;
        int KIND_N = 8;
        int KIND_O = 9;

        int KIND_P = 101;
        int KIND_Q = 102;
        int KIND_R = 103;
        int KIND_S = 104;
        int KIND_T = 105;
        int KIND_U = 106;
        int KIND_V = 107;
        int KIND_W = 108;
        int KIND_X = 109;
        int KIND_Y = 110;
        int KIND_Z = 111;

        int KIND_AB_UPPER = 9_000_001;
    }

    interface AdSlot {
        /**
         * Each slot is an alias of an AdCode value. For example, SLOT_A is KIND_I, which is 1, the
         * same as KIND_A, so changing a KIND value changes the slot too.
         */
        int SLOT_A = AdCode.KIND_I;
        int SLOT_B = AdCode.KIND_J;
        int SLOT_C = AdCode.KIND_K;
        int SLOT_D = AdCode.KIND_L;
        int SLOT_E = AdCode.KIND_E;
        int SLOT_F = AdCode.KIND_F;
    }

}
