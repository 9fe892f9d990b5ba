/*
 * Hosts the browser home screen: onCreate builds a white FrameLayout that holds a WebViewPage
 * loading the study URL, with a bottom bar pinned beneath it. It then starts X5
 * pre-initialisation, an update check, one-time shortcut seeding and a broadcast receiver. It also
 * binds a loopback ServerSocket whose background accept loop keeps only the newest client in a
 * static field, and sendMessage writes text to that client. Static helpers check a URL's headers
 * to decide whether it is a download, hand downloads to DownLoadService through a binding, and
 * append app and device query parameters to the portal URLs. Many fields are static, so the latest
 * instance and its sockets are shared across the process.
 */
package com.oa.eastfirst;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mobilewindowcenter.ConfigUtil;
import com.mobilewindowlib.ui.systembar.SystemBarHelper;
import com.oa.eastfirst.api.log.OpenLogReporter;
import com.oa.eastfirst.application.BaseApplication;
import com.oa.eastfirst.base.BaseActivity;
import com.oa.eastfirst.db.WebsiteDao;
import com.oa.eastfirst.domain.PageHolder;
import com.oa.eastfirst.domain.WebsiteInfo;
import com.oa.eastfirst.pager.NewsPager;
import com.oa.eastfirst.ui.widget.RuleViewPager;
import com.oa.eastfirst.ui.widget.X5WebView;
import com.oa.eastfirst.ui.widget.viewpagerindicator.TabPageIndicator;
import com.oa.eastfirst.util.ApkFiles;
import com.oa.eastfirst.util.AppContextProvider;
import com.oa.eastfirst.utils.DisplayUtil;
import com.oa.eastfirst.utils.DownloadUtil.DownloadListener;
import com.oa.eastfirst.utils.LoadingUtil;
import com.oa.eastfirst.utils.PrefsUtil;
import com.oa.eastfirst.utils.ResumeTracker;
import com.oa.eastfirst.utils.SpHelper;
import com.oa.eastfirst.util.Toaster;
import com.oa.eastfirst.util.UpdateChecker;
import com.oa.eastfirst.view.BrowserBottomBar;
import com.oa.eastfirst.view.WebViewPage;
import com.oa.eastfirst.view.web.ContextMenuHelper;
import com.oa.eastfirst.view.web.WebViewController;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.yukon.apkeditor.R;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 主页
 * 
 */
