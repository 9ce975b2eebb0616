// Stand-in for Play in-app review: a task that fails on the main thread because there is no Play Store.
package com.google.android.play.core.review;

import android.os.Handler;
import android.os.Looper;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import java.util.ArrayList;
import java.util.List;

/**
 * Completes unsuccessfully on a later main-looper turn, then runs the queued listeners; listeners
 * added after that run at once. Real Play Core review tasks can succeed.
 */
final class NoStoreTask<ResultT> extends Task<ResultT> {
    private final List<OnCompleteListener<ResultT>> listeners = new ArrayList<>();
    private boolean complete;

    NoStoreTask() {
        new Handler(Looper.getMainLooper()).post(() -> {
            complete = true;
            List<OnCompleteListener<ResultT>> waiting = new ArrayList<>(listeners);
            listeners.clear();
            for (OnCompleteListener<ResultT> l : waiting) {
                l.onComplete(this);
            }
        });
    }

    @Override
    public Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
        if (complete) {
            listener.onComplete(this);
        } else {
            listeners.add(listener);
        }
        return this;
    }

    @Override
    public boolean isSuccessful() {
        return false;
    }

    @Override
    public ResultT getResult() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        throw new RuntimeException("no Play Store");
    }
}
