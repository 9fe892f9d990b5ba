/*
 * Search screen whose whole content is a SearchView. The type comes from the launch intent's
 * "type" extra and defaults to 0. A visible search button runs a search with the typed keyword.
 * Returning from a request coded RESPONSECODE3 refreshes the results adapter, and leaving with
 * back plays a left-to-right slide.
 */
package com.oa.eastfirst;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.oa.eastfirst.adapter.SearchAdapter;
import com.oa.eastfirst.base.BaseXINActivity;
import com.oa.eastfirst.ui.widget.SearchView;
import com.oa.eastfirst.util.AppContextProvider;
import com.yukon.apkeditor.R;

public class NewsSearchActivity extends BaseXINActivity {
    SearchView searchView;  
    public static final int RESPONSECODE2 = 30;  
    public static final int RESPONSECODE3 = 40;  
    /**
     * Read before the view is configured, because setSearchType must run ahead of initView.
     */
    int searchType;
    @Override  
    protected void onCreate(Bundle savedInstanceState)  
    {  
        super.onCreate(savedInstanceState);
    	readSearchType();
        searchView = new SearchView(this);
        setContentView(searchView);
        AppContextProvider.initStatusBar(this);
        searchView.setSearchType(searchType);
        searchView.initView();
        searchView.searchButton.setVisibility(View.VISIBLE);
        setupSearchButton();
    } 
    
    private void setupSearchButton() {
        searchView.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the keyword at click time, so it searches the current text.
                searchView.search(searchView.getKeyword());
            }
        });
    }
    
    private void readSearchType() {  
         searchType = getIntent().getIntExtra("type", 0);
    } 
    
    @Override  
    public void onBackPressed()  
    {  
        super.onBackPressed();  
        // Sets the slide transition after the back handling has started the finish.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);  
    } 
    
    @Override  
    protected void onResume()  
    {  
  
        super.onResume(); 
    }  
      
    @Override  
    protected void onPause()  
    {  
  
        super.onPause();  
    }  
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data)  
    {
        super.onActivityResult(requestCode, resultCode, data);  
        // Only results for code 40 refresh the list, and only when both the view and its adapter
        // exist.
        if (requestCode == RESPONSECODE3) {
            if (searchView != null) {
                SearchAdapter adapter = searchView.getSearchAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
          
    }
}
