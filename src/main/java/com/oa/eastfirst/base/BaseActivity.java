/*
 * Base activity whose subclasses override destroy() to release resources; onDestroy calls it
 * before framework teardown.
 */
package com.oa.eastfirst.base;

import android.app.Activity;

public class BaseActivity extends Activity {

    /**
     * 释放页面资源，在onDestroy时调用
     */
    public void destroy() {
    }

    @Override
    protected void onDestroy() {
        destroy();
        super.onDestroy();
    }
}