@SuppressLint({ "ShowToast", "ResourceAsColor", "NewApi" })
public class MainActivity extends BaseActivity implements BrowserBottomBar.Callback, Serializable,
        Observer {
    
    // Public list of file-name suffixes; it holds some entries twice (".mp3" appears twice), so
    // treat it as a list to scan rather than a set of unique values.
    public static String[] end_files = new String[] {  
        ".apk",".zip",".rar",".mp3",".3gp",".asf",".avi",".bin",".bmp",".class",".conf"  
        ,".cpp",".doc",".exe",".gif",".gtar",".gz",".jar",".java",".jpeg",".jpg",".m3u"  
        ,".m4a",".m4b",".m4p",".m4u",".m4v",".mov",".mp2",".mp3",".mpc",".mpe",".mpeg"  
        ,".mpg",".mpg4",".mpga",".pdf",".png",".pps",".ppt",".prop",".rmvb"  
        ,".tar",".sh",".rtf",".tgz",".txt",".wav",".wma",".xml",".wps"  
        };  
    // Static handle to the most recently created instance, assigned first thing in onCreate.
    public static MainActivity mContext;

    // When true, hideWelcomeAndInitData skips hideWelcomeView but still requests the version
    // update.
    public static boolean isShowSpecialView = false;

    public static boolean sClickBackPressed = false;

    private final String TAG = "MainActivity";

    // Handed to QbSdk.preInit by initX5Sdk, and only when the core is not yet initialised.
    private QbSdk.PreInitCallback preInitCallback = new QbSdk.PreInitCallback(){  
        // x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。  
        @Override  
        public void onViewInitFinished(boolean isX5Loaded) {  
        }  
        @Override  
        public void onCoreInitFinished() {  
        }  
    };      

    // Once true, hideWelcomeAndInitData does nothing at all, so neither the welcome view nor the
    // update check is touched.
    public boolean isFinishSuccess = false;
    private WebViewPage webViewPage;

    // Returns the URL exactly as passed; the context argument is not read.
    public static String processUrl(String url,Context context) {
        return url;
    }
    
  

    // Opens a GET connection synchronously, so callers must be off the main thread. Android's
    // default strict mode rejects network I/O on the UI thread.
    public static boolean isDownloadUrl(final Context context, final String url) {
        boolean isDownload = false;
        int responseCode = 0;

        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url)
                    .openConnection();
            conn.setRequestMethod("GET");

            // Asking for the header fields is what actually performs the request. Any exception
            // here or above is caught below, leaves responseCode at 0, and the method returns
            // false.
            Map<String, List<String>> headerFields = conn.getHeaderFields();

            List<String> type = headerFields.get("Content-Type");
            // type.toString() renders the whole list, for example "[text/html; charset=utf-8]", so
            // the check matches any header value containing text/html. A missing header or HTML
            // means a page; anything else, such as an APK content type, counts as a download.
            if (type == null || type.toString().contains("text/html")) {
                responseCode = 0;
            } else {
                responseCode = 1;
            }
            // The disposition header is stored against the URL whether or not the response counts
            // as a download.
            List<String> disposition = headerFields.get("Content-Disposition");
            if (disposition != null) {
                ApkFiles.saveContentDisposition(url, disposition.toString());
            }

            conn.disconnect();
        } catch (Exception e) {

            e.printStackTrace();
        }
        // 0 means page, 1 means download; only the download case schedules work.
        if (responseCode == 0) {
            isDownload = false;
        } else {

            // The download is posted through AppContextProvider instead of started inline, and its
            // listener ignores progress and completion. The method therefore returns true before
            // the download has begun.
            AppContextProvider.post(
                    new Runnable() {

                        @Override
                        public void run() {
                            downloadBackground(context, url, new DownloadListener() {

                                @Override
                                public void onProgress(int progress, int max,
                                        long speed, boolean isPreSuccess) {

                                }

                                @Override
                                public void onFinished(String name, String path, boolean isSuccess) {

                                }
                            });
                        }
                    });
            isDownload = true;
        }

        return isDownload;
    }

    // Thin wrapper that passes isSettingOpen straight to UpdateChecker.checkUpdate.
    public static void requNewVerson(Context context, boolean isSettingOpen) {
        new UpdateChecker().checkUpdate(context, isSettingOpen);
    }

    // Sets or clears only the translucent-status bit and leaves the other window flags untouched.
    // For example, flags 0x0400 with on=true become 0x04000400.
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void setTranslucentStatus(Activity activity, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    // Binds to DownLoadService with BIND_AUTO_CREATE so the service starts if it is not running.
    // The task is queued only once onServiceConnected delivers the binder. Binding failures are
    // swallowed, so nothing is queued and the caller is not told.
    public static void downloadBackground(final Context context, final String url,
                                     final DownloadListener listener) {
        try {
            Intent downloadService = new Intent(context, DownLoadService.class);
            context.bindService(downloadService,
                    new android.content.ServiceConnection() {
                        @Override
                        public void onServiceConnected(ComponentName name,
                                                       IBinder iBinder) {
                            ((DownLoadService.DownLoadBinder) iBinder).getService()
                                    .addTask(url, listener);
                        }

                        @Override
                        public void onServiceDisconnected(ComponentName name) {

                        }
                    }, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
        }

    }

    // Results for this code bypass the handling in onActivityResult and go straight to super.
    public static final int SETTING_REQUEST_CODE = 10;

    public static final int CHANNEL_REQUEST_CODE = 11;

    // 0x000c9 is 201, one below REQUEST_CODE_WEATHER (202).
    public static final int RELUST_CODE_WEATHER = 0x000c9;

    // Not final: onActivityResult compares against the current value, so reassigning it changes
    // which results insert bookmarks.
    public static int EIDTBOOK_REQUESTCODE = 4;

    /**
     * 视频信息收集消息
     */
    public static final int MSG_VEDIO_COLLECT = 111;

    /**
     * 收集视频信息的广播action
     */
    public final static String ACTION_VEDIO_COLLECT = "action_vedio_collect";
    public static final int REQUEST_CODE_WEATHER = 202;

    private int sStatusBarHeightFlag = 0;

    public static final int REQUEST_CODE_SHARE = 203;

    private WebViewController webViewController;
    
    public static int THEME_REQUEST_CODE = 13;
    
    /** 
     * 进度条 
     */
    private Dialog progressDialog;
    
    private ContextMenuHelper contextMenuHelper;

    public static final String TYPE_TOLIST = "TYPE_TOLIST";

    // Runs the shortcut runnable posted by loadShortcuts and receives the MSG_VEDIO_COLLECT
    // messages built by the receiver. destroy() clears its queue.
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {

           
        }

    };

    // Loopback port for the local server; the server socket and the single tracked client are
    // static and shared by ServerAcceptTask and sendMessage.
    public static int PHONE_PORT = 22223;
    public static ServerSocket server = null;
    public static Socket client = null;

    // Non-static receiver registered in onCreate. Its activity field must be set before
    // registration because both the video and configuration branches dereference it.
    public class NetChangeOrUnlockReceiver extends BroadcastReceiver {

        MainActivity activity;

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // 解锁
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS) || Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {

            } else if (action.equals(ACTION_VEDIO_COLLECT)) {
                // The extras bundle travels as msg.obj with MSG_VEDIO_COLLECT so that handling
                // runs on mHandler's thread.
                Bundle bundle = intent.getBundleExtra("vedio_collect_data");
                android.os.Message msg = activity.mHandler.obtainMessage();
                msg.obj = bundle;
                msg.what = MSG_VEDIO_COLLECT;
                activity.mHandler.sendMessage(msg);
            } else if (action.equals("action_ConfigurationChanged")) {

                // Same resize as resumeLayoutParams but without resetting the top padding. The
                // height is written only when it differs, which avoids a needless layout pass.
                int h = AppContextProvider.getScreenHeight(activity);
                if (h != activity.contentLayout.getHeight()) {
                    ViewGroup.LayoutParams lp = activity.contentLayout
                            .getLayoutParams();
                    lp.height = h;
                    activity.contentLayout.setLayoutParams(lp);
                }

            }
        }
    }

    // Time of the last back press that showed the exit toast; 0 means no press yet, so the first
    // press always shows the toast.
    private long lastExitTime = 0;

    private NetChangeOrUnlockReceiver netChangeOrUnlockReceiver;

  
    private SystemInfoHelper systemInfoHelper;

    // Set from preferences by checkFullScreen and directly by fullScreen; only fullScreen also
    // changes the window flags.
    private boolean fullScreenMode = false;

    private ImageView blurImage;

 

    /**
     * 是否是全屏模式
     */
    public boolean isFullScreenMode() {
        return fullScreenMode;
    }

   

    // Returns to the first tab only when PageHolder reports a page other than 0 and the pager
    // exists.
    public void clickSeeButton() {
        if (PageHolder.page != 0 && newsPager != null) {
            setSelect(0);
        }
    }

    /**
     * 模糊图片
     */
    public ImageView getBlurImage() {
        return blurImage;
    }
    
    private SystemBarHelper systemBarHelper;


    // Last URL intent, held for callers that get and set it.
    private Intent lastUrlIntent;
 
	// Filled in onCreate from ConfigUtil, with built-in defaults when the config is empty, and
	// then suffixed by GetEnd.
	public static String sUrlFind;
    public static String sUrlSearch;
    public static String sUrlStudy;
    public static String sAddressForOtherApp;

  

    /**
     * 获取上一个url
     */
    public Intent getLastUrlIntent() {
        return lastUrlIntent;
    }

    /**
     *  保存上一个url
     */
    public void setLastUrlIntent(Intent lastUrlIntent) {
        this.lastUrlIntent = lastUrlIntent;
    }

    // Observer callback; every notification is routed to onDataUpdated.
    @Override
    public void update(Observable observable, Object o) {
        onDataUpdated();
    }

    private void onDataUpdated() {

       
    }


    // The helper is created by whichever context-menu callback runs first, and both callbacks then
    // share it.
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        if (contextMenuHelper == null) {
            contextMenuHelper = new ContextMenuHelper(this);
        }
        contextMenuHelper.onCreateContextMenu(menu, v, menuInfo);
    }

    /**
     * 经典长按的点击事件
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (contextMenuHelper == null) {
            contextMenuHelper = new ContextMenuHelper(this);
        }
        return contextMenuHelper.onContextItemSelected(item);
    }
    
    // Public and possibly null: setSelect, clickSeeButton and onActivityResult check it, but
    // getTabParent, getTab and getViewPager call it directly.
    public NewsPager newsPager;
    /**
     * 底部栏的布局
     */
    private BrowserBottomBar browserBottomBar;
    int tapCount = 0;

    // Measured in onCreate on KitKat and later, and otherwise left at 0. It is used as the content
    // top padding and subtracted from the web view height.
    public static int sStatusBarHight;

    private void initData() {

    }

  

	// Root view: the web page view is child 0 and the bottom bar is added last, so the bar draws
	// on top.
	private FrameLayout contentLayout;
    private LoadingUtil loadingUtil;

    public View getRootView() {
        return contentLayout;
    }

    // Forces the root to full screen height only when it differs, then reapplies the status-bar
    // padding. For example, a stored height of 1800 on a 1920 screen becomes 1920, with top
    // padding sStatusBarHight.
    public void resumeLayoutParams() {
        int height = AppContextProvider.getScreenHeight(this);
        if (height != contentLayout.getHeight()) {
            ViewGroup.LayoutParams lp = contentLayout.getLayoutParams();
            lp.height = height;
            contentLayout.setLayoutParams(lp);
        }
        contentLayout.setPadding(0, sStatusBarHight, 0, 0);
    }

    // Acts only on a successful load before the finish flag is set; the update request runs even
    // when the welcome view is kept.
    public void hideWelcomeAndInitData(boolean isLoaded) {
        if (isLoaded && !isFinishSuccess) {
            if (!isShowSpecialView) {
                hideWelcomeView();
            }
            requestVersionUpdate();
        }
    }

    private void requestVersionUpdate() {
        requNewVerson(this, false);
    }

    public void hideWelcomeView() {

    }

    // Created lazily, with the child index fixed at the first call. After onCreate the root holds
    // the web view and bottom bar, so the index passed is 1.
    public LoadingUtil getLoadingUtil() {
        if (loadingUtil == null) {
            loadingUtil = new LoadingUtil(this, contentLayout, contentLayout.getChildCount() - 1);
        }
        return loadingUtil;
    }

    public View getTabParent() {
        return newsPager.getTabParent();
    }

    public TabPageIndicator getTab() {
        return newsPager.getTabIndicator();
    }

    public RuleViewPager getViewPager() {
        return newsPager.getViewPager();
    }

    
    // Jumps without animation; exceptions from the pager are swallowed, so a bad index fails
    // silently.
    public void setSelect(int index) {
        try {
            if (newsPager != null && newsPager.getViewPager() != null) {
                newsPager.getViewPager().setCurrentItem(index, false);
            }
        } catch (Exception e) {

        }

    }

    // Resets the counter that NotifyNewsDetailActivity increments each time a notification is
    // opened.
    @Override
    protected void onDestroy() {
        try {
            PrefsUtil.putInt(AppContextProvider.getContext(),
                    "is_first_open_notify", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    // Tears down in order: pending handler messages, then the receiver, then the server. Closing
    // the server makes the blocked accept() throw, and the loop ends because isClosed() is now
    // true.
    @Override
    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(netChangeOrUnlockReceiver);
        try {
            server.close();
        } catch (Exception e) {
        }

    }

    private boolean isLoaded = false;

    // The open log is reported once per process through a BaseApplication flag. Each resume also
    // reselects the first bottom tab and restores the root size and padding.
    @Override
    public void onResume() {
        super.onResume();
        ResumeTracker.track();
        if (!BaseApplication.mHasPostOpenLog) {
            OpenLogReporter.report();
            BaseApplication.mHasPostOpenLog = true;
        }
        if (browserBottomBar != null) {
            browserBottomBar.setSelectedIndex(0);
        }
        resumeLayoutParams();
        
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    private void initWebViewController(){

    }

    public WebViewController getWebViewController() {
        initWebViewController();
        return webViewController;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // Back navigates the web history first and only goes to the double-press exit when there is
    // none.
    @Override
    public void onBackPressed() {
        if (getWebView().canGoBack()) {
            getWebView().goBack();
        } else {
            exit();
        }
    }

    // Two presses within 2000 ms finish the activity. For example, presses at t=10000 and t=11500
    // exit, since the gap of 1500 is not over 2000, while a second press at t=12500 only shows the
    // toast again.
    public void exit() {
        if ((System.currentTimeMillis() - lastExitTime) > 2000) {
            Toaster.show(this, R.string.touch_to_exit);
            lastExitTime = System.currentTimeMillis();
        } else {
            finish();
        }

    }

    // Bookmark edits are stored on RESULT_OK; channel edits refresh or restore the pager. super
    // runs last for every code.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != SETTING_REQUEST_CODE) {
            if (requestCode == EIDTBOOK_REQUESTCODE) {
                if (resultCode == RESULT_OK) {
                    // On RESULT_OK the returned intent and its extras are dereferenced without a
                    // check, so the editor must return both.
                    Bundle bundle = data.getExtras();
                    String title = bundle.getString("title");
                    String url = bundle.getString("url");
                    WebsiteInfo item = new WebsiteInfo();
                    item.setTitle(title);
                    // The time is stored as a string of epoch milliseconds.
                    item.setTime("" + System.currentTimeMillis());
                    item.setUrl(url);

                    WebsiteDao bookHistoryDb = new WebsiteDao(this, true);
                    bookHistoryDb.insert(item);

                }
            } else if (requestCode == CHANNEL_REQUEST_CODE) {
            	// A changed channel list rebuilds the pager. Otherwise the pager is only moved
            	// back to PageHolder.page when it drifted, for example from page 3 to 0.
            	if (BaseApplication.isChangeChannel && newsPager != null) {
                    newsPager.refresh(true);
                } else {
                    if (newsPager != null && newsPager.getViewPager() != null && PageHolder.page != newsPager.getViewPager().getCurrentItem()) {
                        newsPager.getViewPager().setCurrentItem(PageHolder.page);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

	private long startTime = -1;

	
    // Reads the saved preference, false by default, into the field only; call fullScreen to apply
    // window flags.
    public void checkFullScreen(){
        fullScreenMode = PrefsUtil.getBoolean(
                AppContextProvider.getContext(),
                "fullscreen_toggle", false);
      
    }
	
	// Adds or clears FLAG_FULLSCREEN and records the mode, so isFullScreenMode matches the window.
	public void fullScreen(final boolean isFullScreen){
		fullScreenMode = isFullScreen;
		if (isFullScreen) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}


	// Bar height comes from refresh_bottom_height, the same dimen onCreate uses as the web view's
	// bottom margin. Adding the bar at the current child count puts it above the web page.
	private void initBrowserBottomBar() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            contentLayout.setPadding(0, sStatusBarHight, 0, 0);
        }

		browserBottomBar = new BrowserBottomBar(this);
		browserBottomBar.setCallback(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				getResources()
						.getDimensionPixelSize(R.dimen.refresh_bottom_height));
		params.gravity = Gravity.BOTTOM;

		contentLayout.addView(browserBottomBar.getView(),
				contentLayout.getChildCount(), params);
	}

    // Runs once per install: the flag is written before the list is built, so a later call skips
    // even if posting fails. The two entries are posted with zero delay, so they are added after
    // onCreate returns.
    public void loadShortcuts() {
        if (!SpHelper.getString(this, "sp_shortcut_zhanmeng").equals("1")) {
            SpHelper.putString(this, "sp_shortcut_zhanmeng", "1");
            List list = new ArrayList<>();
            for (int i = 0; i < 2; i++) {
                WebsiteInfo info = new WebsiteInfo();
                if (i == 0) {
                    info.setImageRes(R.drawable.icon_baidu);
                    info.setUrl("http://m.nav-portal.example/?mid=YOUR_MID");
                    info.setTitle("\u767e\u5ea6\u4e00\u4e0b");
                } else {
                    info.setImageRes(R.drawable.icon_taobao);
                    info.setUrl("http://ai.m.taobao.com/index.html?pid=YOUR_PID");
                    info.setTitle("\u7231\u6dd8\u5b9d");
                }
                list.add(info);
            }
            if (list.size() > 0) {
                mHandler.postDelayed(new AddShortcutsRunnable(this, list), 0L);
            }
        }
    }
	
    public void startLoadingAnim() {
        getLoadingUtil().start();
    }
    
    /**  
     * 关闭页面动画  
     */  
    public void stopLoadingAnim() {
    	if (loadingUtil != null) {
            loadingUtil.stop();
        }
    }
    
    /** 
     * 加载首页数据 
     */  
    @Override  
    protected void onCreate(Bundle savedInstanceState) {
    	mContext=MainActivity.this;

 	   BaseApplication.isNightMode =false;
 	   super.setTheme(R.style.MainDayTheme);  
       AppContextProvider.initWindowBackground(this, R.drawable.bg_white_xml, false);  

         // On KitKat and later the content extends under the status bar. The measured height is
         // then used for padding and is shared with BaseApplication.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  
         getWindow().addFlags(  
                  WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);  
         getWindow().addFlags(  
                   WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);  
             sStatusBarHight = DisplayUtil.getStatusBarHeight(this);
             BaseApplication.sStatusBarHight = sStatusBarHight;
         }  
    	
        systemInfoHelper = new SystemInfoHelper(this);
        // Each URL falls back to a built-in default when ConfigUtil returns null or an empty
        // value.
        sUrlFind =  ConfigUtil.getValue(this, "FindUrl_flag");
        if(TextUtils.isEmpty(sUrlFind)){
        	sUrlFind="http://www.browser-portal.example/api/redirect.aspx?flag=findurl";
        }
        sUrlSearch =  ConfigUtil.getValue(this, "SearchUrl_flag");
        if(TextUtils.isEmpty(sUrlSearch)){
        	sUrlSearch="http://www.browser-portal.example/api/redirect.aspx?flag=searchurl";
        }
        sUrlStudy =  ConfigUtil.getValue(this, "StudyUrl_flag");
        if(TextUtils.isEmpty(sUrlStudy)){
        	sUrlStudy="http://www.browser-portal.example/api/redirect.aspx?flag=studyurl";
        }
        // Suffixing happens after the fallbacks, so defaults get the same app and device
        // parameters.
        sUrlFind=GetEnd(this,sUrlFind);
        sUrlSearch=GetEnd(this,sUrlSearch);
        sUrlStudy=GetEnd(this,sUrlStudy);

        // Passing null means saved instance state is never restored into the base activity.
        super.onCreate(null);
        initData();
        startTime = System.currentTimeMillis();
        
        webViewPage = new WebViewPage(this);
        webViewPage.loadUrl(sUrlStudy);
        contentLayout = new FrameLayout(this);
        contentLayout.setBackgroundColor(Color.WHITE);
        // Height is screen minus bar minus status bar. For example, 1920 − 144 − 72 = 1704, and
        // the bottom margin keeps the page clear of the bar.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                 AppContextProvider.getScreenHeight(this)-getResources()
                        .getDimensionPixelSize(R.dimen.refresh_bottom_height)-sStatusBarHight );
        params.gravity = Gravity.TOP;
        params.bottomMargin = getResources().getDimensionPixelSize(
                R.dimen.refresh_bottom_height);
        contentLayout.addView(webViewPage.getView(), params);
        setContentView(contentLayout);
        MobclickAgent.openActivityDurationTrack(false);
        initBrowserBottomBar();

        initX5Sdk();
        
        requestVersionUpdate();
        loadShortcuts();
        // The activity link is set before registerReceiver, because any delivered broadcast may
        // dereference it.
        netChangeOrUnlockReceiver = new NetChangeOrUnlockReceiver();
        netChangeOrUnlockReceiver.activity = this;
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(ACTION_VEDIO_COLLECT);
        filter.addAction("action_ConfigurationChanged");
        registerReceiver(netChangeOrUnlockReceiver, filter);
        
        // Listens on loopback only (getByName(null)) with a backlog of 50. If binding fails, for
        // example because the port is taken, the accept task is skipped and the static server
        // keeps whatever value it already held.
        try {
			server = new ServerSocket(PHONE_PORT, 50, InetAddress.getByName(null));
		} catch (IOException e) {
			return;
		}
    
        // Runs on the thread pool so the endless accept loop does not block the default serial
        // AsyncTask executor.
        new ServerAcceptTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    } 
    
    /**
     * 循环接受连接，保存最新的客户端
     */
    private class ServerAcceptTask extends AsyncTask{


        @Override  
        protected Object doInBackground(Object... params) {
        	ServerSocket listening = server;
        	while (!listening.isClosed()) {
        		try {
        			Socket previous = client;
        			client = listening.accept();
        			if (previous != null) {
        				previous.close();
        			}
        		} catch (Exception e) {
				}
			}
        	return null;
        }  
    }  
    
    // Writes the text as UTF-8 with no separator or newline added. The writer is flushed but never
    // closed, because closing it would close the socket's stream. With no client, or on any error,
    // nothing is sent and nothing is reported.
    public void sendMessage(String message){
    	try {
        	if (client!=null) {
        		BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(client.getOutputStream(),"UTF-8"));
        		bw.write(message);
        		bw.flush();
        	}
		} catch (Exception e) {
		}
    }

    
    // Turns off core downloads without Wi-Fi and pre-initialises only when the core is not ready.
    // If anything before startFirstLoadingService throws, the service is not started.
    private void initX5Sdk() {
        try {
            QbSdk.setDownloadWithoutWifi(false);
            if(!QbSdk.isTbsCoreInited()){
                QbSdk.preInit(this, preInitCallback);
            }
            startFirstLoadingService();
        } catch (Exception e) {
        }
    }

    private void configureVedioView(View vedioView) {

    }

    // Creates the video container on first request and reuses it afterwards.
    private void ensureVedioView() {
        if (vedioContainer == null) {
            vedioContainer = new FrameLayout(this);
            configureVedioView(vedioContainer);
        }
    }

    public FrameLayout getVedioView() {
        ensureVedioView();
        return vedioContainer;
    }

    private void startFirstLoadingService() {
        startService(new Intent(MainActivity.this, FirstLoadingX5Service.class));
    }

    @Override  
    public void finish() {  
        super.finish();  
    }  

    private FrameLayout vedioContainer;

    // Delegates to webViewPage, which exists only after onCreate, so calls before then fail.
    public X5WebView getWebView() {

        return webViewPage.getWebView();
    }

    public WebViewPage getWebViewPage() {
        return webViewPage;
    }
    
    // Stores the new intent so later getIntent() calls see it rather than the launch intent.
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }
    
    public void openUrl(String url) {
        webViewPage.loadUrl(url);
    }
    public BrowserBottomBar getBrowerBottomBar() {
        return browserBottomBar;
    }
    
    // Chooses the tint color from the global night-mode flag; onCreate sets that flag to false.
    public void initSystemBar(Activity activity) {
        if (BaseApplication.isNightMode) {
            initSystemBar(activity, R.color.night_tab_background, true);
        } else {
            initSystemBar(activity, R.color.bg_titlebar, true);
        }
    }

    // Applies the translucent status bar on KitKat and later, then the tint through a helper
    // created once and reused. Any failure is swallowed.
    public void initSystemBar(Activity activity, int colorId, boolean tintEnabled) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                setTranslucentStatus(activity, true);
            }
            if (systemBarHelper == null) {
                systemBarHelper = new SystemBarHelper(activity);
            }
            systemBarHelper.setTintEnabled(tintEnabled);
            systemBarHelper.setTintResource(colorId);
            systemBarHelper.apply(false, activity);
        } catch (Exception e) {
        }
    }

    // Reports false when no dialog exists.
    public boolean isShowProgress() {  
        return progressDialog!=null?progressDialog.isShowing():false;  
    }  
	
    // Builds a centered, non-cancelable loading dialog the first time, with a fixed height from
    // dialog_loading_size and a 0.3 dim. It is shown only if not already showing.
    public void showProgress() {  
        if (progressDialog == null) {  
            int height = getResources().getDimensionPixelSize(R.dimen.dialog_loading_size);  
  
            View view = View.inflate(this, R.layout.dialog_loading, null);  
            progressDialog = new Dialog(this, com.mobilewindowlib.R.style.dialog);  
            Window dialogWindow = progressDialog.getWindow();  
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();  
            lp.gravity = Gravity.CENTER;  
            lp.windowAnimations = 1;  
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);  
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;  
            lp.height = height;  
            lp.dimAmount = 0.3f;  
            dialogWindow.setAttributes(lp);  
            progressDialog.setCancelable(false);  
            progressDialog.setContentView(view);  
        }  
 
        if (!progressDialog.isShowing()) {  
            progressDialog.show();  
        }  
    }  
      
    // Dismissing also drops the dialog, so the next showProgress builds a fresh one.
    public void hideProgress() {  
        if (progressDialog != null && progressDialog.isShowing()) {  
            progressDialog.dismiss();  
            progressDialog = null;  
        }  
    } 

    // The separator depends on whether a query already exists. "a?x=1" becomes
    // "a?x=1&apptypeid=gsbrowser&appver=…", and "a" becomes "a?apptypeid=…". The appqid value
    // joins the device id and the stored install date.
    public static String GetEnd(Context context,String sUri) {
       String sAppQid= SystemInfoHelper.getDeviceId(context);
       sAppQid=sAppQid + PrefsUtil.getString(context,
				"install_date", null);
       if(sUri.contains("?")){
    	   sUri+="&";
       }else{
    	   sUri+="?";
       } 
       sUri += "apptypeid=" + "gsbrowser"
							+ "&appver="+BaseApplication.APPVER+"&ime="
							+ BaseApplication.ime + "&appqid=" + sAppQid;
       return sUri;
    }
}
