/*
 * Gson model whose only field is filled from the JSON key ads. The getter returns null when that
 * key is absent.
 */
package com.mimetec.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mirovex.v1.db.model.BbAdBean;

import java.util.List;

/**
 * 广告位的广告列表：广告配置接口的 data，也是全局配置 gameSdkadPid 里缓存的列表
 */
public class AdListData {

    @Expose
    @SerializedName("ads")
    private List<BbAdBean> adBeans;

    public List<BbAdBean> getAdBeans() {
        return adBeans;
    }
}
