/*
 * Drives a running display that turns GPS fixes into elapsed time, distance, speed, pace, lap and
 * race-projection figures, shown in a grid of eight two-cell rows. A handler posts gpsRunnable at
 * once from onCreate and then every 1000 ms. Each tick calls timerProcess, which only advances
 * time, distance and lap figures while timerRunningB is set, then copies the listener's latest
 * fix, damps the speed and pushes every figure to the views through transferValues. All figures
 * live as text in screenValues, indexed the same way as screenHeadings, and each cell shows the
 * entry chosen by its stored spinner index. Settings, completed lap lines under keys R0 onward and
 * the paused session all share the default SharedPreferences, which Start, Stop, Reset and Back
 * read or write. Permissions and GPS updates are requested from onStart, and adverts and a
 * foreground service start only under the conditions traced below.
 */
package uk.co.ixteren.runningpacesetter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Keeps every run figure in fields of the activity itself, so the handler ticks, button handlers
 * and dialog listeners all read and write the same state on the main thread.
 */
public class MainActivity extends AppCompatActivity
{
    /**
     * Unit flags read from preferences. Only the Statute variants are tested below: distance
     * statute shows miles, speed statute shows mph and pace per mile, and elevation statute shows
     * accuracy and altitude in feet.
     */
    private boolean distanceMetricB;
    private boolean distanceStatuteB;
    private boolean speedMetricB;
    private boolean speedStatuteB;
    private boolean elevationMetricB;
    private boolean elevationStatuteB;
    /**
     * One shared editor is reused by most writers, so puts made by different methods pile up until
     * the next commit or apply flushes them all together.
     */
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;
    /**
     * Each confirm dialog is rebuilt on every button press and kept in a field so its own Yes and
     * No listeners can dismiss it.
     */
    private Dialog dialogStart;
    private Dialog dialogStop;
    private Dialog dialogReset;
    private Dialog dialogBackground;
    /**
     * Each of the eight rows has a left and a right cell, and each cell is a heading TextView plus
     * a value TextView; the matching spinnerLnI or spinnerRnI index decides which figure a cell
     * shows.
     */
    private TextView l1Text;
    private TextView l1Value;
    private TextView r1Text;
    private TextView r1Value;
    private TextView l2Text;
    private TextView l2Value;
    private TextView r2Text;
    private TextView r2Value;
    private TextView l3Text;
    private TextView l3Value;
    private TextView r3Text;
    private TextView r3Value;
    private TextView l4Text;
    private TextView l4Value;
    private TextView r4Text;
    private TextView r4Value;
    private TextView l5Text;
    private TextView l5Value;
    private TextView r5Text;
    private TextView r5Value;
    private TextView l6Text;
    private TextView l6Value;
    private TextView r6Text;
    private TextView r6Value;
    private TextView l7Text;
    private TextView l7Value;
    private TextView r7Text;
    private TextView r7Value;
    private TextView l8Text;
    private TextView l8Value;
    private TextView r8Text;
    private TextView r8Value;
    private TextView statusMessage;

    /**
     * Row containers for the heading line and the value line of each row; a row is hidden only
     * when both its left and right spinner indexes are 0.
     */
    private LinearLayout line1Text;
    private LinearLayout line2Text;
    private LinearLayout line3Text;
    private LinearLayout line4Text;
    private LinearLayout line5Text;
    private LinearLayout line6Text;
    private LinearLayout line7Text;
    private LinearLayout line8Text;
    private LinearLayout statusMessageLine;

    private LinearLayout line1Value;
    private LinearLayout line2Value;
    private LinearLayout line3Value;
    private LinearLayout line4Value;
    private LinearLayout line5Value;
    private LinearLayout line6Value;
    private LinearLayout line7Value;
    private LinearLayout line8Value;
    /**
     * While this switch is checked, presses of Start, Stop, Reset, Options and Laps are ignored;
     * Back is not gated by it.
     */
    private Switch       screenLock;
    /**
     * Parsed from a string resource in onCreate and compared directly with a millisecond
     * difference between now and advertDate.
     */
    private Long noAdvertDays;

    private AdView advertView1;
    private AdView advertView2;

    /**
     * Race and lap lengths in kilometres; readDropdownSettingsFromMemory divides the stored values
     * by 0.621371 when distance is statute, so arithmetic here is in km.
     */
    private Double raceDistanceD;
    private Double lapDistanceD;
    private Double currentLapTimeHoursD;
    private Double lapSpeedD;

    /**
     * Race time in ms at which the current lap began; raceTimeL minus this is the current lap
     * time.
     */
    private long currentLapTimeLStartL;

    /**
     * Total distance at the start of the current lap, persisted with the session.
     */
    private Double currentLapDistanceDStartD;
    private Double currentLapDistanceD;


    /**
     * Accumulated run distance in kilometres, grown each tick by the great-circle step between the
     * previous and the current fix.
     */
    private Double distanceTotalD;
    /**
     * Latest fix copied from the listener by gpsRunnable; timerProcess measures from the start
     * fields to here, then moves the start fields up to it.
     */
    private Double currentLatitudeD;
    private Double currentLongditudeD;

    /**
     * Origin of the next distance step; set to the current fix when Start is pressed and moved
     * forward after every step in timerProcess.
     */
    private Double startLatitudeD;
    private Double startLongditudeD;

    /**
     * Behaviour toggles from preferences: keep the screen awake, and ask for confirmation before
     * Start, Stop, Reset, and Back while timing.
     */
    private Boolean stopScreenSleepCheckBoxB;
    private Boolean confirmStartCheckBoxB;
    private Boolean confirmStopCheckBoxB;
    private Boolean confirmResetCheckBoxB;
    private Boolean confirmBackCheckBoxB;

    /**
     * df21 gives at least two integer digits and one decimal, e.g. 7.46 formats as 07.5; df23
     * gives three decimals, e.g. 1.2 formats as 01.200.
     */
    private DecimalFormat df21;
    private DecimalFormat df23;

    /**
     * Per-cell indexes into screenHeadings and screenValues; 0 selects the blank heading and hides
     * the cell, and every index must stay within 0 to 17, the length of those arrays.
     */
    private int spinnerL1I;
    private int spinnerR1I;
    private int spinnerL2I;
    private int spinnerR2I;
    private int spinnerL3I;
    private int spinnerR3I;
    private int spinnerL4I;
    private int spinnerR4I;
    private int spinnerL5I;
    private int spinnerR5I;
    private int spinnerL6I;
    private int spinnerR6I;
    private int spinnerL7I;
    private int spinnerR7I;
    private int spinnerL8I;
    private int spinnerR8I;

    /**
     * Now and last advert interaction time; their difference decides whether banners load in
     * onCreate and whether they show in onResume.
     */
    private Date advertNowDate;
    private Long timeDifference;

    /**
     * startDate is moved forward to now on each tick, so the next tick adds only the time since
     * the previous one.
     */
    private Date startDate;
    private Date nowDate;
    /**
     * Time of the last advert open or close, or of the first launch; 0 read from preferences means
     * nothing recorded yet.
     */
    private Date advertDate = new Date();

    private Calendar calendar;

    /**
     * Test mode replaces GPS speed and distance with a synthetic speed; it also gives
     * aquireGPSDoneB its starting value, and a true value there skips requesting GPS updates.
     */
    private final Boolean testModeB = false;
    /**
     * Synthetic speed in km/h used while testModeB is set; each new lap raises it by 1.
     */
    private Double testModeSpeedFromGpsD = 90.0;

    /**
     * raceTimeL is elapsed run time in ms copied from totalDate each tick; currentLapTimeL is the
     * part of it spent in the current lap.
     */
    private long raceTimeL;
    private long currentLapTimeL;

    /**
     * Accuracy, altitude and damped speed from the latest tick; a null or non-positive accuracy
     * keeps the status line visible.
     */
    private Double gpsAccuracyN;
    private Double altitudeN;
    private Double speedFromGpsD;

    /**
     * The listener is polled rather than driving updates: gpsRunnable reads its latest fields once
     * per tick.
     */
    private LocationManager locationManager;
    CurrentLocationListener locationListener;

    /**
     * Chooses which lap bookkeeping timerProcess runs; with true, lap boundaries are fixed
     * multiples of lapDistanceD.
     */
    boolean useNew = true;

    /**
     * Distance in km at which the current lap ends, lapStartDistanceD plus lapDistanceD.
     */
    private double lapEndDistanceD;

    /**
     * Distance in km at which the current lap started; it steps by whole lap lengths, so any
     * overshoot past a boundary counts toward the next lap.
     */
    private double lapStartDistanceD;

    /**
     * Projected ms still needed to cover the remaining race distance at the current damped speed.
     */
    private long finishTimeL;


    /**
     * True when preferences hold a session saved by Stop or Back; onCreate only resets the figures
     * when it is false.
     */
    private Boolean savedSessionB;

    /**
     * Stored as firstRun; whenever the stored number differs from this,
     * readDropdownSettingsFromMemory overwrites every setting with its default.
     */
    private final int ADVERT_VERSION = 23;
    /**
     * Largest distance step in km accepted from one tick; a larger jump between consecutive fixes
     * is dropped rather than added to the total.
     */
    private final Double maxDistanceInTimerRunnableDelayD = 2.0;
    /**
     * Tick period of gpsRunnable in ms.
     */
    private final int gpsRunnableDelayI = 1000;
    /**
     * From a reset, lap lines are written only while the incremented lap counter is between 2 and
     * 99, so at most 98 lines, R0 to R97; the unfinished-lap line written on Stop uses key R101,
     * one past this value.
     */
    private final int maxLapsI = 100;

    /**
     * currentLapNumberInew is 0 until the first running tick after a reset and then counts
     * boundaries crossed plus one, so the Laps figure shows it minus 1.
     */
    private int currentLapNumberI = 0;
    private int currentLapNumberInew = 0;

    int start = 0;

    /**
     * Total elapsed run time in ms held as a Date, accumulated across pauses and wrapped to 0 past
     * 99 hours.
     */
    private Date totalDate = new Date();

    private Handler timerHandler = new Handler();
    /**
     * Both handlers are built in field initialisers on the thread that constructs the activity, so
     * gpsRunnable, posted here, runs on the main thread and can touch views.
     */
    private Handler gpsHandler = new Handler();

