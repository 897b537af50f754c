package core;

import setting.Setting;

/** The setting the receiver last read, for the parts that run after it (the reporter). */
public class SettingHolder {
    private static final SettingHolder INSTANCE = new SettingHolder();
    private volatile Setting setting;

    public static SettingHolder getInstance() {
        return INSTANCE;
    }

    public Setting getSetting() {
        return setting;
    }

    public void setSetting(Setting setting) {
        this.setting = setting;
    }
}
