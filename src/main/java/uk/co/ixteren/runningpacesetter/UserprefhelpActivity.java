/*
 * Shows a fixed portrait help screen with a toolbar; the system back key and the on-screen back
 * button both just finish it, returning to the screen that started it.
 */
package uk.co.ixteren.runningpacesetter;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class UserprefhelpActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userprefhelp);
        // Set this Activity’s action bar to be the Toolbar.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Wired to the layout's back button, with the same effect as the system back key.
     */
    public void onButtonClickBack(View view) {
        finish();
    }
}