    /**
     * gpsRunnable only does work and reposts itself while this is true; it is set just before the
     * first post in onCreate.
     */
    private boolean gpsRunnableRunningB = false;
    /**
     * True from a Start until a Stop or Back stop; gates timerProcess, the Start, Stop and Reset
     * buttons and the Back prompt.
     */
    private boolean timerRunningB = false;

    /**
     * Set once timerProcess has started the foreground service and cleared once it stops it, so
     * start and stop each happen only when the running state changes.
     */
    private boolean dialogShowingB = false;
    /**
     * Ring-buffer slot that dampSpeed writes next; it cycles from 0 up to speedDampingFactorI.
     */
    private int speedDampingFactorWorkI = 0;

    /**
     * Holds the last speedDampingFactorI plus one raw speeds; with ten slots the damping factor
     * must stay between 0 and 9.
     */
    private double[] speedDampingArray = new double[10];

    /**
     * Becomes true once aquireGPS has registered the listener, so later onStart calls do not
     * register it again.
     */
    private Boolean aquireGPSDoneB = testModeB;

    /**
     * Headings by figure index; screenValues uses the same indexes, e.g. 3 is elapsed time, 4
     * total distance, 11 the projected finish time and 12 completed laps, and index 0 is blank.
     */
    final String[] screenHeadings = {"","Speed","Pace","Time","Distance","Avg Speed","Avg Pace","Lap Speed","Lap Pace","Rem Time","Rem Dist","Race Time",  "Laps"  ,"Lap Time" ,"Lap Dist","Lap Dst Rem","Accuracy","Altitude"};

    /**
     * Request codes that onRequestPermissionsResult uses to tell the fine and background location
     * answers apart.
     */
    final int MY_PERMISSIONS_REQUEST_ACESS_FINE_LOCATION = 55;
    final int MY_PERMISSIONS_REQUEST_ACESS_BACKGROUND_LOCATION = 56;

    /**
     * Settings version last stored; compared with ADVERT_VERSION to decide whether defaults must
     * be written.
     */
    private int firstRun;

    /**
     * Selects one of nine text size tiers in transferValues; the default written on first run is
     * 6.
     */
    private int textSizeI;
    /**
     * Display text of each figure, same length and index as screenHeadings; persisted under keys
     * S0 to S17.
     */
    private String[] screenValues = new String[screenHeadings.length];

    /**
     * Number of the next R key a completed lap line is written under; 0 after a reset.
     */
    private int resultLineNumberI=0;
    /**
     * Major.minor release number parsed in onCreate; aquireGPS uses it to decide whether
     * background location must be asked for.
     */
    private double androidVersion;
    /**
     * Number of extra past readings averaged with each new speed; 0 means the raw speed is used.
     */
    private int speedDampingFactorI;
    private int apiVersion;

    /**
     * Binds views, loads settings and any saved session, starts the once-a-second tick, decides on
     * adverts and registers a notification channel, in that order, before onStart asks for
     * permissions.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        currentLapTimeLStartL = 0;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Settings, session state and lap lines all live in this one default preference file.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPref.edit();

        df23 = new DecimalFormat("#00.000");
        df21 = new DecimalFormat("#00.0");
        l1Text = findViewById(R.id.L1Text);
        l1Value = findViewById(R.id.L1Value);

        r1Text = findViewById(R.id.R1Text);
        r1Value = findViewById(R.id.R1Value);

        l2Text = findViewById(R.id.L2Text);
        l2Value = findViewById(R.id.L2Value);

        r2Text = findViewById(R.id.R2Text);
        r2Value = findViewById(R.id.R2Value);

        l3Text = findViewById(R.id.L3Text);
        l3Value = findViewById(R.id.L3Value);

        r3Text = findViewById(R.id.R3Text);
        r3Value = findViewById(R.id.R3Value);

        l4Text = findViewById(R.id.L4Text);
        l4Value = findViewById(R.id.L4Value);

        r4Text = findViewById(R.id.R4Text);
        r4Value = findViewById(R.id.R4Value);

        l5Text = findViewById(R.id.L5Text);
        l5Value = findViewById(R.id.L5Value);

        r5Text = findViewById(R.id.R5Text);
        r5Value = findViewById(R.id.R5Value);

        l6Text = findViewById(R.id.L6Text);
        l6Value = findViewById(R.id.L6Value);

        r6Text = findViewById(R.id.R6Text);
        r6Value = findViewById(R.id.R6Value);

        l7Text = findViewById(R.id.L7Text);
        l7Value = findViewById(R.id.L7Value);

        r7Text = findViewById(R.id.R7Text);
        r7Value = findViewById(R.id.R7Value);

        l8Text = findViewById(R.id.L8Text);
        l8Value = findViewById(R.id.L8Value);

        r8Text = findViewById(R.id.R8Text);
        r8Value = findViewById(R.id.R8Value);

        statusMessage = findViewById(R.id.StatusMessage);

        line1Value = findViewById(R.id.Line1Value);

        line2Value = findViewById(R.id.Line2Value);

        line3Value = findViewById(R.id.Line3Value);

        line4Value =  findViewById(R.id.Line4Value);

        line5Value =  findViewById(R.id.Line5Value);

        line6Value =  findViewById(R.id.Line6Value);

        line7Value =  findViewById(R.id.Line7Value);

        line8Value =  findViewById(R.id.Line8Value);

        line1Text = findViewById(R.id.Line1Text);

        line2Text = findViewById(R.id.Line2Text);

        line3Text = findViewById(R.id.Line3Text);

        line4Text =  findViewById(R.id.Line4Text);

        line5Text =  findViewById(R.id.Line5Text);

        line6Text =  findViewById(R.id.Line6Text);

        line7Text =  findViewById(R.id.Line7Text);

        line8Text =  findViewById(R.id.Line8Text);

        statusMessageLine = findViewById(R.id.StatusMessageLine);

        screenLock = findViewById(R.id.ScreenLock);

        // The listener is created here but only registered with the location manager once the
        // permission checks in aquireGPS or onRequestPermissionsResult pass.
        locationListener = new CurrentLocationListener();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE) ;

        // Settings are read first so spinner indexes and distances exist before the session is
        // loaded; the cells filled at this moment show screenValues as it was before the session
        // read, and the first tick repaints them.
        readDropdownSettingsFromMemory();

        readSessionFromMemory();

        // Without a saved session, old lap lines are deleted and every figure gets its
        // placeholder, e.g. pace 99:99, before the first tick.
        if (!savedSessionB)
        {
            resetLapDetailsInMemory();
            resetValues();
        }

        // The first tick runs as soon as the main thread is free; gpsRunnable then reposts itself
        // every 1000 ms.
        gpsRunnableRunningB = true;
        gpsHandler.postDelayed(gpsRunnable, 0);

        {
            // Long.parseLong needs the resource to be a plain integer; it is compared below with a
            // difference in milliseconds.
            noAdvertDays = Long.parseLong(getString(R.string.noAdvertDays));

            try
            {
                // A missing key yields 0, which the next check treats as no advert interaction
                // recorded yet.
                long advertTime = sharedPref.getLong("advertDate",0);
                advertDate.setTime(sharedPref.getLong("advertDate",0));
            }
            catch (Exception e)
            {

            }

            if (advertDate.getTime()==0)
            {
                // adverts not viewed before, start the no-advert period from now
                calendar = Calendar.getInstance();
                advertDate = calendar.getTime();
                try
                {
                    editor.putLong("advertDate", advertDate.getTime());
                }
                catch (Exception e)
                {
                }
                editor.commit();
            }

            calendar = Calendar.getInstance();
            advertNowDate = calendar.getTime();
            // Milliseconds since the last advert interaction; for example, if noAdvertDays were
            // 1000, a difference of 1500 would load adverts and one of 500 would hide them.
            timeDifference = advertNowDate.getTime() - advertDate.getTime();

            advertView1 = findViewById(R.id.AdvertView1);
            advertView2 = findViewById(R.id.AdvertView2);

            // Past the limit, the ads SDK is initialised, both banners request an ad, and
            // Advert1Activity is started on top of this one.
            if (timeDifference>noAdvertDays)
            {

                MobileAds.initialize(this);

                AdRequest newRequest1 = new AdRequest.Builder().build();
                advertView1.loadAd(newRequest1);

                AdRequest newRequest2 = new AdRequest.Builder().build();
                advertView2.loadAd(newRequest2);

                // Opening or closing either banner stores now as advertDate with a synchronous
                // commit, which restarts the period before adverts load again.
                advertView1.setAdListener( new AdListener()
                {
                    @Override
                    public void onAdLoaded()
                    {
                    }

                    @Override
                    public void onAdOpened()
                    {
                        calendar = Calendar.getInstance();
                        advertDate = calendar.getTime();
                        try
                        {
                            editor.putLong("advertDate",advertDate.getTime());
                        }
                        catch (Exception e)
                        {
                        }
                        editor.commit();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error)
                    {

                    }

                    @Override
                    public void onAdClosed()
                    {
                        calendar = Calendar.getInstance();
                        advertDate = calendar.getTime();
                        try
                        {
                            editor.putLong("advertDate",advertDate.getTime());
                        }
                        catch (Exception e)
                        {

                        }
                        editor.commit();
                    }
                } );

                // Same handling for the second banner, so an interaction with either one resets
                // the shared advertDate.
                advertView2.setAdListener( new AdListener()
                {
                    @Override
                    public void onAdLoaded()
                    {
                    }

                    @Override
                    public void onAdOpened()
                    {
                        calendar = Calendar.getInstance();
                        advertDate = calendar.getTime();
                        try
                        {
                            editor.putLong("advertDate",advertDate.getTime());
                        }
                        catch (Exception e)
                        {
                        }
                        editor.commit();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error)
                    {

                    }

                    @Override
                    public void onAdClosed()
                    {
                        calendar = Calendar.getInstance();
                        advertDate = calendar.getTime();
                        try
                        {
                            editor.putLong("advertDate", advertDate.getTime());
                        }
                        catch (Exception e)
                        {

                        }
                        editor.commit();
                    }
                } );

                // This launch happens on each onCreate that passes the time check, since
                // advertDate only moves when a banner is opened or closed.
                Intent advertisingIntent = new Intent(this, Advert1Activity.class);
                startActivity(advertisingIntent);

            }
            else
                {
                    // Within the period the banners are removed from layout, so they take no space
                    // in the grid.
                    advertView1.setVisibility(View.GONE);
                    advertView2.setVisibility(View.GONE);
                }

        }


            // Notification channels exist from API 26; creating a channel whose id already exists
            // does not add a second one, so repeating this on every onCreate leaves one channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                String CHANNEL_ID = "CHANNEL_ID01";
                String channelName = "Race Buddy";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, channelName, importance);
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(notificationChannel);
            }



        // Keeps the leading digits, dot, digits of the release string, so 8.1.0 gives 8.1; a
        // release such as 10 has no dot, is left unchanged and parses as 10.0. It must be set here
        // because aquireGPS reads it in onStart.
        androidVersion = Double.parseDouble(Build.VERSION.RELEASE.replaceAll("(\\d+[.]\\d+)(.*)","$1"));
        apiVersion = Build.VERSION.SDK_INT;

    }

    /**
     * Receives the answers to the permission requests made from aquireGPS's dialogs; a grant
     * registers the GPS listener, while a denial or an empty result from a cancelled request shows
     * an explanatory note.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            case MY_PERMISSIONS_REQUEST_ACESS_FINE_LOCATION:
            {
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
                {
                        // The permission is checked again right before requestLocationUpdates,
                        // which throws a SecurityException when location permission is not held.
                        if ((ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED))
                        {
                            // Zero minimum time and zero minimum distance ask the GPS provider for
                            // every fix it produces.
                            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
                        }
                }
                else
                {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                    alertBuilder.setMessage("Location permission is not granted so the app will not work. " +
                            "If you would like to grant this permission it can be done from the phone settings. " +
                            "Another way is to uninstall and reinstall the app from the Play Store to initialise the authority request process. MSG2 ").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener()
                    {
                        public void onClick(final DialogInterface dialog, final int id)
                        {

                        }
                    });
                    final AlertDialog alert = alertBuilder.create();
                    alert.show();
                }
                break;
            }

            case MY_PERMISSIONS_REQUEST_ACESS_BACKGROUND_LOCATION:
            {
                // Same handling for the background location answer: a grant registers the GPS
                // listener, anything else shows the background note.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
                {

                    if ((ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED))
                    {
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
                    }
                }
                else
                {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                    alertBuilder.setMessage("Background location access is not granted so the app will not work while the screen is locked or while you are " +
                            "using other apps. If you would like to grant this permission it can be done from the phone settings. " +
                            "Another way is to uninstall and reinstall the app from the Play Store to initialise the authority request process. " +
                            "MSG4").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener()
                    {
                        public void onClick(final DialogInterface dialog, final int id)
                        {
                        }
                    });
                    final AlertDialog alert = alertBuilder.create();
                    alert.show();
                }
                break;
            }
        }
    }

    @Override
    public void onPause()
    {
        // Banners pause while the activity is not in the foreground; advertView2 is bound in the
        // same onCreate step as advertView1, so both are present together.
        if (advertView1 != null)
        {
            advertView1.pause();
            advertView2.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        // Releases the banners, stops the foreground service if timerProcess had started it, and
        // removes the pending tick and the location listener.
        if (advertView1 != null)
        {
            advertView1.destroy();
            advertView2.destroy();
        }
        if (dialogShowingB)
            stopService(new Intent(this, ForegroundServiceHandler.class));
        gpsHandler.removeCallbacks(gpsRunnable);
        locationManager.removeUpdates(locationListener);

        super.onDestroy();
    }

    /**
     * Lap lines are saved with apply, which queues the disk write; the key is R plus the line
     * number, e.g. R0 for the first completed lap.
     */
    private void writeLapDetailsToMemory(int lapNumberI, String lapDetailsS)
    {
        editor.putString("R" + lapNumberI, lapDetailsS);
        editor.apply();
    }

