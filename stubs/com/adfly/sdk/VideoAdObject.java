package com.adfly.sdk;

/** Stand-in for the AdFly SDK's ad object of the "video" type (see AdObject). */
public class VideoAdObject extends AdObject {
}
