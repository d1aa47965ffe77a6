// Stand-in for Play Core's ReviewManager: the request answers with a ReviewInfo and the flow completes (tasks finish on the main thread).
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class ReviewManager {
    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        TaskCompletionSource<ReviewInfo> source = new TaskCompletionSource<>();
        source.setResult(new ReviewInfo());
        return source.getTask();
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        if (reviewInfo == null) {
            throw new NullPointerException("reviewInfo");
        }
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        // Shows no review dialog, whereas the real flow may show one before completing.
        source.setResult(null);
        return source.getTask();
    }
}
