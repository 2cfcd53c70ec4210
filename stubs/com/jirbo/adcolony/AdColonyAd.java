// Stand-in for the AdColony SDK's ad; not the SDK itself.
package com.jirbo.adcolony;

public class AdColonyAd {
    boolean shown = false;

    public boolean shown() {
        return shown;
    }
}
