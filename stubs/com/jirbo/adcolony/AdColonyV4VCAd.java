// Stand-in for the AdColony SDK's rewarded video: show plays the zone's cached video by calling the
// listeners in order (started, reward, finished), or finishes unshown when the zone has none. Not
// the SDK itself.
package com.jirbo.adcolony;

public class AdColonyV4VCAd extends AdColonyAd {
    private final String zoneId;
    private AdColonyAdListener listener;

    public AdColonyV4VCAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public AdColonyV4VCAd withListener(AdColonyAdListener adListener) {
        listener = adListener;
        return this;
    }

    public void show() {
        if (AdColony.takeVideo(zoneId)) {
            shown = true;
            listener.onAdColonyAdStarted(this);
            AdColony.reward();
        }
        listener.onAdColonyAdAttemptFinished(this);
    }
}
