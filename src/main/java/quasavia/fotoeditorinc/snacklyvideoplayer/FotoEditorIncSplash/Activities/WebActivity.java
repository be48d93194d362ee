/*
 * Shows the privacy page in a WebView with JavaScript enabled, loading the address that
 * Splashactivity's populateMoreApps stored in AppConfig.privacyLink. Back simply closes the
 * screen.
 */
package quasavia.fotoeditorinc.snacklyvideoplayer.FotoEditorIncSplash.Activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.core.video.splash.util.AppConfig;

import quasavia.fotoeditorinc.snacklyvideoplayer.R;

public class WebActivity extends AppCompatActivity {

    /**
     * Held so onCreate can configure it before loading the page.
     */
    public WebView webView;
    @Override
    public void onBackPressed() {
        finish();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web);

        webView = findViewById(R.id.wvPrivacyPolicy);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Each load error shows the WebView's description text as a short toast.
                Toast.makeText(WebActivity.this, description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links without an http or https scheme are passed to the system as ACTION_VIEW
                // instead of loading in the WebView; with no app for them, a toast says so.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(WebActivity.this, "No app can open this link", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }

                // Returning false lets the WebView load http and https links itself.
                return false;
            }

        });

        // Loaded once per creation; it is whatever AppConfig.privacyLink holds at that moment.
        webView.loadUrl(AppConfig.privacyLink);
    }


}
