/*
 * Reports a resume to MobclickAgent analytics using the stored application context.
 */
package com.oa.eastfirst.utils;

import com.oa.eastfirst.util.AppContextProvider;
import com.umeng.analytics.MobclickAgent;

public class ResumeTracker {

    public static void track() {
        MobclickAgent.onResume(AppContextProvider.getContext());
    }
}
