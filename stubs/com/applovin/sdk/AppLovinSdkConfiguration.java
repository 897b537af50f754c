// Stand-in for AppLovin's SDK configuration (plain): what initialisation hands back; nothing is read.
package com.applovin.sdk;

/**
 * It has no members, where AppLovin's configuration reports values such as the country code.
 */
public class AppLovinSdkConfiguration {
}
