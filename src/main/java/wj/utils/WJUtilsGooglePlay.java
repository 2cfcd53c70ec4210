package wj.utils;

/** The global flavour for the Google Play store. */
public class WJUtilsGooglePlay extends WJUtilsJava {
    @Override
    public String getStoreName() {
        return "google";
    }

    /**
     * Sent as the platform value of the video priority request.
     */
    @Override
    public String getPlatformName() {
        return "googleplay";
    }
}
