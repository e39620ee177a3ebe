/*
 * Returns the http.agent system property, or "Android" when that property is unset.
 */
package com.download.v1.utils;

/**
 * 下载请求的 User-Agent
 */
public class UserAgentUtils {

    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        return agent == null ? "Android" : agent;
    }
}
