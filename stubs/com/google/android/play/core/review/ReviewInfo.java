package com.google.android.play.core.review;

/** Stand-in for Play In-App Review's review token (no Play Store here). */
public final class ReviewInfo {
    ReviewInfo() {
    }
}
