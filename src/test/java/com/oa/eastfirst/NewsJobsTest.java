/*
 * Tests NewsSearchActivity's keyword search with its stored history, and the path from a news
 * notification to NewsDetailActivity. Searches are driven through the search view's text field and
 * button. Each result is read back from the NewsDetailActivity start that the search requested.
 */
package com.oa.eastfirst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.oa.eastfirst.util.AppContextProvider;
import com.oa.eastfirst.utils.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** Search with its history, and notification news. */
public class NewsJobsTest extends AppTest {

    static NewsSearchActivity openSearch(int type) {
        // The "type" extra selects which history list the search screen shows and stores into.
        return Robolectric.buildActivity(NewsSearchActivity.class, new Intent().putExtra("type", type)).setup().get();
    }

    static List<String> history(NewsSearchActivity activity) {
        List<String> history = new ArrayList<>();
        for (int i = 0; i < activity.searchView.getSearchAdapter().getCount(); i++) {
            history.add(activity.searchView.getSearchAdapter().getItem(i));
        }
        return history;
    }

    static String searchedUrl(NewsSearchActivity activity) {
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // A search starts NewsDetailActivity for a result with RESPONSECODE3, carrying the target
        // url in its "topnewsinfo" bundle.
        assertEquals(NewsSearchActivity.RESPONSECODE3, started.requestCode);
        assertEquals(NewsDetailActivity.class.getName(), started.intent.getComponent().getClassName());
        return started.intent.getBundleExtra("topnewsinfo").getString("url");
    }

    static void search(NewsSearchActivity activity, String keyword) {
        ((EditText) activity.searchView.getChildAt(0)).setText(keyword);
        activity.searchView.searchButton.performClick();
    }

    @Test
    public void searchOpensResultAndKeepsHistoryPerType() throws Exception {
        launch();
        NewsSearchActivity activity = openSearch(1);
        search(activity, "天气");
        // The keyword is URL-encoded as UTF-8 and appended to sUrlSearch after "&keyword=".
        assertEquals(MainActivity.sUrlSearch + "&keyword=" + URLEncoder.encode("天气", "UTF-8"), searchedUrl(activity));
        search(activity, "新闻");
        searchedUrl(activity);
        // A blank keyword starts nothing and is not stored in the history.
        search(activity, " ");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // History lists the newest search first.
        assertEquals(List.of("新闻", "天气"), history(activity));

        // Type 0 keeps its own, empty history, while a new type 1 screen reads the stored one
        // back.
        assertEquals(List.of(), history(openSearch(0)));
        NewsSearchActivity again = openSearch(1);
        assertEquals(List.of("新闻", "天气"), history(again));
        ListView historyView = (ListView) again.searchView.getChildAt(2);
        // Tapping history row 1 searches that keyword again and moves it to the front.
        historyView.performItemClick(null, 1, 1);
        assertTrue(searchedUrl(again).endsWith(URLEncoder.encode("天气", "UTF-8")));
        assertEquals(List.of("天气", "新闻"), history(again));
    }

    @Test
    public void notificationOpensNewsDetailAndCountsOpens() {
        Bundle news = new Bundle();
        news.putString("url", portal.baseUrl() + "/news/1");
        news.putString("type", "top");
        NotifyNewsDetailActivity notify = Robolectric.buildActivity(NotifyNewsDetailActivity.class,
                new Intent().putExtra("topnewsinfo", news)).create().get();
        assertTrue(notify.isFinishing());
        assertEquals(1, PrefsUtil.getInt(AppContextProvider.getContext(), "is_first_open_notify", 0));

        Intent detail = shadowOf(notify).getNextStartedActivity();
        // The intent it started, given to NewsDetailActivity, makes that screen's web view (child
        // 0 of its content) load the notification's url.
        NewsDetailActivity detailActivity = Robolectric.buildActivity(NewsDetailActivity.class, detail).setup().get();
        android.view.ViewGroup content = detailActivity.findViewById(android.R.id.content);
        WebView page = (WebView) ((com.tencent.smtt.sdk.WebView) content.getChildAt(0)).getView();
        assertEquals(portal.baseUrl() + "/news/1", shadowOf(page).getLastLoadedUrl());
    }
}
