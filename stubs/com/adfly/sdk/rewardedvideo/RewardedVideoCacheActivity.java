package com.adfly.sdk.rewardedvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.adfly.sdk.AdResponse;
import com.adfly.sdk.core.videoad.l_2;

/**
 * Stand-in for the AdFly SDK's rewarded video player: plays the cached video file full screen,
 * shows the page title and the reward, and reports its events to the running l_2 session: shown
 * when it starts, completed when the video ends, clicked when the video is tapped, failed on a
 * playback error, closed by its close button or when it goes away otherwise (e.g. back).
 */
public class RewardedVideoCacheActivity extends Activity {

    public VideoView videoView;
    public boolean ended;

    public static Intent a(Context context, String placement, String extra, String style, String videoUrl,
                           String fileUri, String pageTitle, int reward, AdResponse adData) {
        return new Intent(context, RewardedVideoCacheActivity.class)
                .putExtra("style", style)
                .putExtra("video_url", videoUrl)
                .putExtra("file_uri", fileUri)
                .putExtra("title", pageTitle)
                .putExtra("reward", reward);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("title"));
        TextView reward = new TextView(this);
        reward.setText("+" + getIntent().getIntExtra("reward", 0));
        Button close = new Button(this);
        close.setText("X");
        close.setOnClickListener(v -> end(l_2.EVENT_CLOSED));
        videoView = new VideoView(this);
        root.addView(title);
        root.addView(reward);
        root.addView(close);
        root.addView(videoView);
        setContentView(root);

        videoView.setOnClickListener(v -> l_2.report(l_2.EVENT_CLICKED));
        videoView.setOnCompletionListener(mp -> l_2.report(l_2.EVENT_COMPLETED));
        videoView.setOnErrorListener((mp, what, extra) -> {
            end(l_2.EVENT_FAILED);
            return true;
        });
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("file_uri")));
        videoView.start();
        l_2.report(l_2.EVENT_SHOWN);
    }

    public void end(String event) {
        if (ended) {
            return;
        }
        ended = true;
        l_2.report(event);
        finish();
    }

    @Override
    protected void onDestroy() {
        end(l_2.EVENT_CLOSED);
        super.onDestroy();
    }
}
