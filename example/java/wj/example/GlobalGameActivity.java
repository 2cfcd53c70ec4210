package wj.example;

import wj.utils.WJUtilsGooglePlay;

/** The global game's activity, for Google Play. */
public class GlobalGameActivity extends GameActivity<WJUtilsGooglePlay> {
    /** The third field is the game's app id on the studio's server. */
    public static final String MORE_GAME_PARAM = "en,1.0,1001";

    public GlobalGameActivity() {
        super(new WJUtilsGooglePlay());
    }

    @Override
    protected void startSdks() {
        utils.startChartBoost();
        utils.startChartBoostVideo();
        utils.startAdColony();
        utils.startApplovin();
        utils.startVungle();
        // Called after every SDK has started; the third field of MORE_GAME_PARAM gives the server
        // app id 1001.
        utils.updateMoreGameData(MORE_GAME_PARAM);
    }
}