    /**
     * Sets the line counter back to 0 and deletes keys R0 to R99 and the unfinished-lap key R101,
     * each with its own synchronous commit, then zeroes the lap start distance.
     */
    private void resetLapDetailsInMemory()
    {
        resultLineNumberI=0;

        for (int lapNumberI = 0; lapNumberI < maxLapsI; lapNumberI++)
        {
            sharedPref.edit().remove("R" + lapNumberI).commit();
        }

        sharedPref.edit().remove("R" + (maxLapsI + 1)).commit();
        lapStartDistanceD=0.0d;
    }

    /**
     * Saves everything needed to resume a paused run: every display string as S0 to S17, elapsed
     * time, distance and lap bookkeeping, then commits synchronously; an exception part-way skips
     * the remaining puts but those already made are still committed.
     */
    private void writeSessionToMemory()
    {
        try
        {
            editor.putBoolean("savedSessionB", true);
            for (int i = 0; i < screenValues.length; i++)
                editor.putString("S"+i, screenValues[i]);

            editor.putLong("totalDate", totalDate.getTime());
            // putDouble stores raw bits as a long, so readSessionFromMemory must read this key
            // back with getDouble.
            putDouble("distanceTotalD",distanceTotalD);
            editor.putInt("currentLapNumberI", currentLapNumberI);
            editor.putInt("currentLapNumberInew", currentLapNumberInew);
            editor.putInt("resultLineNumberI", resultLineNumberI);
            putDouble("lapEndDistanceD", lapEndDistanceD);
            putDouble("lapStartDistanceD", lapStartDistanceD);
            editor.putLong("currentLapTimeLStartL", currentLapTimeLStartL);
            putDouble("currentLapDistanceDStartD",currentLapDistanceDStartD);
        }
        catch (Exception e)
        {}
        editor.commit();
    }

    /**
     * Restores what writeSessionToMemory saved; absent keys give empty strings, 0 or 0.0, so a
     * fresh install reads as no session with zeroed counters.
     */
    public void readSessionFromMemory()
    {
        try
        {
            savedSessionB = sharedPref.getBoolean("savedSessionB", false);
            for (int i = 0; i < screenValues.length; i++)
            screenValues[i] = sharedPref.getString("S" + i, "");

            // Elapsed time goes back into totalDate, so the next Start keeps adding to it.
            totalDate.setTime(sharedPref.getLong("totalDate",0));
            distanceTotalD = getDouble("distanceTotalD",0d);
            currentLapNumberI = sharedPref.getInt("currentLapNumberI",0);
            currentLapNumberInew = sharedPref.getInt("currentLapNumberInew",0);
            resultLineNumberI = sharedPref.getInt("resultLineNumberI",0);
            lapEndDistanceD = getDouble("lapEndDistanceD", 0d);
            lapStartDistanceD = getDouble("lapStartDistanceD", 0d);
            currentLapTimeLStartL = sharedPref.getLong("currentLapTimeLStartL",0);
            currentLapDistanceDStartD = getDouble("currentLapDistanceDStartD", 0d);

    }
    catch (Exception e)
    {}
    }

    /**
     * Marks the session as not saved and deletes the saved display strings, elapsed time, distance
     * and lap keys; the savedSessionB flag goes through the shared editor and only reaches storage
     * at the final commit.
     */
    public void clearSessionFromMemory()
    {
        try
        {
            editor.putBoolean("savedSessionB", false);

            for (int i = 0; i <  screenValues.length; i++)
            {
                sharedPref.edit().remove("S" + i).apply();
            }
            sharedPref.edit().remove("totalDate").apply();
            sharedPref.edit().remove("distanceTotalD").apply();
            sharedPref.edit().remove("currentLapNumberI").apply();
            sharedPref.edit().remove("currentLapNumberInew").apply();
            sharedPref.edit().remove("lapEndDistanceD").apply();
            sharedPref.edit().remove("lapStartDistanceD").apply();
            sharedPref.edit().remove("currentLapDistanceDStartD").apply();
        }
        catch (Exception e)
        {
        }
        editor.commit();
    }

