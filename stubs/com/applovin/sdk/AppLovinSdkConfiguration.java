// Stand-in for the AppLovin SDK (ad service core): the configuration handed to the init callback.
// Not the real SDK.
package com.applovin.sdk;

public interface AppLovinSdkConfiguration {
}
