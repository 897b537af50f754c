// Stand-in for AnyThink's test-device info callback (plain).
package com.anythink.core.api;

public interface DeviceInfoCallback {
    void deviceInfo(String deviceInfo);
}