    /**
     * Loads settings into fields, writing defaults first when the stored settings version differs
     * from ADVERT_VERSION, then applies them: heading and value per cell, visibility per cell and
     * per row, and conversion of race and lap length to km. Called from onCreate and again
     * whenever a started activity returns.
     */
    public void readDropdownSettingsFromMemory()
    {

        try
        {
            firstRun = sharedPref.getInt("firstRun", 0);
        } catch (Exception e) {
        }

            // A stored version of 0, meaning nothing saved yet, or any other number different from
            // ADVERT_VERSION replaces every setting below with its default, including choices the
            // user made.
            if ((firstRun == 0) || (firstRun != ADVERT_VERSION))
            {
                //initially set default values

                editor.putInt("firstRun", ADVERT_VERSION);

                putDouble("raceDistanceD", 5.0d);
                putDouble("lapDistanceD", 1.0d);
                editor.putInt("speedDampingFactorI", 0);
                editor.putInt("textSizeI", 6);
                editor.putBoolean("distanceMetricB", true);
                editor.putBoolean("distanceStatuteB", false);
                editor.putBoolean("speedMetricB", true);
                editor.putBoolean("speedStatuteB", false);
                editor.putBoolean("elevationMetricB", true);
                editor.putBoolean("elevationStatuteB", false);
                // Default grid: row 1 time and distance, row 2 speed and pace, row 3 lap speed and
                // lap pace, row 4 average speed and pace, row 5 remaining time and projected
                // finish, row 6 remaining distance alone, row 7 laps and lap time, row 8 lap
                // distance and lap distance remaining.
                editor.putInt("spinnerL1I", 3);
                editor.putInt("spinnerR1I", 4);
                editor.putInt("spinnerL2I", 1);
                editor.putInt("spinnerR2I", 2);
                editor.putInt("spinnerL3I", 7);
                editor.putInt("spinnerR3I", 8);
                editor.putInt("spinnerL4I", 5);
                editor.putInt("spinnerR4I", 6);
                editor.putInt("spinnerL5I", 9);
                editor.putInt("spinnerR5I", 11);
                editor.putInt("spinnerL6I", 10);
                editor.putInt("spinnerR6I", 0);
                editor.putInt("spinnerL7I", 12);
                editor.putInt("spinnerR7I", 13);
                editor.putInt("spinnerL8I", 14);
                editor.putInt("spinnerR8I", 15);

                editor.putBoolean("stopScreenSleepCheckBoxB", true);
                editor.putBoolean("confirmStartCheckBoxB", true);
                editor.putBoolean("confirmStopCheckBoxB", true);
                editor.putBoolean("confirmResetCheckBoxB", true);
                editor.putBoolean("confirmBackCheckBoxB", true);

                editor.commit();
            }

        try
        {
            // Fallbacks for the settings mirror the defaults just written, except spinner indexes,
            // which fall back to 0 and so hide a cell whose key is missing.
            raceDistanceD = getDouble("raceDistanceD", 0d);
            lapDistanceD = getDouble("lapDistanceD", 0d);
            speedDampingFactorI = sharedPref.getInt("speedDampingFactorI", 0);
            textSizeI = sharedPref.getInt("textSizeI", 6);
            distanceMetricB = sharedPref.getBoolean("distanceMetricB",true);
            distanceStatuteB = sharedPref.getBoolean("distanceStatuteB",false);
            speedMetricB = sharedPref.getBoolean("speedMetricB",true);
            speedStatuteB = sharedPref.getBoolean("speedStatuteB",false);
            elevationMetricB = sharedPref.getBoolean("elevationMetricB",true);
            elevationStatuteB = sharedPref.getBoolean("elevationStatuteB",false);
            stopScreenSleepCheckBoxB = sharedPref.getBoolean ("stopScreenSleepCheckBoxB",true);
            confirmStartCheckBoxB = sharedPref.getBoolean ("confirmStartCheckBoxB",true);
            confirmStopCheckBoxB = sharedPref.getBoolean ("confirmStopCheckBoxB",true);
            confirmResetCheckBoxB = sharedPref.getBoolean ("confirmResetCheckBoxB",true);
            confirmBackCheckBoxB = sharedPref.getBoolean ("confirmBackCheckBoxB",true);

            spinnerL1I = sharedPref.getInt("spinnerL1I", 0);
            spinnerR1I = sharedPref.getInt("spinnerR1I", 0);
            spinnerL2I = sharedPref.getInt("spinnerL2I", 0);
            spinnerR2I = sharedPref.getInt("spinnerR2I", 0);
            spinnerL3I = sharedPref.getInt("spinnerL3I", 0);
            spinnerR3I = sharedPref.getInt("spinnerR3I", 0);
            spinnerL4I = sharedPref.getInt("spinnerL4I", 0);
            spinnerR4I = sharedPref.getInt("spinnerR4I", 0);
            spinnerL5I = sharedPref.getInt("spinnerL5I", 0);
            spinnerR5I = sharedPref.getInt("spinnerR5I", 0);
            spinnerL6I = sharedPref.getInt("spinnerL6I", 0);
            spinnerR6I = sharedPref.getInt("spinnerR6I", 0);
            spinnerL7I = sharedPref.getInt("spinnerL7I", 0);
            spinnerR7I = sharedPref.getInt("spinnerR7I", 0);
            spinnerL8I = sharedPref.getInt("spinnerL8I", 0);
            spinnerR8I = sharedPref.getInt("spinnerR8I", 0);

            // Headings and values are indexed by the spinner numbers, so an index outside 0 to 17
            // throws; the catch then leaves that cell and all later cells untouched.
            l1Text.setText(screenHeadings[spinnerL1I]);
            r1Text.setText(screenHeadings[spinnerR1I]);
            l1Value.setText(screenValues[spinnerL1I]);
            r1Value.setText(screenValues[spinnerR1I]);


            l2Text.setText(screenHeadings[spinnerL2I]);
            r2Text.setText(screenHeadings[spinnerR2I]);
            l2Value.setText(screenValues[spinnerL2I]);
            r2Value.setText(screenValues[spinnerR2I]);

            l3Text.setText(screenHeadings[spinnerL3I]);
            r3Text.setText(screenHeadings[spinnerR3I]);
            l3Value.setText(screenValues[spinnerL3I]);
            r3Value.setText(screenValues[spinnerR3I]);

            l4Text.setText(screenHeadings[spinnerL4I]);
            r4Text.setText(screenHeadings[spinnerR4I]);
            l4Value.setText(screenValues[spinnerL4I]);
            r4Value.setText(screenValues[spinnerR4I]);

            l5Text.setText(screenHeadings[spinnerL5I]);
            r5Text.setText(screenHeadings[spinnerR5I]);
            l5Value.setText(screenValues[spinnerL5I]);
            r5Value.setText(screenValues[spinnerR5I]);

            l6Text.setText(screenHeadings[spinnerL6I]);
            r6Text.setText(screenHeadings[spinnerR6I]);
            l6Value.setText(screenValues[spinnerL6I]);
            r6Value.setText(screenValues[spinnerR6I]);

            l7Text.setText(screenHeadings[spinnerL7I]);
            r7Text.setText(screenHeadings[spinnerR7I]);
            l7Value.setText(screenValues[spinnerL7I]);
            r7Value.setText(screenValues[spinnerR7I]);

            l8Text.setText(screenHeadings[spinnerL8I]);
            r8Text.setText(screenHeadings[spinnerR8I]);
            l8Value.setText(screenValues[spinnerL8I]);
            r8Value.setText(screenValues[spinnerR8I]);
        } catch (Exception e)
        {}

// reset visibilities based on spinner selection

        if (spinnerL1I == 0)
        {
            // A cell whose index is 0 is removed from layout; any other index shows its heading
            // and value.
            l1Text.setVisibility(View.GONE);
            l1Value.setVisibility(View.GONE);
        }
        else
        {
            l1Text.setVisibility(View.VISIBLE);
            l1Value.setVisibility(View.VISIBLE);
        }

        if (spinnerL2I == 0)
        {
            l2Text.setVisibility(View.GONE);
            l2Value.setVisibility(View.GONE);
        }
        else
        {
            l2Text.setVisibility(View.VISIBLE);
            l2Value.setVisibility(View.VISIBLE);
        }

        if (spinnerL3I == 0)
        {
            l3Text.setVisibility(View.GONE);
            l3Value.setVisibility(View.GONE);
        }
        else
        {
            l3Text.setVisibility(View.VISIBLE);
            l3Value.setVisibility(View.VISIBLE);
        }

        if (spinnerL4I == 0)
        {
            l4Text.setVisibility(View.GONE);
            l4Value.setVisibility(View.GONE);
        }
        else
        {
            l4Text.setVisibility(View.VISIBLE);
            l4Value.setVisibility(View.VISIBLE);
        }

        if (spinnerL5I == 0)
        {
            l5Text.setVisibility(View.GONE);
            l5Value.setVisibility(View.GONE);
        }
        else
        {
            l5Text.setVisibility(View.VISIBLE);
            l5Value.setVisibility(View.VISIBLE);
        }

        if (spinnerL6I == 0)
        {
            l6Text.setVisibility(View.GONE);
            l6Value.setVisibility(View.GONE);
        }
        else
        {
            l6Text.setVisibility(View.VISIBLE);
            l6Value.setVisibility(View.VISIBLE);
        }

        if (spinnerL7I == 0)
        {
            l7Text.setVisibility(View.GONE);
            l7Value.setVisibility(View.GONE);
        }
        else
        {
            l7Text.setVisibility(View.VISIBLE);
            l7Value.setVisibility(View.VISIBLE);
        }

        if (spinnerL8I == 0)
        {
            l8Text.setVisibility(View.GONE);
            l8Value.setVisibility(View.GONE);
        }
        else
        {
            l8Text.setVisibility(View.VISIBLE);
            l8Value.setVisibility(View.VISIBLE);
        }

        if (spinnerR1I == 0)
        {
            r1Text.setVisibility(View.GONE);
            r1Value.setVisibility(View.GONE);
        }
        else
        {
            r1Text.setVisibility(View.VISIBLE);
            r1Value.setVisibility(View.VISIBLE);
        }

        if (spinnerR2I == 0) {
            r2Text.setVisibility(View.GONE);
            r2Value.setVisibility(View.GONE);
        } else {
            r2Text.setVisibility(View.VISIBLE);
            r2Value.setVisibility(View.VISIBLE);
        }

        if (spinnerR3I == 0) {
            r3Text.setVisibility(View.GONE);
            r3Value.setVisibility(View.GONE);
        } else {
            r3Text.setVisibility(View.VISIBLE);
            r3Value.setVisibility(View.VISIBLE);
        }

        if (spinnerR4I == 0) {
            r4Text.setVisibility(View.GONE);
            r4Value.setVisibility(View.GONE);
        } else {
            r4Text.setVisibility(View.VISIBLE);
            r4Value.setVisibility(View.VISIBLE);
        }

        if (spinnerR5I == 0) {
            r5Text.setVisibility(View.GONE);
            r5Value.setVisibility(View.GONE);
        } else {
            r5Text.setVisibility(View.VISIBLE);
            r5Value.setVisibility(View.VISIBLE);
        }

        if (spinnerR6I == 0) {
            r6Text.setVisibility(View.GONE);
            r6Value.setVisibility(View.GONE);
        } else {
            r6Text.setVisibility(View.VISIBLE);
            r6Value.setVisibility(View.VISIBLE);
        }

        if (spinnerR6I == 0) {
            r6Text.setVisibility(View.GONE);
            r6Value.setVisibility(View.GONE);
        } else {
            r6Text.setVisibility(View.VISIBLE);
            r6Value.setVisibility(View.VISIBLE);
        }

        if (spinnerR7I == 0) {
            r7Text.setVisibility(View.GONE);
            r7Value.setVisibility(View.GONE);
        } else {
            r7Text.setVisibility(View.VISIBLE);
            r7Value.setVisibility(View.VISIBLE);
        }

        if (spinnerR8I == 0) {
            r8Text.setVisibility(View.GONE);
            r8Value.setVisibility(View.GONE);
        } else {
            r8Text.setVisibility(View.VISIBLE);
            r8Value.setVisibility(View.VISIBLE);
        }

        // When both cells of a row are 0, the row's heading line and value line are both removed,
        // closing the gap they would leave.
        if ((spinnerL1I == 0) & (spinnerR1I == 0)) {
            line1Text.setVisibility(View.GONE);
            line1Value.setVisibility(View.GONE);
        } else {
            line1Text.setVisibility(View.VISIBLE);
            line1Value.setVisibility(View.VISIBLE);
        }

        if ((spinnerL2I == 0) & (spinnerR2I == 0)) {
            line2Text.setVisibility(View.GONE);
            line2Value.setVisibility(View.GONE);
        } else {
            line2Text.setVisibility(View.VISIBLE);
            line2Value.setVisibility(View.VISIBLE);
        }

        if ((spinnerL3I == 0) & (spinnerR3I == 0)) {
            line3Text.setVisibility(View.GONE);
            line3Value.setVisibility(View.GONE);
        } else {
            line3Text.setVisibility(View.VISIBLE);
            line3Value.setVisibility(View.VISIBLE);
        }

        if ((spinnerL4I == 0) & (spinnerR4I == 0)) {
            line4Text.setVisibility(View.GONE);
            line4Value.setVisibility(View.GONE);
        } else {
            line4Text.setVisibility(View.VISIBLE);
            line4Value.setVisibility(View.VISIBLE);
        }

        if ((spinnerL5I == 0) & (spinnerR5I == 0)) {
            line5Text.setVisibility(View.GONE);
            line5Value.setVisibility(View.GONE);
        } else {
            line5Text.setVisibility(View.VISIBLE);
            line5Value.setVisibility(View.VISIBLE);
        }

        if ((spinnerL6I == 0) & (spinnerR6I == 0)) {
            line6Text.setVisibility(View.GONE);
            line6Value.setVisibility(View.GONE);
        } else {
            line6Text.setVisibility(View.VISIBLE);
            line6Value.setVisibility(View.VISIBLE);
        }

        if ((spinnerL7I == 0) & (spinnerR7I == 0)) {
            line7Text.setVisibility(View.GONE);
            line7Value.setVisibility(View.GONE);
        } else {
            line7Text.setVisibility(View.VISIBLE);
            line7Value.setVisibility(View.VISIBLE);
        }

        if ((spinnerL8I == 0) & (spinnerR8I == 0)) {
            line8Text.setVisibility(View.GONE);
            line8Value.setVisibility(View.GONE);
        } else {
            line8Text.setVisibility(View.VISIBLE);
            line8Value.setVisibility(View.VISIBLE);
        }

        // Race and lap lengths are stored in the user's unit; in statute mode they become km here,
        // e.g. a 3.1 mile race becomes about 4.989 km, and conversion back happens only for
        // display. Each call rereads the stored values first, so repeated calls do not compound
        // the division.
        if (distanceStatuteB)
        {
        raceDistanceD = raceDistanceD / 0.621371d;
        lapDistanceD = lapDistanceD / 0.621371d;
        }
    }

