package com.quadetec.sticker.base.api.task;

/**
 * Outcome receiver for ITask.go. The nested interfaces add optional cache, progress, retry and
 * prepare hooks.
 */
public interface Callback<T extends Object> {
    void onSuccess(T response);

    void onError(Exception e);

    /**
     * 是否要检查本地缓存
     */
    public interface CacheCallback<T> extends Callback<T> {
        void fromCache(T cache);
    }

    public interface ProgressCallback<T> extends Callback<T> {

        void onProgress(int percent);

        /**
         * The bytes done out of the total, as a percentage of it; 0 while the total is unknown (-1) or 0.
         */
        default void onProgress(long current, long total) {
            onProgress(total > 0 ? (int) (current * 100 / total) : 0);
        }
    }

    public interface RetryCallback<T> extends Callback<T> {

        boolean canRetry(int reterCount);

    }

    public interface PrepareCallback<T> extends Callback<T> {

        boolean prepare(String from, T response);

    }
}
