package wj.utils;

import android.app.Activity;
import android.widget.AbsoluteLayout;

/**
 * Implemented by the game's activity, which hands itself to WJUtils from its onCreate.
 */
public interface WJActivityInterface {
    Activity getActivity();

    /**
     * WJUtils adds its splash and WJAdmob its banner to this layout.
     */
    AbsoluteLayout getLayout();
}
