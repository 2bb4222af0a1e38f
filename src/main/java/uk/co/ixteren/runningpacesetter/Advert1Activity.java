/*
 * Shows one banner advert on its own screen and saves the current time, as milliseconds since the
 * epoch, in the default shared preferences under "advertDate" whenever the advert is opened or
 * closed. onCreate starts the mobile ads SDK, requests an ad into the view, then attaches a
 * listener whose close callback also finishes the activity. The lifecycle overrides pass pause,
 * resume and destroy on to the ad view. Back and the button handler just finish the activity.
 */
package uk.co.ixteren.runningpacesetter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

import java.util.Calendar;
import java.util.Date;

public class Advert1Activity extends Activity {
    /**
     * Default preferences and one editor, shared by both listener callbacks; each callback writes
     * through this editor and then commits.
     */
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;

    private AdView advertView;

    /**
     * Overwritten on each open or close event; only its millisecond value is kept in preferences.
     */
    private Calendar calendar;

    private Date advertDate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advert1);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPref.edit();

        // The SDK is initialised before the view makes its ad request.
        MobileAds.initialize(this);

        // Look up the AdView as a resource and load a request.
        advertView = this.findViewById(R.id.AdvertView);
        AdRequest adRequest = new AdRequest.Builder().build();
        advertView.loadAd(adRequest);
        advertView.setAdListener(new AdListener()
        {
            @Override
            public void onAdOpened() {
                calendar = Calendar.getInstance();
                advertDate = calendar.getTime();

                try
                {
                    // Overwrites any earlier value under the same key, so only the latest event
                    // time is kept.
                    editor.putLong("advertDate", advertDate.getTime());
                }
                catch (Exception ex){}
                // commit writes synchronously, and it still runs if putLong threw.
                editor.commit();
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                // Same write as onAdOpened, so when both fire the saved value is the close time.
                calendar = Calendar.getInstance();
                advertDate = calendar.getTime();

                try
                {
                    editor.putLong("advertDate", advertDate.getTime());
                }
                catch (Exception ex){}
                editor.commit();

                // The screen closes only once the advert is dismissed.
                Advert1Activity.this.finish();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
            }
        });

    }

    @Override
    public void onBackPressed() {
        Advert1Activity.this.finish();
    }


    public void onButtonClickBack(View v){

        Advert1Activity.this.finish();

    }

    @Override
    public void onPause () {
        // Null checks keep these callbacks from failing if onCreate never set the view.
        if (advertView!=null) {
            advertView.pause();
        }
        super.onPause();
    }
    @Override
    public void onResume(){
        super.onResume();
        if (advertView!=null) {
            advertView.resume();
        }
    }
    @Override
    public void onDestroy () {
        if (advertView!=null) {
            advertView.destroy();
        }
        super.onDestroy();
    }

}
