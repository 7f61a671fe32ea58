// Stand-in for Google Play services' Task: an already completed task holding a result or a failure.
package com.google.android.gms.tasks;

import android.app.Activity;

public class Task<T> {
    private final T mResult;
    private final Exception mException;

    public Task(T result, Exception exception) {
        mResult = result;
        mException = exception;
    }

    public <X extends Throwable> T getResult(Class<X> type) throws X {
        if (mException == null) {
            return mResult;
        }
        if (type.isInstance(mException)) {
            throw type.cast(mException);
        }
        throw new IllegalStateException(mException);
    }

    // The task is already complete, so the listener runs at once.
    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
