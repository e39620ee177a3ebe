/*
 * start stores the current time and records a process-start line through DaemonManager; calling it
 * again overwrites the time and records another line.
 */
package stats;

import daemon.DaemonManager;

/**
 * 进程统计：start 时记一条启动日志
 */
public class StatsManager {

    private static final StatsManager INSTANCE = new StatsManager();

    private long startTime;

    public static StatsManager getInstance() {
        return INSTANCE;
    }

    public void start() {
        startTime = System.currentTimeMillis();
        DaemonManager.record(startTime + " process start");
    }
}
