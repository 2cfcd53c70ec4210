// Stand-in for the Fyber SDK's rewarded video requester; not the SDK itself.
package com.fyber.requesters;

import com.fyber.ads.AdFormat;
import com.fyber.ads.videos.RewardedVideoActivity;

public class RewardedVideoRequester extends Requester {
    private RewardedVideoRequester(RequestCallback callback) {
        super(callback, AdFormat.REWARDED_VIDEO, RewardedVideoActivity.class);
    }

    public static RewardedVideoRequester create(RequestCallback callback) {
        return new RewardedVideoRequester(callback);
    }
}
