package coop.number.games.puzzle.merge;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.google.android.gms.games.PlayGamesSdk;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.ss.baselib.BaseLibApp;

public class GameApplication extends BaseLibApp {

    // body of onCreate, run after the SafeDK hooks
    public static void safedkOnCreate(GameApplication application) {
        application.superOnCreate();

        // init Google Play games services
        PlayGamesSdk.initialize(application);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must follow super.attachBaseContext and come before onCreate, so that classes in
        // secondary dex files can load.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcoop/number/games/puzzle/merge/GameApplication;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        safedkOnCreate(this);
    }

    private void superOnCreate() {
        // Lets the static safedkOnCreate reach BaseLibApp.onCreate.
        super.onCreate();
    }
}
