/*
 * Drives the main screen from end to end. A run is started with a fix at the origin, and fixes
 * further north are fed while the looper clock moves on; the tests then read the shown values, the
 * saved preferences and the dialogs. The assertions show where data is stored: completed laps
 * under R0, R1 and so on, the part lap under R101, and a stopped session under savedSessionB with
 * its distance under S4. Preferences edited between launches are read by the next launch, so some
 * tests launch once only to write the defaults before overriding them.
 */
package uk.co.ixteren.runningpacesetter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainActivityTest extends AppTestBase {

    /**
     * The fix and one second before Start give the app a position to start from. The Yes answer
     * and one more second let the timer begin, so the run returned is already timing at km 0.
     */
    private MainActivity startRun() {
        MainActivity main = launch();
        fix(0, 2.5f);
        seconds(1);
        click(main, "Start");
        assertEquals("Start timer?", dialogText());
        answer(R.id.YesButton);
        seconds(1);
        return main;
    }

    // The runner reaches this many km north at 9 km/h: the fix is read on one tick and counted on the next.
    private void runTo(double kmNorth) {
        fix(kmNorth, 2.5f);
        seconds(2);
    }

    private void stop(MainActivity main) {
        click(main, "Stop");
        assertEquals("Stop timer?", dialogText());
        answer(R.id.YesButton);
    }

    @Test
    public void firstLaunchWritesDefaultsAndShowsDefaultLayout() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();

        // 23 is the settings version the first launch writes; a lower stored version makes the app
        // write the defaults again, as the damping test shows.
        assertEquals(23, prefs().getInt("firstRun", 0));
        assertEquals(5.0, prefDouble("raceDistanceD"), 0);
        assertEquals(1.0, prefDouble("lapDistanceD"), 0);
        assertEquals("0:00:00", value(main, "Time"));
        assertEquals("00.000", value(main, "Distance"));
        assertEquals("Rem Dist", ((TextView) view(main, "L6Text")).getText().toString());
        assertFalse(view(main, "R6Text").isShown());
        // The status message stays up until a fix arrives; the fix test checks it is hidden after
        // one.
        assertTrue(main.findViewById(R.id.StatusMessage).isShown());
        assertTrue(shadowOf(application.getSystemService(LocationManager.class))
                .getRequestLocationUpdateListeners().contains(main.locationListener));

        // closing the screen lets go of the GPS and ends the once-a-second refresh
        controller.destroy();
        seconds(1);
        assertTrue(shadowOf(application.getSystemService(LocationManager.class))
                .getRequestLocationUpdateListeners().isEmpty());
        // A zero next-task time means nothing is left on the main looper, so destroying the screen
        // also stopped the refresh.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void missingPermissionsAndGpsAreAskedForAndGrantedPermissionStartsGps() {
        // Undoes what givePhone set up, before the screen exists.
        shadowOf(application).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        shadowOf(application.getSystemService(LocationManager.class))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity main = launch();

        List<String> messages = new ArrayList<>();
        AlertDialog fineLocation = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            String message = shadowOf((AlertDialog) dialog).getMessage().toString();
            // Only the last four characters of each message are kept, so the order of the three
            // alerts can be compared.
            messages.add(message.substring(message.length() - 4));
            if (message.endsWith("MSG9")) {
                fineLocation = (AlertDialog) dialog;
            }
        }
        assertEquals(List.of("MSG5", "MSG9", "MSG1"), messages);
        assertTrue(shadowOf(application.getSystemService(LocationManager.class))
                .getRequestLocationUpdateListeners().isEmpty());

        fineLocation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        seconds(1);
        // The test calls the result callback itself with this request code, as the runner does not
        // answer the request.
        assertEquals(55, shadowOf(main).getLastRequestedPermission().requestCode);

        main.onRequestPermissionsResult(55, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("MSG2"));

        // The permission is granted on the phone before the granted result is sent, so any later
        // check of the permission agrees with the result.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.onRequestPermissionsResult(55, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(shadowOf(application.getSystemService(LocationManager.class))
                .getRequestLocationUpdateListeners().contains(main.locationListener));
    }

    @Test
    public void fixesShowSpeedPaceAccuracyAndAltitudeInMetricAndStatute() {
        launch();
        // The first launch above writes the defaults, which this edit then overrides. The slot
        // indexes put Speed, Pace, Accuracy and Altitude on screen (16 is Accuracy), and start
        // confirmation is off.
        prefs().edit().putInt("spinnerL1I", 1).putInt("spinnerR1I", 2)
                .putInt("spinnerL2I", 16).putInt("spinnerR2I", 17).putInt("spinnerL3I", 4).putInt("spinnerR3I", 10)
                .putBoolean("confirmStartCheckBoxB", false).commit();
        MainActivity metric = launch();
        fix(0, 2.5f);
        seconds(1);
        // 2.5 m/s is 9 km/h; a km takes 1000 / 2.5 = 400 s, so the pace is 0:06:40.
        assertEquals("09.0", value(metric, "Speed"));
        assertEquals("0:06:40", value(metric, "Pace"));
        assertEquals("04.0", value(metric, "Accuracy"));
        assertEquals("100.0", value(metric, "Altitude"));
        assertFalse(metric.findViewById(R.id.StatusMessage).isShown());

        prefs().edit().putBoolean("distanceMetricB", false).putBoolean("distanceStatuteB", true)
                .putBoolean("speedMetricB", false).putBoolean("speedStatuteB", true)
                .putBoolean("elevationMetricB", false).putBoolean("elevationStatuteB", true).commit();
        MainActivity statute = launch();
        fix(0, 2.5f);
        seconds(1);
        // 9 km/h is 5.59 mph, shown as 05.6. A mile takes 1609.344 / 2.5 = 643.7 s, shown as
        // 0:10:43.
        assertEquals("05.6", value(statute, "Speed"));
        assertEquals("0:10:43", value(statute, "Pace"));
        assertEquals("13.1", value(statute, "Accuracy"));
        assertEquals("328.1", value(statute, "Altitude"));

        // the race distance of 5 is taken in miles; a mile run leaves four
        click(statute, "Start");
        seconds(1);
        // 1.609344 km is exactly one mile.
        runTo(1.609344);
        assertEquals("01.000", value(statute, "Distance"));
        assertEquals("04.000", value(statute, "Rem Dist"));
    }

    @Test
    public void speedDampingAveragesTheLastReadingsAndNewDefaultsUndampIt() {
        launch();
        prefs().edit().putInt("speedDampingFactorI", 1).commit();
        MainActivity damped = launch();
        fix(0, 2.5f);
        // Three seconds of 2.5 m/s readings leave every reading being averaged at 9 km/h.
        seconds(3);
        assertEquals("09.0", value(damped, "Speed"));
        fix(0, 5.0f);
        seconds(1);
        // With factor 1, the speed shown is the mean of the last two readings: (9 + 18) / 2 = 13.5
        // km/h; a second later both are 18.
        assertEquals("13.5", value(damped, "Speed"));
        seconds(1);
        assertEquals("18.0", value(damped, "Speed"));

        // an older settings version is replaced by the defaults, damping included
        prefs().edit().putInt("firstRun", 22).putInt("speedDampingFactorI", 5).commit();
        MainActivity undamped = launch();
        assertEquals(0, prefs().getInt("speedDampingFactorI", -1));
        fix(0, 5.0f);
        seconds(1);
        // With the default damping of 0, the new reading is shown at once.
        assertEquals("18.0", value(undamped, "Speed"));
    }

    @Test
    public void formatTimeLimitsEachFormat() {
        MainActivity main = launch();
        int deciseconds = 4;
        int hours = 6;
        // 307,000 ms is 5 min 7 s.
        assertEquals("0:05:07", main.formatTime(307_000, deciseconds));
        assertEquals("1:38:59", main.formatTime(5_939_000, deciseconds));
        // 5,939,000 ms is 98 min 59 s. At 99 minutes this format gives 99:99.
        assertEquals("99:99", main.formatTime(5_940_000, deciseconds));
        // A negative time is shown by its size: 3,723,000 ms is 1 h 2 min 3 s.
        assertEquals("1:02:03", main.formatTime(-3_723_000, hours));
        assertEquals("98:59:59", main.formatTime(356_399_000, hours));
        // 356,399,000 ms is 98:59:59; at 99 hours this format gives 9:99:99.
        assertEquals("9:99:99", main.formatTime(356_400_000, hours));
    }

    @Test
    public void startShowsTheRaceAndSavesEachCompletedLap() {
        MainActivity main = startRun();
        assertEquals("0", value(main, "Laps"));
        // A 5 km race at 2.5 m/s takes 2000 s, which is 0:33:20.
        assertEquals("0:33:20", value(main, "Rem Time"));

        runTo(1.2);
        assertEquals("01.200", value(main, "Distance"));
        assertEquals("03.800", value(main, "Rem Dist"));
        // 3.8 km left at 2.5 m/s takes 1520 s, which is 0:25:20.
        assertEquals("0:25:20", value(main, "Rem Time"));
        assertEquals("1", value(main, "Laps"));
        // With 1 km laps, 1.2 km is one lap done and 0.2 into the next, which leaves 0.8.
        assertEquals("00.200", value(main, "Lap Dist"));
        assertEquals("00.800", value(main, "Lap Dst Rem"));
        // A lap is saved as soon as it is completed; after one lap only R0 exists.
        assertTrue(prefs().getString("R0", "").startsWith("Lap Dist:01.000   Time:"));
        assertNull(prefs().getString("R1", null));
    }

    @Test
    public void stopSavesTheSessionAndThePartLap() {
        MainActivity main = startRun();
        runTo(0.3);
        stop(main);

        assertTrue(prefs().getBoolean("savedSessionB", false));
        assertEquals("00.300", prefs().getString("S4", ""));
        // The unfinished lap at Stop goes under R101.
        assertTrue(prefs().getString("R101", "").startsWith("Lap Dist:00.300   Time:"));
        runTo(0.9);
        // Fixes after Stop do not add to the distance.
        assertEquals("00.300", value(main, "Distance"));
    }

    @Test
    public void resetClearsValuesLapsAndSession() {
        MainActivity main = startRun();
        runTo(1.2);
        stop(main);

        click(main, "Reset");
        assertEquals("Rest Results?", dialogText());
        answer(R.id.YesButton);
        assertEquals("00.000", value(main, "Distance"));
        assertEquals("0", value(main, "Laps"));
        assertFalse(prefs().getBoolean("savedSessionB", true));
        assertNull(prefs().getString("R0", null));
        assertNull(prefs().getString("R101", null));
    }

    @Test
    public void answeringNoOrTurningConfirmationOffDecidesWhetherTheTimerMoves() {
        MainActivity asked = launch();
        click(asked, "Start");
        answer(R.id.NoButton);
        seconds(1);
        // Answering No to Start leaves the timer's service unstarted.
        assertNull(shadowOf(application).getNextStartedService());

        click(asked, "Start");
        answer(R.id.YesButton);
        seconds(1);
        click(asked, "Stop");
        answer(R.id.NoButton);
        seconds(1);
        assertNull(shadowOf(application).getNextStoppedService());
        // Answering No to Stop keeps the service running and saves no session.
        assertFalse(prefs().getBoolean("savedSessionB", false));
        stop(asked);
        click(asked, "Reset");
        answer(R.id.NoButton);
        // Answering No to Reset keeps the saved session.
        assertTrue(prefs().getBoolean("savedSessionB", false));

        prefs().edit().putBoolean("confirmStartCheckBoxB", false).putBoolean("confirmStopCheckBoxB", false)
                .putBoolean("confirmResetCheckBoxB", false).commit();
        // Clears the recorded dialogs, so the last check sees only what the unasked screen might
        // have shown.
        ShadowDialog.reset();
        MainActivity unasked = launch();
        click(unasked, "Start");
        click(unasked, "Stop");
        assertTrue(prefs().getBoolean("savedSessionB", false));
        click(unasked, "Reset");
        assertFalse(prefs().getBoolean("savedSessionB", true));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void screenLockIgnoresEveryButton() {
        MainActivity main = startRun();
        ((Switch) main.findViewById(R.id.ScreenLock)).setChecked(true);
        Dialog startDialog = dialog();

        for (String button : new String[] {"Start", "Stop", "Reset", "Options", "Laps"}) {
            click(main, button);
        }
        assertEquals(startDialog, dialog());
        assertNull(shadowOf(main).getNextStartedActivity());
        seconds(1);
        assertNull(shadowOf(application).getNextStoppedService());
    }

    @Test
    public void backLeavesARunningTimerInTheBackgroundAndClosesAStoppedScreen() {
        MainActivity running = startRun();
        running.onBackPressed();
        assertEquals("Leave Running in Background?", dialogText());
        answer(R.id.YesButton);
        assertFalse(dialog().isShowing());
        // Yes closes the dialog without finishing the screen, so the run goes on.
        assertFalse(running.isFinishing());

        MainActivity stopped = launch();
        stopped.onBackPressed();
        // With the timer stopped, back finishes the screen without asking.
        assertTrue(stopped.isFinishing());
    }

    @Test
    public void aStoppedSessionIsShownAgainAndGoesOn() {
        MainActivity first = startRun();
        runTo(1.2);
        stop(first);
        String time = value(first, "Time");
        String firstLap = prefs().getString("R0", null);

        // A new launch shows the stopped session again from the preferences.
        MainActivity second = launch();
        assertEquals("01.200", value(second, "Distance"));
        assertEquals("1", value(second, "Laps"));
        assertEquals(time, value(second, "Time"));

        // The restored position is given before Start, so only the 0.5 km from 1.2 to 1.7 is
        // added, making 01.700.
        fix(1.2, 2.5f);
        seconds(1);
        click(second, "Start");
        answer(R.id.YesButton);
        seconds(1);
        runTo(1.7);
        assertEquals("01.700", value(second, "Distance"));
        assertEquals("1", value(second, "Laps"));
        assertEquals("00.700", value(second, "Lap Dist"));

        // the lap completed after the restore goes under the next line, not over lap 1
        runTo(2.2);
        assertEquals(firstLap, prefs().getString("R0", null));
        // At 2.2 km the second lap is done and goes under R1, while R0 keeps lap 1.
        assertTrue(prefs().getString("R1", "").startsWith("Lap Dist:01.000"));
    }

    @Test
    public void lapsListTheSavedLapsEndingWithThePartLap() {
        MainActivity main = startRun();
        // Two full laps and 0.6 km into a third, which Stop saves as the part lap.
        for (double km : new double[] {1.2, 2.2, 2.6}) {
            runTo(km);
        }
        stop(main);
        click(main, "Laps");
        ResultsActivity laps = follow(main, ResultsActivity.class);

        ListView list = laps.findViewById(R.id.listview);
        // Each lap row is followed by a row starting with a dot; the part lap is the fifth row,
        // and three dot rows end the list of eight.
        String[] expected = {"Lap:1   Lap Dist:01.000   Time:", ".", "Lap:2   Lap Dist:01.000   Time:", ".",
                "Lap:3 Lap Dist:00.600   Time:", ".", ".", "."};
        assertEquals(expected.length, list.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) {
            assertTrue(((Map<?, ?>) list.getAdapter().getItem(i)).get("col_1").toString().startsWith(expected[i]));
        }
        click(laps, "Back");
        assertTrue(laps.isFinishing());
        // Back hands a result to the starter, with Laps in its ComingFrom extra.
        assertEquals("Laps", shadowOf(laps).getResultIntent().getStringExtra("ComingFrom"));

        click(main, "Options");
        UserprefActivity options = follow(main, UserprefActivity.class);
        click(options, "Laps");
        // The laps screen can also be reached from the options screen.
        follow(options, ResultsActivity.class);
    }

    @Test
    public void advertsWaitForTheNoAdvertPeriod() {
        MainActivity inside = launch();
        // Within the no-advert period, both advert views are hidden and no advert screen is
        // started.
        assertEquals(View.GONE, inside.findViewById(R.id.AdvertView1).getVisibility());
        assertEquals(View.GONE, inside.findViewById(R.id.AdvertView2).getVisibility());
        assertNull(shadowOf(inside).getNextStartedActivity());

        // a race distance of 1,2,3,4,5 in the options sets the advert date back
        click(inside, "Options");
        UserprefActivity options = follow(inside, UserprefActivity.class);
        ((android.widget.EditText) options.findViewById(R.id.RaceDistance)).setText("1,2,3,4,5");
        // Save writes the options, and the next launch finds the advert date already passed.
        click(options, "Save");

        MainActivity past = launch();
        assertEquals(View.VISIBLE, past.findViewById(R.id.AdvertView1).getVisibility());
        assertEquals(View.VISIBLE, past.findViewById(R.id.AdvertView2).getVisibility());
        // Past the period, both advert views show and the main screen starts the advert screen.
        Advert1Activity advert = follow(past, Advert1Activity.class);

        long before = java.util.Calendar.getInstance().getTimeInMillis();
        listener(advert.findViewById(R.id.AdvertView)).onAdOpened();
        // Opening an advert stores the current time as the advert date, which starts a new
        // no-advert period, as the next launch shows.
        assertTrue(prefs().getLong("advertDate", 0) >= before);
        listener(advert.findViewById(R.id.AdvertView)).onAdClosed();
        assertTrue(advert.isFinishing());

        MainActivity after = launch();
        assertEquals(View.GONE, after.findViewById(R.id.AdvertView1).getVisibility());
        // Built without an intent, the advert screen still closes on Back.
        Advert1Activity again = Robolectric.buildActivity(Advert1Activity.class).setup().get();
        click(again, "Back");
        assertTrue(again.isFinishing());
    }

    /**
     * Reads the private adListener field, since AdView offers no getter; any reflection failure
     * fails the test.
     */
    private com.google.android.gms.ads.AdListener listener(View adView) {
        try {
            java.lang.reflect.Field field = adView.getClass().getDeclaredField("adListener");
            field.setAccessible(true);
            return (com.google.android.gms.ads.AdListener) field.get(adView);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theTimerRunsAForegroundServiceWithItsNotification() {
        MainActivity main = startRun();
        assertNotNull(application.getSystemService(NotificationManager.class).getNotificationChannel("CHANNEL_ID01"));
        Intent started = shadowOf(application).getNextStartedService();
        assertEquals(ForegroundServiceHandler.class.getName(), started.getComponent().getClassName());

        // The runner records the start but does not run the service, so it is built from that
        // intent and its start command is run here.
        ForegroundServiceHandler service = Robolectric.buildService(ForegroundServiceHandler.class, started)
                .create().startCommand(0, 1).get();
        ShadowService shadow = shadowOf(service);
        assertEquals("CHANNEL_ID01", shadow.getLastForegroundNotification().getChannelId());
        assertFalse(shadow.isForegroundStopped());

        stop(main);
        seconds(1);
        // Stopping the timer stops the service.
        assertEquals(ForegroundServiceHandler.class.getName(),
                shadowOf(application).getNextStoppedService().getComponent().getClassName());
    }
}
