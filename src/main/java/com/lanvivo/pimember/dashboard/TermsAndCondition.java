/*
 * Loads one page into a WebView under a toolbar titled from a string resource, and hides the
 * progress bar when the page finishes. Android uses the public no-argument constructor, which
 * supplies the terms title and page. The protected constructor lets a subclass reuse the screen
 * with another title and URL.
 */
package com.lanvivo.pimember.dashboard;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lanvivo.pimember.R;

/**
 * Shows the terms and conditions page of the company site in a WebView, as AboutusAct does for the
 * about page; PrivacypolicyActivity shows the privacy policy page the same way.
 */
public class TermsAndCondition extends AppCompatActivity {
    private Toolbar toolbar;
    WebView webView;
    ProgressBar progressBar;
    /**
     * Fixed at construction and read only in onCreate.
     */
    private final int titleId;
    private final String pageUrl;

    public TermsAndCondition() {
        // Android creates activities through a public no-argument constructor, so each subclass
        // must have one that calls the protected constructor.
        this(R.string.terms_and_conditions, "https://company.example/MobileTermsandConditions");
    }

    protected TermsAndCondition(int titleId, String pageUrl) {
        this.titleId = titleId;
        this.pageUrl = pageUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutuslayout);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(titleId);

        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.abtprogressBar);

        // Set before loadUrl so the finish callback fires for this load; a WebViewClient also
        // keeps link navigation inside the WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The bar stays hidden for any pages loaded later.
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(pageUrl);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
