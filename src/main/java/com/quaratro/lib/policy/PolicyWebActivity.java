package com.quaratro.lib.policy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.en.quaratro.dcjwys.R;

/**
 * Shows the privacy page under a title bar with the app name and a back arrow.
 */
public class PolicyWebActivity extends AppCompatActivity {
    private static final String EXTRA_URL = "extra_url";

    public static void actionStartWithTitle(Activity activity, String url) {
        Intent intent = new Intent(activity, PolicyWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.policy_web_activity);
        Toolbar toolbar = findViewById(R.id.policy_toolbar);
        toolbar.setTitle(R.string.app_name);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView web = findViewById(R.id.policy_web);
        // Keeps links followed from the page inside this view instead of handing them to a browser.
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
