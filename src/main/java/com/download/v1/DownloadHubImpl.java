/*
 * Keeps one task manager per item class and fans start and stop out to every registered manager,
 * each call holding the hub's lock. Managers are added once through registerManager and looked up
 * by class through getTaskManager. The map keeps insertion order, so start and stop visit managers
 * in the order they were registered.
 */
package com.download.v1;

import android.app.Service;

import java.util.LinkedHashMap;
import java.util.Map;

import downloadtask.DownloadItem;

/**
 * Routes each bean class to its task manager; start and stop reach every registered manager.
 */
public class DownloadHubImpl implements DownloadHub {

    private final Service service;
    private final Map<Class<?>, DownloadTaskManager<?>> managers = new LinkedHashMap<Class<?>, DownloadTaskManager<?>>();

    public DownloadHubImpl(Service service) {
        this.service = service;
    }

    /**
     * Starts every manager; a manager already started only looks for waiting tasks again.
     */
    @Override
    public synchronized void start() {
        for (DownloadTaskManager<?> manager : managers.values()) {
            manager.start();
        }
    }

    @Override
    public synchronized void stop() {
        for (DownloadTaskManager<?> manager : managers.values()) {
            // A manager that is a BaseDownloader gets exit() instead of stop(); every other
            // manager gets stop().
            if (manager instanceof BaseDownloader) {
                ((BaseDownloader<?>) manager).exit();
            } else {
                manager.stop();
            }
        }
    }

    @Override
    public synchronized <T extends DownloadItem> DownloadTaskManager<T> getTaskManager(Class<T> klass) {
        // The cast matches because registerManager only stores a manager under the class of its
        // own type parameter; an unregistered class yields null.
        return (DownloadTaskManager<T>) managers.get(klass);
    }

    @Override
    public synchronized <T extends DownloadItem> boolean registerManager(Class<T> beanClass, DownloadTaskManager<T> downloader) {
        // A null argument or an already registered class returns false and leaves the map
        // unchanged, so the first manager stored for a class stays.
        if (beanClass == null || downloader == null || managers.containsKey(beanClass)) {
            return false;
        }
        managers.put(beanClass, downloader);
        return true;
    }

    @Override
    public synchronized <T extends DownloadItem> boolean isRegistered(Class<T> klass) {
        return managers.containsKey(klass);
    }
}
