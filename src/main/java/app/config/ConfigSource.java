/*
 * Gives a single configuration value on demand.
 */
package app.config;

/**
 * 一份配置的来源，getValue 返回它的取值
 */
public interface ConfigSource {

    String getValue();
}
