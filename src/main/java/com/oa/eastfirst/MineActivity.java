/*
 * Screen that inflates activity_integral, sets up the status bar, and places a MainUserPage into
 * the ll_content container. The page is added first and then asked to load its data.
 */
package com.oa.eastfirst;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.oa.eastfirst.base.BaseActivity;
import com.oa.eastfirst.util.AppContextProvider;
import com.oa.eastfirst.view.MainUserPage;
import com.yukon.apkeditor.R;

public class MineActivity extends BaseActivity {

    private MainUserPage userPage;
    @Override  
    protected void onCreate(Bundle savedInstanceState)  
    {  
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral);
        AppContextProvider.initStatusBar(this);
        FrameLayout contentLayout = findViewById(R.id.ll_content);
        userPage = new MainUserPage(MineActivity.this);
        contentLayout.addView(userPage);
        userPage.initData();
    }

}
