/*
 * Shows a privacy notice full-screen in a WebView and records that the user has seen it once they
 * press continue. onCreate inflates the layout, hides the status bar and loads the page through
 * openGDPRWebsite. If loading fails, a dialog appears, and its Retry button calls openGDPRWebsite
 * again. continueClicked writes a flag into a private preferences file and closes the activity.
 */
package com.galnorix.dailyabworkouts.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnorix.dailyabworkouts.R;

public class GDPRActivity extends AppCompatActivity {

    private Activity mActivity;
    private WebView gdprWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gdpr);
        mActivity = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        gdprWebView = findViewById(R.id.gdprWebview);
        openGDPRWebsite();
    }

    /**
     * Installs a new WebViewClient on every call, so a retry replaces the previous client before
     * loading the same page again.
     */
    public void openGDPRWebsite() {
        final Activity activity = this;
        gdprWebView.setWebViewClient(new WebViewClient() {

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Builds a new dialog for each reported error. The activity captured above is used
                // as the dialog's context.
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
                alertBuilder.setTitle("No connection!");
                alertBuilder.setMessage("Please check your internet connection.");
                alertBuilder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancels the dialog before reloading, so it is gone while the next
                        // attempt runs.
                        dialog.cancel();
                        openGDPRWebsite();
                    }
                });
                AlertDialog alert = alertBuilder.create();
                alert.show();
            }

            @TargetApi(android.os.Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                // Redirect to deprecated method, so you can use it in all SDK versions
                onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
            }
        });
        gdprWebView.loadUrl("http://app-privacy.example/apps/dailyworkout/privacy/info.php");
    }

    /**
     * Takes a View so it can be bound as a click handler.
     */
    public void continueClicked(View v) {
        Log.v("continue", "continue pressed");
        SharedPreferences sharedPref = getSharedPreferences("fitway_abs_prefferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Whatever code reads this flag must use the same file name, the same key and the string
        // value "yes".
        editor.putString("GDPR_seen", "yes");
        // commit writes synchronously, so the flag is stored before finish closes the activity.
        editor.commit();

        finish();
    }

}
