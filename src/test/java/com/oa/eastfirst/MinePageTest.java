/*
 * Tests MineActivity's bookmark grid and its pull-to-refresh. Bookmarks are added through
 * MainActivity's result callback, and the Mine page comes from a freshly built MineActivity.
 * Touches are dispatched by hand at x 20, with the main looper advanced so refresh animations
 * finish. The grid's adapter items are the bookmark titles, and clicking one loads its URL in
 * MainActivity and finishes MineActivity.
 */
package com.oa.eastfirst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.oa.eastfirst.application.BaseApplication;
import com.oa.eastfirst.view.MainUserPage;
import com.oa.eastfirst.view.NoScrollGridView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Bookmarks in the Mine page, pull to refresh, the grid's clicks. */
public class MinePageTest extends AppTest {

    static void addBookmark(MainActivity activity, String title, String url) {
        // Feeds a bookmark in as if the edit screen had returned RESULT_OK with title and url
        // extras.
        activity.onActivityResult(MainActivity.EIDTBOOK_REQUESTCODE, Activity.RESULT_OK,
                new Intent().putExtra("title", title).putExtra("url", url));
    }

    static MainUserPage openMinePage() {
        Activity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        // The page is the first child of the ll_content frame; inside it, child 0 is the refresh
        // view and child 1 the grid.
        return (MainUserPage) ((FrameLayout) mine.findViewById(com.yukon.apkeditor.R.id.ll_content)).getChildAt(0);
    }

    static NoScrollGridView grid(MainUserPage page) {
        return (NoScrollGridView) page.getChildAt(1);
    }

    static List<Object> titles(MainUserPage page) {
        List<Object> titles = new ArrayList<>();
        ListAdapter adapter = grid(page).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(adapter.getItem(i));
        }
        return titles;
    }

    static void touch(View view, int action, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 20, y, 0));
    }

    /** A finger pull from y 10 down to y 10 + distance, then the animations run out. */
    static void pull(MainUserPage page, int distance) {
        touch(page, MotionEvent.ACTION_DOWN, 10);
        touch(page, MotionEvent.ACTION_MOVE, 30);
        // The finger goes down at 10 and lifts at 10 + distance, so its total travel is exactly
        // distance.
        touch(page, MotionEvent.ACTION_MOVE, 10 + distance);
        touch(page, MotionEvent.ACTION_UP, 10 + distance);
        // Three seconds of main-looper time lets the refresh and return animations run to their
        // end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void bookmarksShowInGridOpenInMainPageAndReloadOnPull() {
        MainActivity activity = launch();
        addBookmark(activity, "新闻", portal.baseUrl() + "/news");
        addBookmark(activity, "天气", portal.baseUrl() + "/weather");
        MainUserPage page = openMinePage();
        // Titles appear in the order the bookmarks were added.
        assertEquals(List.of("新闻", "天气"), titles(page));

        addBookmark(activity, "地图", portal.baseUrl() + "/map");
        // A bookmark added after the page was built appears only after a pull past twice the drag
        // distance, and the grid is back at top 0 afterwards.
        pull(page, 2 * page.getTotalDragDistance() + 20);
        assertEquals(List.of("新闻", "天气", "地图"), titles(page));
        assertEquals(0, grid(page).getTop());

        // Position 1 is the second bookmark; clicking it loads its URL in MainActivity and
        // finishes the Mine page's activity.
        grid(page).performItemClick(null, 1, 1);
        assertEquals(portal.baseUrl() + "/weather", loadedUrl(activity));
        assertTrue(((Activity) page.getContext()).isFinishing());
    }

    @Test
    public void pullRefreshesOnlyPastTwiceDragDistanceAndEnds() {
        launch();
        MainUserPage page = openMinePage();
        int[] refreshes = {0};
        page.setOnRefreshListener(() -> refreshes[0]++);
        // Travel 20 short of twice getTotalDragDistance triggers no refresh, and the content ends
        // back at top 0.
        pull(page, 2 * page.getTotalDragDistance() - 20);
        assertEquals(0, refreshes[0]);
        assertEquals(0, grid(page).getTop());

        // A drag that comes back above where it started leaves the content at its top.
        touch(page, MotionEvent.ACTION_DOWN, 400);
        touch(page, MotionEvent.ACTION_MOVE, 420);
        touch(page, MotionEvent.ACTION_MOVE, 100);
        assertEquals(0, grid(page).getTop());
        touch(page, MotionEvent.ACTION_UP, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Lifting the finger after that drag does not refresh either.
        assertEquals(0, refreshes[0]);

        // Travel 20 past the threshold refreshes exactly once and leaves the refresh view visible.
        // After setRefreshing(false) and the animation, the content is back at 0 and the refresh
        // view is GONE.
        pull(page, 2 * page.getTotalDragDistance() + 20);
        assertEquals(1, refreshes[0]);
        assertEquals(View.VISIBLE, page.getChildAt(0).getVisibility());
        page.setRefreshing(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, grid(page).getTop());
        assertEquals(View.GONE, page.getChildAt(0).getVisibility());

        // Night mode is static, so a page built while it is on gets a refresh view alpha of 0.8,
        // and the flag is reset so later tests start in day mode.
        BaseApplication.isNightMode = true;
        assertEquals(0.8f, openMinePage().getChildAt(0).getAlpha(), 0);
        BaseApplication.isNightMode = false;
    }

    @Test
    public void gridTapClicksItemButDragDoesNot() {
        MainActivity activity = launch();
        addBookmark(activity, "新闻", portal.baseUrl() + "/news");
        NoScrollGridView grid = grid(openMinePage());
        List<Integer> seen = new ArrayList<>();
        grid.setOnCustomTouchEventListener(event -> seen.add(event.getAction()));
        // Half of the first cell's bottom is a point inside that cell.
        float y = grid.getChildAt(0).getBottom() / 2f;

        // A 20 px drag passes down, move and up to the custom touch listener but clicks nothing,
        // so the activity keeps running.
        touch(grid, MotionEvent.ACTION_DOWN, y);
        touch(grid, MotionEvent.ACTION_MOVE, y + 20);
        touch(grid, MotionEvent.ACTION_UP, y + 20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(((Activity) grid.getContext()).isFinishing());
        assertTrue(seen.containsAll(List.of(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)));

        // A tap at the same point, with no move, clicks the bookmark: it loads in MainActivity and
        // the Mine activity finishes.
        touch(grid, MotionEvent.ACTION_DOWN, y);
        touch(grid, MotionEvent.ACTION_UP, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((Activity) grid.getContext()).isFinishing());
        assertEquals(portal.baseUrl() + "/news", loadedUrl(activity));
    }
}
