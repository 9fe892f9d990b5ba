/*
 * Launches the main activity, checks that it loads the study portal URL with a query built from
 * the app type, version, ime and install date, and checks that it broadcasts two shortcut intents;
 * then a config override redirects the study URL to the local portal.
 */
package com.oa.eastfirst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.oa.eastfirst.application.BaseApplication;
import com.oa.eastfirst.utils.PrefsUtil;

import org.junit.Test;

import java.util.List;

/** The launcher starts MainActivity on the study portal page; `mvn test -Dtest=StartTest` is the app's start. */
public class StartTest extends AppTest {

    @Test
    public void startLoadsStudyPageWithQuery() {
        MainActivity activity = launch();
        String id = BaseApplication.ime;
        // If no install date is stored, the null default concatenates as the text "null".
        String query = "apptypeid=gsbrowser&appver=1.0&ime=" + id + "&appqid=" + id
                + PrefsUtil.getString(activity, "install_date", null);
        assertEquals("http://www.browser-portal.example/api/redirect.aspx?flag=studyurl&" + query, loadedUrl(activity));
        assertSame(activity.getRootView(), activity.getBrowerBottomBar().getView().getParent());

        List<Intent> shortcuts = shadowOf(activity.getApplication()).getBroadcastIntents();
        assertEquals(2, shortcuts.size());
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcuts.get(0).getAction());

        // Once set, the configured URL replaces the default portal address, and the same query
        // follows a "?".
        setConfig("StudyUrl_flag", portal.baseUrl() + "/study");
        assertEquals(portal.baseUrl() + "/study?" + query, loadedUrl(launch()));
        // The count stays at two after the second launch.
        assertEquals(2, shadowOf(activity.getApplication()).getBroadcastIntents().size());
    }
}
