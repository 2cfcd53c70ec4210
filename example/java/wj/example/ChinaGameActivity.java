/*
 * Ties the game activity to the GDT flavour of the utils and starts its banner and interstitial as
 * soon as the activity is created.
 */
package wj.example;

import wj.utils.WJUtilsGDT;

/** The China game's activity. */
public class ChinaGameActivity extends GameActivity<WJUtilsGDT> {
    public ChinaGameActivity() {
        super(new WJUtilsGDT());
    }

    @Override
    protected void startSdks() {
        utils.startBanner();
        utils.startInterstitial();
    }
}
