/*
 * Runnable base with a stop flag that subclass run loops check.
 */
package unnamed;

/**
 * 可停止任务
 */
public abstract class StoppableTask implements Runnable {

    /**
     * volatile so that a stop set from another thread is seen by the looping thread.
     */
    protected volatile boolean stopped;
}
