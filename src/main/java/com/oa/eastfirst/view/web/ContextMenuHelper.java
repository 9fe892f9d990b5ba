/*
 * Builds the long-press menu for the activity's web view and handles its choices.
 * onCreateContextMenu stores the link or image URL from the web view's hit test in a field.
 * onContextItemSelected later reads that field to open the link, copy it to the clipboard or start
 * a background download, so the menu must be created before an item can be selected.
 */
package com.oa.eastfirst.view.web;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.oa.eastfirst.MainActivity;
import com.tencent.smtt.sdk.WebView;
import com.yukon.apkeditor.R;

/**
 * 网页长按菜单：在链接或图片上提供打开、复制链接、下载
 */
public class ContextMenuHelper {

    private static final int MENU_OPEN = 1;
    private static final int MENU_COPY_LINK = 2;
    private static final int MENU_DOWNLOAD = 3;

    private final MainActivity activity;
    /**
     * Set only when the menu is built for a link or an image; any other hit type leaves the
     * previous value in place.
     */
    private String url;

    public ContextMenuHelper(MainActivity activity) {
        this.activity = activity;
    }

    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        WebView.HitTestResult result = activity.getWebView().getHitTestResult();
        int type = result.getType();
        // Only links, images and linked images get items; any other long press adds no items.
        if (type == WebView.HitTestResult.SRC_ANCHOR_TYPE || type == WebView.HitTestResult.IMAGE_TYPE
                || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            url = result.getExtra();
            // All three items use order 0, so they keep insertion order: open, copy link,
            // download.
            menu.add(0, MENU_OPEN, 0, R.string.menu_open);
            menu.add(0, MENU_COPY_LINK, 0, R.string.menu_copy_link);
            menu.add(0, MENU_DOWNLOAD, 0, R.string.menu_download);
        }
    }

    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_OPEN:
                activity.openUrl(url);
                return true;
            case MENU_COPY_LINK:
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // The URL serves as both the clip's label and its text.
                clipboard.setPrimaryClip(ClipData.newPlainText(url, url));
                return true;
            case MENU_DOWNLOAD:
                MainActivity.downloadBackground(activity, url, null);
                return true;
            // Ids this helper did not add return false, so other handlers may take the item.
            default:
                return false;
        }
    }
}
