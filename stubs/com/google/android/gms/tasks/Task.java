package com.google.android.gms.tasks;

import android.util.Log;

/**
 * Stand-in for Play services' Task: an already finished task holding a result or the exception it
 * failed with. Logs what it is given.
 */
public class Task<T> {
    private final T mResult;
    private final Exception mException;

    public Task(T result, Exception exception) {
        Log.i("Task", "result=" + result + " exception=" + exception);
        mResult = result;
        mException = exception;
    }

    /** The result, or the failure thrown as type X (other failures as a RuntimeException). */
    public <X extends Throwable> T getResult(Class<X> type) throws X {
        if (mException == null) return mResult;
        if (type.isInstance(mException)) throw type.cast(mException);
        throw new RuntimeException(mException);
    }
}
