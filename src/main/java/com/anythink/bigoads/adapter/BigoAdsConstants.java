package com.anythink.bigoads.adapter;

/**
 * Constants shared by the Bigo adapters; BigoAdsManager implements it. The adapters read their
 * extras under literal keys, so it declares nothing yet.
 */
public interface BigoAdsConstants {
}
