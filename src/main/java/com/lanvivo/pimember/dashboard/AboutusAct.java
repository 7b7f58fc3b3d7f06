/*
 * Shows an about page inside an embedded WebView under a toolbar that has an up arrow. onCreate
 * wires the toolbar, looks up the WebView and progress bar, installs the client through
 * initWebView before loading the page, and routes the up arrow to onBackPressed. The client shows
 * the spinner when a page starts and hides it when the page finishes or a request fails, so the
 * spinner follows each navigation. Leaving by back or by the up arrow always opens HomeActivity.
 */
package com.lanvivo.pimember.dashboard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lanvivo.pimember.HomeActivity;
import com.lanvivo.pimember.R;

public class AboutusAct extends AppCompatActivity {
    private Toolbar toolbar;
    WebView webView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutuslayout);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.Aboutus);

        //find your WebView
        webView = (WebView) findViewById(R.id.webview);

        progressBar=(ProgressBar)findViewById(R.id.abtprogressBar);

        // The client must be set before loadUrl so that the first page's start and finish
        // callbacks reach the progress bar.
        initWebView();

        //set the url of the page
        webView.loadUrl("https://company.example/MobileAboutus");


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }


    /**
     * Installs the callbacks that keep the progress bar and the options menu in step with page
     * loading.
     */
    private void initWebView() {
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                //make progress bar visible
                progressBar.setVisibility(View.VISIBLE);
                //refresh the options menu
                invalidateOptionsMenu();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //make sure the url is loaded inside the webview
                webView.loadUrl(url);
                // Returning true marks the navigation as handled, because the loadUrl call above
                // has already sent it to this same view.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //make the progress bar gone
                progressBar.setVisibility(View.GONE);
                //make the options menu get invalidated again
                invalidateOptionsMenu();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // A failed request also hides the spinner, so a page that cannot load does not
                // leave it spinning.
                progressBar.setVisibility(View.GONE);
                invalidateOptionsMenu();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The default back handling closes this screen, and HomeActivity is then started.
        super.onBackPressed();
        startActivity(new Intent(this, HomeActivity.class));
    }
}
