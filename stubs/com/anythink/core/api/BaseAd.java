// Stand-in for AnyThink's base of an ad object a custom network adapter hands the host (plain).
package com.anythink.core.api;

public abstract class BaseAd {
}
