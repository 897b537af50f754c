package coop.number.games.puzzle.merge;

import android.os.Bundle;

import com.tornelin.supersdk.SuperSdk;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Forwards each lifecycle callback to SuperSdk.
 */
public class GameActivity extends UnityPlayerActivity {

    @Override
    public void onBackPressed () {
        super.onBackPressed();
        SuperSdk.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SuperSdk.onCreate(this);
    }

    @Override
    public void onDestroy() {
        // Tear-down runs before super.onDestroy, the reverse of the other callbacks, which call
        // super first.
        SuperSdk.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        SuperSdk.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        SuperSdk.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        SuperSdk.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        SuperSdk.onStop();
    }
}
