package net.fenvaro.android.xmlparser;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import selfie.app.camera.R;

/**
 * Shows the privacy policy at the extra privacy_url, or the app's own policy without it.
 */
public class PrivacyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // A WebViewClient of its own keeps followed links inside this view instead of handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // Only a missing extra falls back to the app's policy. An empty string is loaded as given.
        String url = getIntent().getStringExtra("privacy_url");
        webView.loadUrl(url != null ? url : getString(R.string.privacy_policy_url));
    }
}