    // SharedPreferences has no double type, so doubles are stored as their raw long bits
    // and converted back with Double.longBitsToDouble when read.

    public void putDouble (String sKey, double value)
    {
        editor.putLong(sKey, Double.doubleToRawLongBits(value));
    }

    /**
     * The default is passed in as bits so a missing key decodes back to exactly dDefault; a key
     * stored with another type makes getLong throw and the default is returned instead.
     */
    public double getDouble (String sKey, double dDefault)
    {
        try
        {
            return Double.longBitsToDouble(sharedPref.getLong(sKey, Double


                    .doubleToLongBits(dDefault)));
        }
        catch (Exception e)
        {
            return dDefault;
        }
    }

    /**
     * Start is ignored while the lock switch is on or a run is already timing. It takes now as the
     * tick origin and the current fix as the distance origin, sets timerRunningB and deletes the
     * previous unfinished-lap line R101; with confirmation on, these steps happen only on Yes.
     */
    public void onClickStart(View v)
    {

        if ((screenLock.isChecked() == false) && (timerRunningB == false))
        {
            if (confirmStartCheckBoxB)
            {
                // A new dialog is built on every press; with confirmation off, the else branch
                // runs the same steps without asking.
                dialogStart = new Dialog(MainActivity.this);
                dialogStart.setContentView(R.layout.dialog_start);
                dialogStart.setTitle("Custom Dialog");
                TextView tv = dialogStart.findViewById(R.id.textDialog);
                tv.setText("Start timer?");

                Button dialogYesButton = dialogStart.findViewById(R.id.YesButton);
                dialogYesButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        calendar = Calendar.getInstance();
                        // Setting startDate to now means any time spent paused before this Start
                        // is not added to totalDate.
                        startDate = calendar.getTime();
                        startLatitudeD = currentLatitudeD;
                        startLongditudeD = currentLongditudeD;
                        timerRunningB = true;
                        dialogStart.dismiss();
                        sharedPref.edit().remove("R" + (maxLapsI + 1)).commit();
                    }

                });

