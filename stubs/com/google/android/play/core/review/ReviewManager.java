package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Play In-App Review (no Play Store here): a request always gives a review token,
 * and a launched flow completes at once, showing nothing (as Play does past its quota). Launches
 * are counted.
 */
public final class ReviewManager {
    public static int launches;

    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return Tasks.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        launches++;
        return Tasks.forResult(null);
    }
}
