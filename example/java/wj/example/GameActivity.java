/*
 * Hosts the game inside an AbsoluteLayout and relays each lifecycle event to one utils object,
 * which the flavour's constructor supplies. onCreate builds the layout before handing the activity
 * to utils, because utils reads the layout back through getLayout. It then lets the subclass start
 * its SDKs. onResume gives utils the splash image and two delays: the first applies to the first
 * resume and the second to later ones.
 */
package wj.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AbsoluteLayout;

import wj.utils.WJActivityInterface;
import wj.utils.WJUtils;

/**
 * The game's activity, as the game writes it: shows an AbsoluteLayout, hands itself to its flavour
 * of WJUtils, forwards its lifecycle and starts the SDKs.
 */
public abstract class GameActivity<U extends WJUtils> extends Activity implements WJActivityInterface {
    /**
     * GameExample advances the looper by this much so that the first splash has been taken down
     * before the game asks anything.
     */
    public static final long SPLASH_START_MS = 2000;
    public static final long SPLASH_RESUME_MS = 500;

    final U utils;
    private AbsoluteLayout layout;

    GameActivity(U utils) {
        this.utils = utils;
    }

    protected abstract void startSdks();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = new AbsoluteLayout(this);
        setContentView(layout);
        utils.onCreate(this);
        startSdks();
    }

    @Override
    protected void onStart() {
        super.onStart();
        utils.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        utils.onResume(R.drawable.splash, SPLASH_START_MS, SPLASH_RESUME_MS);
    }

    @Override
    protected void onPause() {
        // utils is paused and stopped before the platform call, which reverses the order used for
        // start and resume.
        utils.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        utils.onStop();
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        utils.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public AbsoluteLayout getLayout() {
        return layout;
    }
}