                Button dialogNoButton = dialogStart.findViewById(R.id.NoButton);
                dialogNoButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialogStart.dismiss();
                    }

                });

                dialogStart.show();
            }
            else
            {
                calendar = Calendar.getInstance();
                startDate = calendar.getTime();
                startLatitudeD = currentLatitudeD;
                startLongditudeD = currentLongditudeD;
                timerRunningB = true;
                sharedPref.edit().remove("R" + (maxLapsI + 1)).commit();
            }

        }
    }

    /**
     * Stop adds the time since the last tick to the elapsed total, refreshes the Time figure,
     * saves the session and stores the unfinished lap as key R101 using the lap figures of the
     * last tick.
     */
    public void onClickStop(View v)
    {
        if ((screenLock.isChecked() == false) && (timerRunningB == true))
        {
            if (confirmStopCheckBoxB) {
                dialogStop = new Dialog(MainActivity.this);
                dialogStop.setContentView(R.layout.dialog_stop);
                dialogStop.setTitle("Custom Dialog");
                TextView tv = dialogStop.findViewById(R.id.textDialog);
                tv.setText("Stop timer?");

                Button dialogYesButton = dialogStop.findViewById(R.id.YesButton);
                dialogYesButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        timerRunningB = false;
                        calendar = Calendar.getInstance();
                        nowDate = calendar.getTime();
                        // timerProcess moved startDate to the last tick, so only the remainder
                        // since then is added; e.g. a total of 600000 with 400 ms since the last
                        // tick becomes 600400.
                        totalDate.setTime(nowDate.getTime() - startDate.getTime() + totalDate.getTime());
                        // 356400000 ms is 99 hours, the most formatTime can show in the hours
                        // format; beyond it the total restarts from 0.
                        if (totalDate.getTime()>356400000)
                            totalDate.setTime(0);

                        raceTimeL = totalDate.getTime();
                        screenValues[3] = formatTime(raceTimeL,HOURS);

                        writeSessionToMemory();

                        dialogStop.dismiss();


                        // Index 14 is lap distance, 13 lap time, 7 lap speed and 8 lap pace, all
                        // in display units as last formatted by timerProcess.
                        writeLapDetailsToMemory(maxLapsI + 1, "Lap Dist:" + screenValues[14] + "   Time:" + screenValues[13] + "   Speed:" + screenValues[7] + "   Pace:" + screenValues[8]);
                    }

                });

                Button dialogNoButton = dialogStop.findViewById(R.id.NoButton);
                dialogNoButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialogStop.dismiss();
                    }

                });

                dialogStop.show();
            }
            else
            {
                timerRunningB = false;
                calendar = Calendar.getInstance();
                nowDate = calendar.getTime();
                totalDate.setTime(nowDate.getTime() - startDate.getTime() + totalDate.getTime());
                if (totalDate.getTime() > 356400000)
                    totalDate.setTime(0);

                raceTimeL = totalDate.getTime();
                screenValues[3] = formatTime(raceTimeL, HOURS);
                writeSessionToMemory();


                writeLapDetailsToMemory(maxLapsI + 1, "Lap Dist:" + screenValues[14] + "   Time:" + screenValues[13] + "   Speed:" + screenValues[7] + "   Pace:" + screenValues[8]);

            }
        }
    }

    /**
     * Reset works only when unlocked and not timing; it restores placeholders and clears all lap
     * lines and the saved session, so the next Start begins a fresh run with the lap counter at 0.
     */
    public void onClickReset(View v)
    {
        if ((screenLock.isChecked()==false)&&(timerRunningB==false))
        {
            if (confirmResetCheckBoxB)
            {

                dialogReset = new Dialog(MainActivity.this);
                dialogReset.setContentView(R.layout.dialog_reset);
                dialogReset.setTitle("Custom Dialog");
                TextView tv = dialogReset.findViewById(R.id.textDialog);
                tv.setText("Rest Results?");

                final Button dialogYesButton = dialogReset.findViewById(R.id.YesButton);
                dialogYesButton.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        // resetValues puts the placeholders on screen; clearSessionFromMemory then
                        // drops the saved copy so the next onCreate does not restore it.
                        resetValues();
                        resetLapDetailsInMemory();
                        clearSessionFromMemory();

                        dialogReset.dismiss();
                    }

                });

                final Button dialogNoButton = dialogReset.findViewById(R.id.NoButton);
                dialogNoButton.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        dialogReset.dismiss();
                    }

                });

                dialogReset.show();

            }
            else
            {
                resetValues();
                resetLapDetailsInMemory();
                clearSessionFromMemory();
          }
        }
    }

    /**
     * Zeroes the lap counters, elapsed time and distance, puts placeholder text in every figure
     * and repaints the grid. Placeholders such as 99:99 and 9:99:99 match what formatTime returns
     * for out-of-range values.
     */
    public void resetValues()
    {

        currentLapNumberI = 0;
        // With the counter at 0, the first running tick in timerProcess treats the run as just
        // started and zeroes distance and lap start.
        currentLapNumberInew = 0;

        // reset screen values
        screenValues[0] = "";
        screenValues[1] = "00.0";
        screenValues[2] = "99:99";
        screenValues[3] = "0:00:00";
        screenValues[4] = "00.000";
        screenValues[5] = "00.0";
        screenValues[6] = "99:99";
        screenValues[7] = "00.0";
        screenValues[8] = "99:99";
        screenValues[9] = "9:99:99";
        screenValues[10] ="00.000";
        screenValues[11] ="9:99:99";
        screenValues[12] ="0";
        screenValues[13] ="99:99";
        screenValues[14] ="0.000";
        screenValues[15] ="0.000";
        screenValues[16] ="000.0";
        screenValues[17] ="000.0";

        // Clearing totalDate makes elapsed time restart from 0 at the next Start.
        totalDate.setTime(0);
        distanceTotalD = 0.0;

        transferValues();
    }


    /**
     * Opens the settings screen; whatever it returns, onActivityResult reloads every setting and
     * reapplies the grid.
     */
    public void onClickOptions(View v)
    {
        if (screenLock.isChecked()==false)
        {
            Intent intent = new Intent(this, UserprefActivity.class);
            intent.putExtra("mode", "");
            intent.putExtra("name", "userpref");
            setResult(RESULT_OK, intent);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Opens the lap results screen; its return also goes through onActivityResult, which reloads
     * settings.
     */
    public void onButtonClickLaps(View v)
    {
        if (screenLock.isChecked() == false)
        {
            Intent intent = new Intent(this, ResultsActivity.class);
            intent.putExtra("mode", "");
            intent.putExtra("name", "results");
            setResult(RESULT_OK, intent);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * While timing, Back either moves the task to the background with the tick and foreground
     * service still running, or stops timing, saves the session and ends the process; when not
     * timing it behaves as normal Back.
     */
    @Override
    public void onBackPressed()
    {
        if (timerRunningB == true)
        {
            if (confirmBackCheckBoxB)
            {
                dialogBackground = new Dialog(MainActivity.this);
                dialogBackground.setContentView(R.layout.dialog_reset);
                dialogBackground.setTitle("Custom Dialog");
                TextView tv = dialogBackground.findViewById(R.id.textDialog);
                tv.setText("Leave Running in Background?");
                final Button dialogYesButton = dialogBackground.findViewById(R.id.YesButton);
                dialogYesButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialogBackground.dismiss();
                        moveTaskToBack(true);
                    }
                });

                final Button dialogNoButton = dialogBackground.findViewById(R.id.NoButton);
                dialogNoButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        timerRunningB = false;
                        // timerProcess already added elapsed time up to the last tick, so the
                        // session is saved without a final time update.
                        writeSessionToMemory();
                        dialogBackground.dismiss();
                        finish();
                        // System.exit(0) ends the whole process right after finish, so the session
                        // just saved is what the next launch restores.
                        System.exit(0);
                    }
                });
                dialogBackground.show();
            } else
            {
                timerRunningB = false;
                writeSessionToMemory();
                finish();
                System.exit(0);
            }
        }
        else
                super.onBackPressed();
    }

    /**
     * Stores the new reading in the current ring slot, averages the first speedDampingFactorI plus
     * one slots and advances the slot, wrapping after the last. With factor 2 and readings 9, 12,
     * 15, the third call returns (9+12+15)/3 = 12; until the ring fills, empty slots count as 0,
     * so a first reading of 9 returns 3.
     */
    public Double dampSpeed(Double newSpeedD)
    {
        double totalValuesD=0;
        double averageValueD;

        speedDampingArray[speedDampingFactorWorkI]=newSpeedD;
        for (int i=0;i<=speedDampingFactorI;i++)
            totalValuesD = totalValuesD+ speedDampingArray[i];
        averageValueD = totalValuesD/(speedDampingFactorI+1);
        speedDampingFactorWorkI++;
        if (speedDampingFactorWorkI>speedDampingFactorI)
            speedDampingFactorWorkI=0;
        return averageValueD;
    }

    /**
     * Kilometres to miles when distance is statute, e.g. 5 km is shown as 03.107.
     */
    private Double convertDistance(Double distanceD)
    {
        if (distanceStatuteB)
            distanceD = distanceD*0.621371;
        return (distanceD);
    }

    /**
     * km/h to mph when speed is statute, e.g. 12 km/h is shown as 07.5.
     */
    private Double convertSpeed(Double speedD)
    {
        if (speedStatuteB)
            speedD = speedD*0.621371;
        return (speedD);
    }

    /**
     * Pace is time per distance, so it is divided rather than multiplied: 300000 ms per km becomes
     * about 482803 ms per mile, shown as 0:08:02.
     */
    private Double convertPace(Double paceD)
    {
        if (speedStatuteB)
            paceD = paceD/0.621371;
        return (paceD);
    }

    /**
     * Runs once per tick. While timing it advances elapsed time and distance, closes laps and
     * writes their lines, refreshes lap, remaining, projected and average figures, and starts the
     * foreground service once; otherwise it only stops the service if it was started. It works on
     * the fix and speed read by the previous tick, as gpsRunnable reads the listener after calling
     * it.
     */
    private void timerProcess()
    {
        if (timerRunningB)
        {
            calendar = Calendar.getInstance();
            nowDate = calendar.getTime();
            // Adds only the gap since the previous tick or since Start, then moves startDate to
            // now; e.g. a total of 60000 with startDate 1000 ms ago becomes 61000.
            totalDate.setTime(nowDate.getTime() - startDate.getTime() + totalDate.getTime());
            startDate = nowDate;

            if (totalDate.getTime()>356400000)
                totalDate.setTime(0);

            raceTimeL = totalDate.getTime();
            screenValues[3] =  formatTime(raceTimeL,HOURS);


            // The step runs from the previous fix to the current one; the start fields then move
            // up so each stretch is counted once.
            Double distanceDeltaD = calculateDistanceKm(currentLatitudeD, currentLongditudeD, startLatitudeD, startLongditudeD);
            startLatitudeD = currentLatitudeD;
            startLongditudeD = currentLongditudeD;
            // A step of 2 km or more within one tick is treated as a jump and not added; e.g.
            // 0.003 km is added and 2.5 km is dropped, while the origin still moves past it.
            if (distanceDeltaD < maxDistanceInTimerRunnableDelayD)
                distanceTotalD = distanceTotalD + distanceDeltaD;
            screenValues[4] = df23.format(convertDistance(distanceTotalD));
            // Remaining race distance goes below 0 after the finish and df23 then shows it with a
            // leading minus.
            screenValues[10] = df23.format(convertDistance(raceDistanceD - distanceTotalD));

            // Save Lap Details
            if (useNew == true)
            {
                // Lap boundaries are fixed multiples of lapDistanceD from 0, e.g. with 1.0 km laps
                // the third lap ends at 3.0 km however far the previous laps overshot.
                lapEndDistanceD = lapStartDistanceD + lapDistanceD;
                // A counter of 0 marks the first running tick after a reset, which also enters
                // here to set up lap 1.
                if ((distanceTotalD >= lapEndDistanceD) || (currentLapNumberInew == 0))
                {
                    lapStartDistanceD = lapStartDistanceD + lapDistanceD;

                    if (currentLapNumberInew == 0)
                    {
                        // On that first tick the distance total, lap start and race time used for
                        // lap timing are zeroed, so the distance picked up on this tick is
                        // discarded; totalDate itself is left as it is.
                        distanceTotalD = 0d;
                        raceTimeL = 0;
                        lapStartDistanceD = 0;
                    }

                    currentLapNumberInew++;

                    // These two fields mark where this lap began; lap time below is raceTimeL
                    // minus the time start.
                    currentLapDistanceDStartD = distanceTotalD;
                    currentLapTimeLStartL = raceTimeL;

                    // Lines are written only from the second boundary on, for the lap just closed;
                    // lap time, speed and pace still hold that lap's last-tick values because they
                    // are recomputed further down. E.g. crossing 1.0 km raises the counter to 2,
                    // writes line R0 and shows 1 lap.
                    if ((currentLapNumberInew < maxLapsI) & (currentLapNumberInew > 1))
                    {
                        writeLapDetailsToMemory(resultLineNumberI, "Lap Dist:" + df23.format(lapDistanceD) + "   Time:" + screenValues[13] + "   Speed:" + screenValues[7] + "   Pace:" + screenValues[8]);
                        resultLineNumberI++;
                    }
                    if (testModeB)
                    {
                        testModeSpeedFromGpsD = testModeSpeedFromGpsD + 1;
                    }
                }
                screenValues[12] = Integer.toString(currentLapNumberInew-1);
            }


            if (!useNew)
            {
                int currentLapNumberIold = (int) ((distanceTotalD / lapDistanceD)) + 1;

                if (currentLapNumberIold > currentLapNumberI)
                {
                    if ((currentLapNumberIold > 1) & (currentLapNumberIold < maxLapsI))
                    {
                        writeLapDetailsToMemory(resultLineNumberI, "Lap Dist:" + df23.format(lapDistanceD) + "   Time:" + screenValues[13] + "   Speed:" + screenValues[7] + "   Pace:" + screenValues[8]);
                        resultLineNumberI++;
                    }


                    currentLapNumberI = currentLapNumberIold;

                    screenValues[12] = Integer.toString(currentLapNumberI);

                    currentLapDistanceDStartD = distanceTotalD;
                    currentLapTimeLStartL = raceTimeL;

                    if (testModeB)
                    {
                        testModeSpeedFromGpsD = testModeSpeedFromGpsD + 1;
                    }

                }
            }

            if (!useNew)
                currentLapDistanceD = distanceTotalD - currentLapDistanceDStartD;

            // Distance into the current lap; e.g. a total of 1.003 km with lap start 1.0 gives
            // 0.003 km, and Lap Dst Rem becomes 0.997.
            if (useNew)
                currentLapDistanceD = distanceTotalD - lapStartDistanceD;

            currentLapTimeL = (raceTimeL - currentLapTimeLStartL);
            // Lap time in hours for a km/h speed, e.g. 150000 ms is about 0.0417 h.
            currentLapTimeHoursD = currentLapTimeL / (3600.0 * 1000);

            screenValues[14] = df23.format(convertDistance(currentLapDistanceD));
            screenValues[15] = df23.format(convertDistance(lapDistanceD -currentLapDistanceD));
            // Speed and pace update only once the lap has some time, so the tick that opens a lap
            // keeps the previous lap's values; 0.5 km in 0.0417 h gives 12 km/h and a pace of
            // 300000 ms per km, shown as 0:05:00.
            if (currentLapTimeHoursD > 0)
            {
                lapSpeedD = (currentLapDistanceD / currentLapTimeHoursD);
                screenValues[7] = df21.format(convertSpeed(lapSpeedD));

                Double lapPace = (3600000. / lapSpeedD);
                Long lapPaceL = convertPace(lapPace).longValue();
                screenValues[8] = formatTime(lapPaceL,DECISECONDS);
            }


            // Lap time uses the minutes-limited format, so laps of 99 minutes or more show 99:99.
            screenValues[13] =formatTime(currentLapTimeL,DECISECONDS);

            // Remaining distance over the damped speed, in ms: 3.0 km left at 12 km/h is 0.25 h or
            // 900000 ms, shown as 0:15:00, and Race Time adds elapsed time for a projected finish.
            // At zero speed the division gives infinity, which casts to the largest long and shows
            // 9:99:99; after the finish the value is negative and formatTime shows its absolute
            // value.
            finishTimeL = (long) (((raceDistanceD - distanceTotalD)/speedFromGpsD)*3600000.);
            screenValues[9] = formatTime(finishTimeL,HOURS);
            screenValues[11] = formatTime(finishTimeL+raceTimeL,HOURS);


            // Average speed in km/h over the whole run, e.g. 2.0 km in 600000 ms is 12.0; it is
            // only displayed once raceTimeL is above 0, so the division by zero at the start never
            // reaches the screen.
            double avDoubleD = distanceTotalD / (raceTimeL / (3600. * 1000.));
            if (raceTimeL > 0)
            {
                screenValues[5] = df21.format(convertSpeed(avDoubleD));
                Double avSpeedPace = 3600000. / avDoubleD;
                screenValues[6] =  formatTime(convertPace(avSpeedPace).longValue(),DECISECONDS);
            }


            // The service is started once per running spell and dialogShowingB records it;
            // ContextCompat calls startForegroundService on API 26 and later and startService
            // before that.
            if (!dialogShowingB)
                ContextCompat.startForegroundService(this, new Intent(this, ForegroundServiceHandler.class));
            dialogShowingB = true;
        }
        else
        {
            // On the first tick after timing stops, the service is stopped once and the flag
            // cleared, so later idle ticks do nothing here.
            if (dialogShowingB)
            stopService(new Intent(this, ForegroundServiceHandler.class));
            dialogShowingB = false;
        }
    }

    /**
     * The two selectors passed to formatTime; any value other than DECISECONDS takes the hours
     * branch.
     */
    private static final int DECISECONDS = 4;
    private static final int HOURS = 6;

    /**
     * Turns a millisecond count into H:MM:SS, dropping any fraction of a second; a negative count
     * is shown as its absolute value. E.g. 3723000 gives 1:02:03 and 125999 gives 0:02:05.
     */
    public String formatTime(long millis, int format)
    {
        String hours;
        String minutes;
        String seconds;
        if (millis < 0)
            millis = millis * -1;

        long totalHoursL = millis / 3600000;
        long totalMinutesL = millis / 60000;

        if (format==DECISECONDS)    //H:MM:SS, limited to 99 minutes
        {
            // A count of 99 minutes or more, including the largest long produced by a pace at zero
            // speed, returns the 99:99 placeholder.
            if ((totalHoursL >= 0) & (totalMinutesL < 99))
            {
                millis -= totalHoursL * 3600000;  //1 Hour
                long minutesDelta = millis / 60000;  //1 Minute
                millis -= minutesDelta * 60000;
                long secondsDelta = millis / 1000;

                hours = String.format("%01d", totalHoursL);
                minutes = String.format("%02d", minutesDelta);
                seconds = String.format("%02d", secondsDelta);
                return hours + ":" + minutes + ":" + seconds;
            }
            return "99:99";
        }

        // every other format is H:MM:SS, limited to 99 hours
        if ((totalHoursL >= 0) & (totalHoursL < 99))
        {
            millis -= totalHoursL * 3600000;  //1 Hour
            long minutesDelta = millis / 60000;  //1 Minute
            millis -= minutesDelta * 60000;
            long secondsDelta = millis / 1000;

            // Hours are printed without padding, so 12 hours gives 12:00:00.
            hours = String.format("%01d", totalHoursL);
            minutes = String.format("%02d", minutesDelta);
            seconds = String.format("%02d", secondsDelta);
            return hours + ":" + minutes + ":" + seconds;
        }
        return "9:99:99";
    }

    /**
     * Haversine great-circle distance on a sphere of radius 6371 km; e.g. 0.001 degrees of
     * latitude is about 0.111 km. In test mode the fixes are ignored and the distance covered in
     * one second at testModeSpeedFromGpsD is returned, e.g. 90 km/h gives 0.025 km.
     */
    public Double calculateDistanceKm(double lat1, double lng1, double lat2, double lng2)
    {
        double earthRadius = 6371; //kilometers
        double dLat = Math.toRadians(lat1 - lat2);
        double dLng = Math.toRadians(lng1 - lng2);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *Math.sin(dLng / 2) * Math.sin(dLng / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
        double distanceKm = (earthRadius * c);
        if (distanceKm<0)
            distanceKm=distanceKm*-1;

        if (testModeB)
            distanceKm = testModeSpeedFromGpsD/3600000*1000;
        return (distanceKm);
    }

    /**
     * Any return from the settings or laps screen reloads settings, which reapplies the grid, the
     * visibility of every cell and row, and the km conversion of race and lap length.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        String ComingFrom = data.getStringExtra("ComingFrom");

        readDropdownSettingsFromMemory();

        if (ComingFrom.equals("SelectIndex"))
        {
        }
        else
        timerRunningB = timerRunningB;
    }

    /**
     * Repaints every cell's heading and value from the spinner indexes, shows the status line
     * while there is no usable accuracy, and applies the text size tier. Called on each tick and
     * after a reset, so changed figures appear within a second.
     */
    public void transferValues()
    {

        l1Text.setText(screenHeadings[spinnerL1I]);
        r1Text.setText(screenHeadings[spinnerR1I]);
        l1Value.setText(screenValues[spinnerL1I]);
        r1Value.setText(screenValues[spinnerR1I]);

        l2Text.setText(screenHeadings[spinnerL2I]);
        r2Text.setText(screenHeadings[spinnerR2I]);
        l2Value.setText(screenValues[spinnerL2I]);
        r2Value.setText(screenValues[spinnerR2I]);

        l3Text.setText(screenHeadings[spinnerL3I]);
        r3Text.setText(screenHeadings[spinnerR3I]);
        l3Value.setText(screenValues[spinnerL3I]);
        r3Value.setText(screenValues[spinnerR3I]);

        l4Text.setText(screenHeadings[spinnerL4I]);
        r4Text.setText(screenHeadings[spinnerR4I]);
        l4Value.setText(screenValues[spinnerL4I]);
        r4Value.setText(screenValues[spinnerR4I]);

        l5Text.setText(screenHeadings[spinnerL5I]);
        r5Text.setText(screenHeadings[spinnerR5I]);
        l5Value.setText(screenValues[spinnerL5I]);
        r5Value.setText(screenValues[spinnerR5I]);

        l6Text.setText(screenHeadings[spinnerL6I]);
        r6Text.setText(screenHeadings[spinnerR6I]);
        l6Value.setText(screenValues[spinnerL6I]);
        r6Value.setText(screenValues[spinnerR6I]);

        l7Text.setText(screenHeadings[spinnerL7I]);
        r7Text.setText(screenHeadings[spinnerR7I]);
        l7Value.setText(screenValues[spinnerL7I]);
        r7Value.setText(screenValues[spinnerR7I]);

        l8Text.setText(screenHeadings[spinnerL8I]);
        r8Text.setText(screenHeadings[spinnerR8I]);
        l8Value.setText(screenValues[spinnerL8I]);
        r8Value.setText(screenValues[spinnerR8I]);
        // A null accuracy, meaning no fix has been read yet, or one at or below 0 shows the status
        // message line.
        if (gpsAccuracyN==null)
            statusMessageLine.setVisibility(View.VISIBLE);
            else if (gpsAccuracyN<=0.)
             statusMessageLine.setVisibility(View.VISIBLE);
            else
                statusMessageLine.setVisibility(View.GONE);

        // Tiers 1 to 9 give value and heading sizes of 24/14, 27/17, 30/20, 35/25, 40/28, 45/30,
        // 63/40, 70/60 and 87/70 dip; the blocks are separate ifs whose conditions do not overlap,
        // so exactly one matches any textSizeI.
        if (textSizeI==1)
        {
            l1Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);

            l1Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

            r1Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            r1Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            l2Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            l2Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            r2Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            r2Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            l3Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            l3Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            r3Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            r3Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            l4Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            l4Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            r4Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            r4Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            l5Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            l5Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            r5Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            r5Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            l6Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            l6Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            r6Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            r6Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            l7Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            l7Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            r7Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            r7Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            l8Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            l8Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            r8Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            r8Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        }

        if (textSizeI==2)
        {
            l1Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
            l1Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);

            r1Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            r1Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
            l2Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            l2Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
            r2Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            r2Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
            l3Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            l3Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
            r3Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            r3Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
            l4Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            l4Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
            r4Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            r4Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
            l5Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            l5Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
            r5Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            r5Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
            l6Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            l6Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
            r6Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            r6Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
            l7Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            l7Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
            r7Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            r7Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
            l8Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            l8Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
            r8Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            r8Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
        }

        if (textSizeI==3)
        {


            l1Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            l1Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

            r1Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            r1Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            l2Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            l2Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            r2Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            r2Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            l3Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            l3Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            r3Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            r3Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            l4Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            l4Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            r4Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            r4Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            l5Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            l5Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            r5Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            r5Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            l6Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            l6Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            r6Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            r6Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            l7Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            l7Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            r7Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            r7Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            l8Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            l8Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            r8Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            r8Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
}

        // size 4 is also used for any setting outside 1 to 9
        if ((textSizeI==4) || (textSizeI<1) || (textSizeI>9))
        {
            l1Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
            l1Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);

            r1Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            r1Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
            l2Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            l2Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
            r2Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            r2Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
            l3Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            l3Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
            r3Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            r3Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
            l4Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            l4Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
            r4Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            r4Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
            l5Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            l5Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
            r5Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            r5Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
            l6Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            l6Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
            r6Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            r6Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
            l7Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            l7Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
            r7Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            r7Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
            l8Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            l8Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
            r8Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            r8Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
        }

        if (textSizeI==5)
        {
            l1Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            l1Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);

            r1Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            r1Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            l2Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            l2Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            r2Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            r2Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            l3Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            l3Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            r3Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            r3Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            l4Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            l4Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            r4Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            r4Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            l5Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            l5Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            r5Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            r5Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            l6Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            l6Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            r6Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            r6Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            l7Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            l7Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            r7Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            r7Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            l8Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            l8Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            r8Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            r8Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
}

        if (textSizeI==6)
        {

            l1Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);
            l1Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);

            r1Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            r1Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);
            l2Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            l2Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);
            r2Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            r2Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);
            l3Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            l3Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);
            r3Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            r3Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);
            l4Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            l4Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);
            r4Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            r4Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);
            l5Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            l5Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);
            r5Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            r5Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);
            l6Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            l6Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);
            r6Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            r6Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);
            l7Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            l7Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);
            r7Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            r7Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);
            l8Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            l8Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);
            r8Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            r8Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);
}

        if (textSizeI==7)
        {

            l1Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 63);
            l1Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);

            r1Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            r1Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 63);
            l2Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            l2Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 63);
            r2Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            r2Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 63);
            l3Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            l3Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 63);
            r3Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            r3Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 63);
            l4Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            l4Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 63);
            r4Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            r4Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 63);
            l5Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            l5Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 63);
            r5Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            r5Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 63);
            l6Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            l6Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 63);
            r6Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            r6Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 63);
            l7Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            l7Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 63);
            r7Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            r7Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 63);
            l8Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            l8Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 63);
            r8Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            r8Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 63);
}

        if (textSizeI==8)
        {
            l1Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);
            l1Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
            r1Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
            r1Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);
            l2Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
            l2Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);
            r2Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
            r2Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);
            l3Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
            l3Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);
            r3Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
            r3Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);
            l4Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
            l4Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);
            r4Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
            r4Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);
            l5Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
            l5Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);
            r5Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
            r5Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);
            l6Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
            l6Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);
            r6Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
            r6Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);
            l7Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
            l7Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);
            r7Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
            r7Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);
            l8Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
            l8Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);
            r8Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
            r8Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);

}

        if (textSizeI==9)
        {
            l1Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 87);
            l1Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);
            l2Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);
            l2Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 87);
            r2Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);
            r2Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 87);
            r1Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);
            r1Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 87);
            l3Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);
            l3Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 87);
            r3Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);
            r3Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 87);
            l4Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);
            l4Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 87);
            r4Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);
            r4Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 87);
            l5Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);
            l5Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 87);
            r5Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);
            r5Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 87);
            l6Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);
            l6Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 87);
            r6Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);
            r6Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 87);
            l7Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);
            l7Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 87);
            r7Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);
            r7Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 87);
            l8Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);
            l8Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 87);
            r8Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 70);
            r8Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 87);


        }

    }

    /**
     * Rechecks the advert period on every return to the foreground, hiding the banners while
     * within it and resuming them otherwise, then applies the keep-screen-on choice.
     */
    @Override
    protected void onResume()
    {
        if (advertView1 != null)
        {
            {

                calendar = Calendar.getInstance();
                advertNowDate = calendar.getTime();
                try
                {
                    advertDate.setTime(sharedPref.getLong("advertDate", 0));
                }
                catch (Exception e)
                {}
                timeDifference = advertNowDate.getTime() - advertDate.getTime();

                // Uses the advertDate stored by the banner listeners, so a recent open or close
                // hides the banners on the next resume.
                if (timeDifference<noAdvertDays)
                {
                    advertView1.setVisibility(View.GONE);
                    advertView2.setVisibility(View.GONE);
                }
                else
                    {
                        advertView1.resume();
                        advertView2.resume();
                    }

            }
        }

        // The flag is set or cleared on each resume, and onActivityResult has already reread
        // settings by then, so a changed keep-awake choice takes effect on return from the
        // settings screen.
        if (stopScreenSleepCheckBoxB)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onResume();
    }

    // Polls the location listener once a second and refreshes the display
    private Runnable gpsRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Each tick calls timerProcess first and only then copies the listener's fix,
            // accuracy, altitude and speed, so timerProcess works with the values read on the tick
            // before.
            if (gpsRunnableRunningB)
            {
                timerProcess();
                currentLatitudeD = locationListener.gpsLatitude;
                currentLongditudeD = locationListener.gpsLongitude;
                gpsAccuracyN = locationListener.gpsAccuracy;

                // Accuracy and altitude are scaled by 3.28084, the number of feet in a metre, when
                // elevation is statute.
                if (elevationStatuteB==true)
                    gpsAccuracyN = gpsAccuracyN * 3.28084;
                screenValues[16] = df21.format(gpsAccuracyN);
                altitudeN = locationListener.gpsAltitude;

                if (elevationStatuteB)
                    altitudeN = altitudeN * 3.28084;
                screenValues[17] = df21.format(altitudeN);

                if (testModeB)
                    speedFromGpsD = testModeSpeedFromGpsD;
                else
                    speedFromGpsD = locationListener.gpsSpeedKmph;

                // The damped speed drives both the displayed speed and pace and the remaining-time
                // projection in timerProcess on the next tick.
                speedFromGpsD = dampSpeed(speedFromGpsD);

                screenValues[1] = df21.format(convertSpeed(speedFromGpsD));

                Double speedPace;

                // Pace in ms per km from km/h; at 0 km/h this is infinity, which becomes the
                // largest long and shows as 99:99.
                speedPace = 3600000. / speedFromGpsD;
                screenValues[2] = formatTime(convertPace(speedPace).longValue(),DECISECONDS);

                transferValues();
                // Reposting from inside run keeps the loop going; onDestroy removes the pending
                // post to end it.
                gpsHandler.postDelayed(this, gpsRunnableDelayI);
            }
        }
    };

    /**
     * Called on every onStart. On Android 10 and later it first asks for background location
     * through an explanation dialog; then it asks for fine location if missing; where the needed
     * permission is held it registers the GPS listener once; finally it offers the location
     * settings screen if GPS is off. Several of these dialogs can open from one call.
     */
    protected void aquireGPS()
    {
        // androidVersion comes from the release string parsed in onCreate, which runs before
        // onStart.
        if (androidVersion >=10.0)
        {
            // The permission request itself is made only from the Yes button, and
            // onRequestPermissionsResult registers the listener when the answer comes back.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED)
            {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                alertBuilder.setMessage("This app collects location data to enable the logging of you distance and speed, even when the app is closed or not in use. " +
                        "The app does not share location data as the data is only for your use within the app for your records and statistics " +
                        "This app requires background location access so that it can log your race speed and distance during your race while the screen is locked or while you are " +
                        "using other apps. " +
                        "This app only accesses your location while the timer is running and it does not access your location information if the app is not in use. " +
                        "Select \"Yes\" and on the next screen select \"Allow all the time\". This can be changed in phone settings. " +
                        "The app can be used without background location but you will need to keeep it on the screen and the screen on the whole time so that it can check your speed and distance. " +
                        "MSG5").setCancelable(false).setPositiveButton("YES", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id)
                    {
                        ActivityCompat.requestPermissions(MainActivity.this,new String[] { android.Manifest.permission.ACCESS_BACKGROUND_LOCATION},MY_PERMISSIONS_REQUEST_ACESS_BACKGROUND_LOCATION);
                    }
                });

                // No closes this dialog and shows a second one explaining that background use will
                // not work; no permission request is made.
                alertBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                        AlertDialog.Builder alertBuilder2 = new AlertDialog.Builder(MainActivity.this);
                        alertBuilder2.setMessage("Background location access is not granted so the app will not work while the screen is locked or while you are " +
                                "using other apps. If you would like to grant this permission it can be done from the phone settings. " +
                                "Another way is to uninstall and reinstall the app from the Play Store to initialise the authority request process. " +
                                "MSG6").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener()
                        {
                            public void onClick(final DialogInterface dialog, final int id)
                            {
                            }
                        });
                        final AlertDialog alert2 = alertBuilder2.create();
                        alert2.show();
                    }
                });

                final AlertDialog alert = alertBuilder.create();
                alert.show();
            } //Check background location enabled - android 10 and above only

            else
            {
                // With background access already held, the listener is registered here once;
                // aquireGPSDoneB stops later onStart calls and the fine-location branch below from
                // repeating it.
                if (!aquireGPSDoneB)
                {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
                    aquireGPSDoneB = true;
                }
            }
        }

        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            // Below Android 10 the prompt simply asks; from 10 on it tells the user which option
            // to choose. Both Yes buttons request fine location with the same request code.
            if (androidVersion< 10.0)
                alertBuilder.setMessage("Location permission is not granted do you want to grant it? " +
                        "The app will not work without this as it needs to know your location to log speed and distance. MSG8").setCancelable(false).setPositiveButton("YES", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(final DialogInterface dialog, final int id)
                    {
                            ActivityCompat.requestPermissions(MainActivity.this,new String[] { android.Manifest.permission.ACCESS_FINE_LOCATION},MY_PERMISSIONS_REQUEST_ACESS_FINE_LOCATION);
                    }
                });
            else
                alertBuilder.setMessage("This app requires access to your location to log your race speed and distance. " +
                        "Select \"Yes\". " +
                        "On the next screen select \"Allow only while using the app\". " +
                        "This can be reset in phone settings or by uninstalling and reinstalling the app. " +
                        "MSG9").setCancelable(false).setPositiveButton("YES", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(final DialogInterface dialog, final int id)
                            {
                                ActivityCompat.requestPermissions(MainActivity.this,new String[] { android.Manifest.permission.ACCESS_FINE_LOCATION},MY_PERMISSIONS_REQUEST_ACESS_FINE_LOCATION);
                            }
                        });
            // No closes this dialog and shows a note that location is required; no permission
            // request is made.
            alertBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int id)
                {
                    dialog.cancel();
                    AlertDialog.Builder alertBuilder2 = new AlertDialog.Builder(MainActivity.this);
                    alertBuilder2.setMessage("Location permission is not granted so the app will not work. " +
                            "If you would like to grant this permission it can be done from the phone settings. " +
                            "Another way is to uninstall and reinstall the app from the Play Store to initialise the authority request process. " +
                            "MSG7").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener()
                    {
                        public void onClick(final DialogInterface dialog, final int id)
                        {
                        }
                    });
                    final AlertDialog alert2 = alertBuilder2.create();
                    alert2.show();
                }
            });

            final AlertDialog alert = alertBuilder.create();
            alert.show();
        } //Check fine location enabled
        else
        {
            // Fine location already held registers the listener here, unless the background branch
            // above or an earlier onStart already did.
            if (!aquireGPSDoneB)
            {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
                aquireGPSDoneB = true;
            }
        }

        // Checked regardless of permissions: when the GPS provider is switched off, the user is
        // offered the system location settings.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) == false)
        {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            alertBuilder.setMessage("Location is disabled in your device.The App will not work without GPS Location enabled, would you like to go to the settings screen to enable it? MSG1").setCancelable(false).setPositiveButton("YES", new DialogInterface.OnClickListener()
            {
                public void onClick(final DialogInterface dialog, final int id)
                {
                    // The choice made in the settings screen is not read back here; the next
                    // onStart runs the same checks again.
                    Intent callGPSSettingIntent = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(callGPSSettingIntent);
                }
            });
            alertBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener()
            {
                public void onClick(final DialogInterface dialog, final int id)
                {
                    dialog.cancel();
                }
            });
            final AlertDialog alert = alertBuilder.create();
            alert.show();
        } //check GPS is turned on
    }

    /**
     * Permission and GPS checks run each time the activity becomes visible, before the framework's
     * own onStart handling.
     */
    @Override
    protected void onStart()
    {
        aquireGPS();
        super.onStart();
    }
}
