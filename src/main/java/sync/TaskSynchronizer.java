/*
 * init has an empty body, so calling it has no effect.
 */
package sync;

/**
 * 控制器创建时的同步准备；目前没有需要准备的状态
 */
public class TaskSynchronizer {

    public void init() {
    }
}
