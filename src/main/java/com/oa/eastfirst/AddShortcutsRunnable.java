/*
 * Sends one launcher install-shortcut broadcast per website. Each shortcut opens the site's URL
 * through ACTION_VIEW. The activity acts as the broadcast sender and as the package for icon
 * resources.
 */
package com.oa.eastfirst;

import android.content.Intent;
import android.net.Uri;

import com.oa.eastfirst.domain.WebsiteInfo;

import java.util.List;

/**
 * 为每个网站向桌面发送添加快捷方式的广播
 */
public class AddShortcutsRunnable implements Runnable {

    private final MainActivity activity;
    private final List<WebsiteInfo> websites;

    public AddShortcutsRunnable(MainActivity activity, List<WebsiteInfo> websites) {
        this.activity = activity;
        this.websites = websites;
    }

    @Override
    public void run() {
        for (WebsiteInfo info : websites) {
            Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, info.getTitle());
            // The icon is resolved against the activity's package, so getImageRes must return a
            // drawable id from this app.
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(activity, info.getImageRes()));
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl())));
            activity.sendBroadcast(shortcut);
        }
    }
}
