/*
 * Keeps cache records as a DBFlow BaseModel row with plain getters and setters, plus static
 * helpers that add one record or remove rows. The helpers build delete statements through x_2
 * against CacheItemColumns conditions on id, ext or expireTime, instead of working through an
 * instance. saveRecord is the exception: it fills a new item and calls save() on it.
 */
package com.mirovex.v1.db.model;

import com.raizlabs.android.dbflow.sql.language.x_2;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import video.yixia.tv.lab.utils.StringUtils;

public class CacheItem extends BaseModel {

    public static final String TYPE_HOME = "home";

    public static final int MAX_RECORDS = 10;
    private int type;
    private String key;
    private int count;
    private String extra;
    private String url;
    private String content;
    private String title;
    private String ext;
    private String origin;
    private String payload;
    /**
     * Expire time in seconds; deleteExpired removes the row once it has passed.
     */
    private int expireTime;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Source retention means the compiler drops this annotation, so it is absent from class files
     * and from reflection.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface SourceRetained {

    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public static void saveRecord(String key, String title, String extra, String ext, String content, int count) {
        CacheItem item = new CacheItem();
        // key and title pass through StringUtils.maskNull, while extra, ext and content are stored
        // as given. type, url, origin, payload and expireTime keep their field defaults of 0 or
        // null.
        item.setKey(StringUtils.maskNull(key));
        item.setTitle(StringUtils.maskNull(title));
        item.setExtra(extra);
        item.setCount(count);

        item.setExt(ext);
        item.setContent(content);
        item.save();
    }

    public static void deleteById(int id) {
        // Ids of zero or below are ignored, and no statement is built for them.
        if (id > 0) {
            x_2.c(CacheItem.class)
                    .a(CacheItemColumns.id.a(id))
                    .i()
                    .c();
        }
    }

    public static void deleteAll() {
        x_2.c(CacheItem.class)
                .a(CacheItemColumns.ext.a(""))
                .q();
    }

    public static void deleteExpired() {
        // current time in seconds
        int at = (int) (System.currentTimeMillis() / 1000);
        // Builds the condition on the expireTime column from `at` with h, then runs the delete
        // with q.
        x_2.c(CacheItem.class)
                .a(CacheItemColumns.expireTime.h(at))
                .q();
    }
}
