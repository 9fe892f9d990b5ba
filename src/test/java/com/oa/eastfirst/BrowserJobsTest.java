/*
 * Checks MainActivity's browser behaviour after a launch against the stub portal. It covers the
 * bottom-bar tabs, back handling, the web view's long-press menu and the phone message socket. It
 * also covers the loading dialog and page loading bar, full screen, the configuration broadcast,
 * the tinted status bar of the Mine page, and the title bar that slides with page scrolling. Web
 * view callbacks are fired directly on the shadow's client, and background work is awaited with
 * waitFor.
 */
package com.oa.eastfirst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.oa.eastfirst.util.AppContextProvider;
import com.yukon.apkeditor.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.Socket;

/** MainActivity's browser jobs. */
public class BrowserJobsTest extends AppTest {

    static String nextStarted(Activity activity) {
        // Pops the next activity the given activity started and returns its class name; each call
        // consumes one start.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void bottomBarTabsOpenPagesAndActivities() {
        MainActivity activity = launch();
        ViewGroup bar = (ViewGroup) activity.getBrowerBottomBar().getView();
        // Tab 1 loads sUrlFind and becomes the selected tab, while tab 0 loses its selection.
        bar.getChildAt(1).performClick();
        assertEquals(MainActivity.sUrlFind, loadedUrl(activity));
        assertTrue(bar.getChildAt(1).isSelected());
        assertFalse(bar.getChildAt(0).isSelected());
        bar.getChildAt(0).performClick();
        assertEquals(MainActivity.sUrlStudy, loadedUrl(activity));
        // Tabs 2 and 3 start NewsSearchActivity and MineActivity instead of loading a page.
        bar.getChildAt(2).performClick();
        assertEquals(NewsSearchActivity.class.getName(), nextStarted(activity));
        bar.getChildAt(3).performClick();
        assertEquals(MineActivity.class.getName(), nextStarted(activity));
        // After a pause and resume the selection is back on tab 0, not on the last tab tapped.
        controller.pause().resume();
        assertTrue(bar.getChildAt(0).isSelected());
        assertFalse(bar.getChildAt(3).isSelected());
    }

    @Test
    public void backGoesBackInPageThenAsksTwiceToExit() {
        MainActivity activity = launch();
        ShadowWebView page = shadowOf(innerWebView(activity));
        // While the page has history, back navigates inside the page exactly once.
        page.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        page.setCanGoBack(false);
        // With no page history, the first back only shows the exit toast and the second back
        // finishes the activity.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.touch_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void longPressMenuOpensCopiesAndDownloadsLink() throws Exception {
        MainActivity activity = launch();
        String link = portal.baseUrl() + "/files/report.zip";
        // Runs the whole menu for a plain link and for an image, both carrying a link to the
        // portal's report.zip.
        for (int type : new int[] {WebView.HitTestResult.SRC_ANCHOR_TYPE, WebView.HitTestResult.IMAGE_TYPE}) {
            shadowOf(innerWebView(activity)).setHitTestResult(ShadowWebView.createHitTestResult(type, link));
            ContextMenuBuilder menu = new ContextMenuBuilder(activity);
            activity.onCreateContextMenu(menu, activity.getWebView(), null);
            assertEquals(3, menu.size());
            // Items are used by position: 0 opens the link in the page, 1 copies it, 2 downloads
            // it.
            assertTrue(activity.onContextItemSelected(menu.getItem(0)));
            assertEquals(link, loadedUrl(activity));
            activity.onContextItemSelected(menu.getItem(1));
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            // Removed first because length() of a missing file is 0, so the wait below passes only
            // once this download has written all REPORT bytes.
            downloaded("report.zip").delete();
            activity.onContextItemSelected(menu.getItem(2));
            waitFor(() -> downloaded("report.zip").length() == REPORT.length);
            assertEquals(REPORT.length, downloaded("report.zip").length());
        }
    }

