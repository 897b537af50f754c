package service;

import com.ss.baselib.base.util.LogUtil;

/** Marks the app's services started once the Application has set up stats and configs. */
public class ServiceManager {
    private static final ServiceManager INSTANCE = new ServiceManager();
    private volatile boolean started;

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    public void start() {
        started = true;
        LogUtil.d("ServiceManager", "services started");
    }

    public boolean isStarted() {
        return started;
    }
}
