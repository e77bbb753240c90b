// Stand-in for the Polyv live play parameters (com.easefun.polyv.businesssdk.model.video.PolyvCloudClassVideoParams).
package com.easefun.polyv.businesssdk.model.video;

import java.util.HashMap;
import java.util.Map;

public class PolyvCloudClassVideoParams {
    private final String channelId, userId, viewerId;
    private final Map<String, Object> options = new HashMap<String, Object>();

    public PolyvCloudClassVideoParams(String channelId, String userId, String viewerId) {
        this.channelId = channelId;
        this.userId = userId;
        this.viewerId = viewerId;
    }

    public PolyvCloudClassVideoParams buildOptions(String key, Object value) {
        options.put(key, value);
        return this;
    }
}
