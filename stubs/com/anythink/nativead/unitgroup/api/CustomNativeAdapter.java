// Stand-in for AnyThink's native custom network adapter base (plain): its loaded ads come to the
// host as CustomNativeAd objects through the load listener.
package com.anythink.nativead.unitgroup.api;

import com.anythink.core.api.ATBaseAdAdapter;

public abstract class CustomNativeAdapter extends ATBaseAdAdapter {
}
