/*
 * Static forwarder for screen and event tracking: once a tracker is installed through the setter,
 * both track methods pass their arguments straight to it; while it is null, calls do nothing.
 */
package com.cyvizo.pet.util;

import java.util.Map;

public class MySDK {

    public static MixpanelTracker mixpanelTracker;

    public static void setMixpanelTracker(MixpanelTracker tracker) {
        mixpanelTracker = tracker;
    }

    public static void trackScreen(String screenName) {
        if (mixpanelTracker != null) {
            mixpanelTracker.trackScreen(screenName);
        }
    }

    public static void trackEvent(String eventType, Map<String, String> params) {
        if (mixpanelTracker != null) {
            mixpanelTracker.trackEvent(eventType, params);
        }
    }
}
