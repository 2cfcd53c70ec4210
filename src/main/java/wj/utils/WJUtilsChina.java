/*
 * Each lifecycle override runs the WJUtils step first and then the matching abstract onActivity
 * hook, so a subclass's hook always sees the base work already done. Beyond the five hooks, the
 * subclass must also supply the more-game URL, the in-app purchase request and registration, OBB
 * extraction and notification registration.
 */
package wj.utils;

/**
 * Base of the China flavour: hands each lifecycle step on to the hooks that the store's class
 * implements.
 */
public abstract class WJUtilsChina extends WJUtils {

    @Override
    public void onCreate(WJActivityInterface activity) {
        super.onCreate(activity);
        onActivityCreate();
    }

    @Override
    public void onStart() {
        super.onStart();
        onActivityStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        onActivityPause();
    }

    @Override
    public void onResume(int splashImageResourceId, long startDelay, long resumeDelay) {
        // The splash image id and both delays go only to the base class; onActivityResume receives
        // none of them.
        super.onResume(splashImageResourceId, startDelay, resumeDelay);
        onActivityResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        onActivityStop();
    }

    protected abstract void onActivityCreate();

    protected abstract void onActivityStart();

    protected abstract void onActivityPause();

    protected abstract void onActivityResume();

    protected abstract void onActivityStop();

    protected abstract String getPlatformMoreGameUrl();

    protected abstract void requestIap(String itemInfos);

    public abstract void registerIap();

    public abstract void unRegisterIap();

    public abstract void extractObbFile();

    public abstract void registerNotification();
}
