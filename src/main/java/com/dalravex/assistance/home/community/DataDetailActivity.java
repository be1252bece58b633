/*
 * Shows one item picked from the data list. The toolbar's own title is blanked and the "pushTitle"
 * extra goes into a separate title view, while the "contentUrl" extra is loaded into the WebView.
 * The up arrow just finishes the activity. Both extra keys must match the ones written by the
 * list's item-click handler.
 */
package com.dalravex.assistance.home.community;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalravex.assistance.R;

public class DataDetailActivity extends AppCompatActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_data);
        initView();
    }

    private void initView() {
        WebView home_data_webView = (WebView) findViewById(R.id.home_data_webView);
        String pushTitle = getIntent().getStringExtra("pushTitle");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title view id comes from the R class of the zyt package, not from this module's R.
        TextView titleTextV = (TextView) findViewById(com.dalravex.assistance.zyt.R.id.titleTextV);
        titleTextV.setText(pushTitle);
        String contentUrl = getIntent().getStringExtra("contentUrl");
        home_data_webView.loadUrl(contentUrl);
    }
}