    @Test
    public void messageServerSendsToLatestClient() throws Exception {
        MainActivity activity = launch();
        // Connects to the activity's message server on the loopback address. The wait matches the
        // server's latest client by comparing its remote port with this socket's local port.
        try (Socket socket = new Socket("127.0.0.1", MainActivity.PHONE_PORT)) {
            waitFor(() -> MainActivity.client != null && MainActivity.client.getPort() == socket.getLocalPort());
            activity.sendMessage("你好");
            activity.sendMessage(" world");
            // Both sends arrive in order on the same connection: "你好" takes 6 UTF-8 bytes and "
            // world" takes 6, so exactly 12 bytes are read.
            byte[] expected = "你好 world".getBytes("UTF-8");
            byte[] read = new byte[expected.length];
            InputStream in = socket.getInputStream();
            // read may return fewer bytes than asked for, so it loops until the buffer is full.
            for (int n = 0; n < read.length; ) {
                n += in.read(read, n, read.length - n);
            }
            assertEquals("你好 world", new String(read, "UTF-8"));
        }
        // The endless accept loop leaves the app's other AsyncTasks free to run.
        boolean[] ran = {false};
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                return ran[0] = true;
            }
        }.execute();
        waitFor(() -> ran[0]);
        assertTrue(ran[0]);
    }

    @Test
    public void loadingDialogShowsAndHides() {
        MainActivity activity = launch();
        // The loading dialog has a content view while shown; after hideProgress, that same latest
        // dialog is no longer showing.
        activity.showProgress();
        assertTrue(activity.isShowProgress());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(android.R.id.content) != null);
        activity.hideProgress();
        assertFalse(activity.isShowProgress());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void minePageStatusBarIsTinted() {
        launch();
        // MineActivity is built on its own after the main launch; the last child of its decor view
        // is taken as the status bar tint.
        Activity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        ViewGroup decor = (ViewGroup) mine.getWindow().getDecorView();
        View tint = decor.getChildAt(decor.getChildCount() - 1);
        assertEquals(mine.getResources().getColor(R.color.bg_titlebar), ((ColorDrawable) tint.getBackground()).getColor());
        assertTrue(tint.getLayoutParams().height > 0);
        // Besides the colour and a positive height, the window must request a translucent status
        // bar.
        assertTrue((mine.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
    }

    @Test
    public void pageLoadingViewShowsUnderBottomBarUntilFinish() {
        MainActivity activity = launch();
        WebView page = innerWebView(activity);
        ViewGroup content = (ViewGroup) activity.getRootView();
        // Fires the page-start callback directly, so no network load happens. A ProgressBar is
        // then inserted at index 1 of the root view, keeping the bottom bar last, and page finish
        // removes it again.
        shadowOf(page).getWebViewClient().onPageStarted(page, MainActivity.sUrlStudy, null);
        assertEquals(3, content.getChildCount());
        assertTrue(content.getChildAt(1) instanceof ProgressBar);
        assertSame(activity.getBrowerBottomBar().getView(), content.getChildAt(2));
        shadowOf(page).getWebViewClient().onPageFinished(page, MainActivity.sUrlStudy);
        assertEquals(2, content.getChildCount());
    }

    @Test
    public void fullScreenSetsAndClearsFlag() {
        MainActivity activity = launch();
        // fullScreen(true) sets FLAG_FULLSCREEN on the window and fullScreen(false) clears it,
        // with isFullScreenMode following each call.
        activity.fullScreen(true);
        assertTrue(activity.isFullScreenMode());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        activity.fullScreen(false);
        assertFalse(activity.isFullScreenMode());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    static int refitAfterBroadcast(MainActivity activity) {
        // Shrinks the root view to 100 px, lays it out, sends the app's
        // "action_ConfigurationChanged" broadcast and returns the root height afterwards.
        View content = activity.getRootView();
        content.getLayoutParams().height = 100;
        content.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        activity.sendBroadcast(new Intent("action_ConfigurationChanged"));
        shadowOf(Looper.getMainLooper()).idle();
        return content.getLayoutParams().height;
    }

    @Test
    public void configurationBroadcastRefitsContentUntilDestroy() {
        MainActivity activity = launch();
        // While the activity lives, the broadcast refits the root view to the screen height; after
        // destroy nothing reacts and the height stays at 100.
        assertEquals(AppContextProvider.getScreenHeight(activity), refitAfterBroadcast(activity));
        controller.pause().stop().destroy();
        assertEquals(100, refitAfterBroadcast(activity));
    }

    @Test
    public void titleBarShowsTitleAndSlidesWithPage() {
        MainActivity activity = launch();
        WebView page = innerWebView(activity);
        ViewGroup pageView = (ViewGroup) activity.getWebViewPage().getView();
        View titleBar = pageView.getChildAt(1);
        View webView = activity.getWebView();
        // The chrome client's title callback sets the bar's text.
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "新闻标题");
        assertEquals("新闻标题", ((TextView) ((ViewGroup) titleBar).getChildAt(0)).getText().toString());
        // The bar's height is the largest shift; at rest the web view sits exactly that far down,
        // under the bar.
        int max = titleBar.getLayoutParams().height;
        assertEquals(max, (int) webView.getTranslationY());

        // The finger moves up 20 (500 to 480) and the page scrolls 20, so the bar slides up 20 and
        // the web view rises by the same amount.
        webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 500, 0));
        webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 480, 0));
        page.scrollTo(0, 20);
        assertEquals(-20, (int) titleBar.getTranslationY());
        assertEquals(max - 20, (int) webView.getTranslationY());
        // A further move up to 300 with a scroll of 200 clamps both: the bar is fully hidden at
        // -max and the web view sits at 0.
        webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 300, 0));
        page.scrollTo(0, 200);
        assertEquals(-max, (int) titleBar.getTranslationY());
        assertEquals(0, (int) webView.getTranslationY());
        // Moving the finger back down to 400 returns both to their rest positions, even though the
        // page stays scrolled to 100.
        webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 400, 0));
        page.scrollTo(0, 100);
        assertEquals(0, (int) titleBar.getTranslationY());
        assertEquals(max, (int) webView.getTranslationY());
    }
}
