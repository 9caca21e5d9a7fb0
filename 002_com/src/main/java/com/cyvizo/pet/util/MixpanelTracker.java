package com.cyvizo.pet.util;

import java.util.Map;

/**
 * The analytics tracker that the host hands in through MySDK.setMixpanelTracker.
 */
public interface MixpanelTracker {
    void trackScreen(String screenName);

    void trackEvent(String eventType, Map<String, String> params);
}
