/*
 * Stand-in for the maker's system bar library (com.mobilewindowlib), which is not served: with tint
 * enabled it puts a view of the status bar's height, in the tint colour, at the top of the window's
 * decor view, under a translucent status bar.
 */
package com.mobilewindowlib.ui.systembar;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SystemBarHelper {

    private boolean tintEnabled;
    private int tintResource;

    public SystemBarHelper(Activity activity) {
    }

    public void setTintEnabled(boolean enabled) {
        tintEnabled = enabled;
    }

    public void setTintResource(int resId) {
        tintResource = resId;
    }

    /** Tints the status bar area of activity's window. */
    public void apply(boolean navigationBar, Activity activity) {
        if (!tintEnabled) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View tint = decor.findViewWithTag(SystemBarHelper.class);
        if (tint == null) {
            Resources res = activity.getResources();
            int id = res.getIdentifier("status_bar_height", "dimen", "android");
            tint = new View(activity);
            tint.setTag(SystemBarHelper.class);
            decor.addView(tint, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    id > 0 ? res.getDimensionPixelSize(id) : 0, Gravity.TOP));
        }
        tint.setBackgroundColor(activity.getResources().getColor(tintResource));
    }
}
