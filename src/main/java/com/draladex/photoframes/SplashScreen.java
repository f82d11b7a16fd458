/*
 * Shows a splash screen and gates first entry behind a privacy-policy agreement, stored as
 * "privacycheck" in preferences named after the package. Once the user has agreed, later launches
 * wait three seconds on a background task and then open MainActivity. Before that, the privacy
 * layout is shown, and tapping start saves the flag and opens MainActivity.
 */
package com.draladex.photoframes;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.trendx.everest.mountain.everestphotoframes.R;

public class SplashScreen extends AppCompatActivity {

    public RelativeLayout splashLayout, privacyLayout;
    public Button startButton;
    public TextView privacyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        privacyText = findViewById(R.id.myprivacytext);
        // These preferences are named after the package and are separate from the
        // "nagole_preferences" store.
        SharedPreferences sharePref = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        startButton = findViewById(R.id.getstart);
        privacyLayout = findViewById(R.id.privacyLayout);
        splashLayout = findViewById(R.id.splashLayout);

        privacyLayout.setVisibility(View.GONE);
        splashLayout.setBackgroundResource(R.drawable.splash);

        privacyText.setClickable(true);
        // LinkMovementMethod makes the anchor in the HTML text clickable, so tapping it opens
        // privacy_url.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        String s = "By continuing I agree to the " +
                "<a href='" + getResources().getString(R.string.privacy_url) + "'> Privacy Policy</a>";
        privacyText.setText(Html.fromHtml(s));

        if (sharePref.getBoolean("privacycheck", false)) {
            SplashScreen.DelayTask delayTask = new SplashScreen.DelayTask();
            // On HONEYCOMB and later, AsyncTask runs tasks one at a time by default; the thread
            // pool lets this delay run alongside other tasks.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
                delayTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else delayTask.execute();
        } else {
            privacyLayout.setVisibility(View.VISIBLE);
            splashLayout.setBackgroundResource(R.drawable.splash_privacy);
        }

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences.Editor editor = getSharedPreferences(getPackageName(),
                        MODE_PRIVATE).edit();
                editor.putBoolean("privacycheck", true);
                // commit writes the flag synchronously, so it is saved before this screen finishes
                // and MainActivity starts.
                editor.commit();

                navigateToMain(SplashScreen.this);
            }
        });
    }

    public static void navigateToMain(SplashScreen splashScreen) {
        // finish() only marks the splash to close, so the launch that follows still works, and
        // back from MainActivity does not return here.
        splashScreen.finish();
        splashScreen.startActivity(new Intent(splashScreen, MainActivity.class));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * An inner class, so it can reach the activity's isFinishing and pass it to navigateToMain.
     */
    public class DelayTask extends AsyncTask<Void, Void, String> {

        @Override
        public String doInBackground(Void... params) {

            try {
                // If the sleep is interrupted the delay ends early and navigation still follows.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // Back during the delay finishes the splash; the app is then left, not opened.
            if (!isFinishing())
                navigateToMain(SplashScreen.this);
        }
    }
}
