/*
 * Runs the download paths, the update check and the open-log report against the stub portal. Each
 * test launches MainActivity and acts through the web view client, the update request or a resume.
 * It then uses waitFor for work that must arrive, or settle where it checks that nothing arrived.
 */
package com.oa.eastfirst;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;

import com.oa.eastfirst.application.BaseApplication;
import com.oa.eastfirst.util.ApkFiles;
import com.oa.eastfirst.utils.PrefsUtil;
import com.yukon.apkeditor.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

/** Downloads, the update check and the open log, against the stub portal. */
public class DownloadJobsTest extends AppTest {

    static void settle() throws Exception {
        // A fixed 300 ms wait, then the main looper runs what was posted. It serves tests that
        // assert nothing new happened, which waitFor cannot detect.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadLinkIsSavedUnderDispositionNameAndHtmlLinkLoads() throws Exception {
        MainActivity activity = launch();
        WebView page = innerWebView(activity);
        downloaded("report.zip").delete();
        // The client takes over a .zip link (true), and the file is saved under the name the
        // portal sends, report.zip, not 0.zip.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, portal.baseUrl() + "/download/0.zip"));
        waitFor(() -> downloaded("report.zip").length() == REPORT.length);
        assertArrayEquals(REPORT, Files.readAllBytes(downloaded("report.zip").toPath()));

        String htmlLink = portal.baseUrl() + "/page/other.zip";
        // A .zip link that is not a download is also taken over, then loaded into the page after
        // the background check, and no file is saved.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, htmlLink));
        waitFor(() -> htmlLink.equals(loadedUrl(activity)));
        assertEquals(htmlLink, loadedUrl(activity));
        assertFalse(downloaded("other.zip").exists());
        // A link without a download suffix is left to the web view (false).
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, portal.baseUrl() + "/page/a.html"));
    }

    @Test
    public void fileNameComesFromDispositionElseLastSegment() {
        // A quoted filename gives report.zip. An unquoted one keeps its space and stops at the
        // next ';', giving "my app.apk". A header with no filename falls back to the last path
        // segment. A URL with no saved header drops its query, giving 4.pdf.
        ApkFiles.saveContentDisposition("http://h/d/1.zip", "[attachment; filename=\"report.zip\"]");
        assertEquals("report.zip", ApkFiles.getFileName("http://h/d/1.zip"));
        ApkFiles.saveContentDisposition("http://h/d/2.apk", "[attachment; filename=my app.apk; size=3]");
        assertEquals("my app.apk", ApkFiles.getFileName("http://h/d/2.apk"));
        ApkFiles.saveContentDisposition("http://h/d/3.rar", "[inline]");
        assertEquals("3.rar", ApkFiles.getFileName("http://h/d/3.rar"));
        assertEquals("4.pdf", ApkFiles.getFileName("http://h/d/4.pdf?from=page"));
    }

    @Test
    public void newerVersionShowsDialogWhoseButtonDownloads() throws Exception {
        // Replaces the @Before portal with one whose latest build has versionCode 2, so the
        // launch's update check finds it newer; the dialog names version 2.0 and its positive
        // button downloads report.zip.
        startPortal(2);
        launch();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("2.0"));
        downloaded("report.zip").delete();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> downloaded("report.zip").length() == REPORT.length);
        assertEquals(REPORT.length, downloaded("report.zip").length());
    }

    @Test
    public void sameVersionShowsToastOnlyFromSettings() throws Exception {
        MainActivity activity = launch();
        // With versionCode 1, the check made at launch stays silent, with no dialog and no toast.
        settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(ShadowToast.getLatestToast());
        // Called with true, the same check shows the update_latest toast.
        MainActivity.requNewVerson(activity, true);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.update_latest), ShadowToast.getTextOfLatestToast());

        // With the portal stopped, the request fails quietly: only one toast has ever been shown
        // and no dialog appears.
        portal.stop();
        MainActivity.requNewVerson(activity, true);
        settle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void firstResumeReportsOpenLogOnce() throws Exception {
        MainActivity activity = launch();
        // The first resume sends one open-log request. Its query carries appver, the ime id, and
        // appqid built from the ime id followed by the stored install_date.
        waitFor(() -> portal.openLogHits().size() == 1);
        String id = BaseApplication.ime;
        String hit = portal.openLogHits().get(0);
        assertTrue(hit, hit.contains("appver=1.0&ime=" + id + "&appqid=" + id + PrefsUtil.getString(activity, "install_date", null)));
        // A later pause and resume sends no second report.
        controller.pause().resume();
        settle();
        assertEquals(1, portal.openLogHits().size());
    }
}
