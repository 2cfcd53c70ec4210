// Shared by the ad SDK stand-ins, and part of no SDK: a plain full-screen ad of one colour whose
// button closes it.
package standin;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

public class AdPopup {
    public static PopupWindow show(Activity activity, String closeText, int color,
            PopupWindow.OnDismissListener onClose) {
        Button close = new Button(activity);
        close.setText(closeText);
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(color);
        final PopupWindow popup = new PopupWindow(close, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        popup.setOnDismissListener(onClose);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        return popup;
    }
}
