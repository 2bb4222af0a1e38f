/*
 * Sets up each Robolectric test with a phone that has the location permissions and GPS on, then
 * lets the test drive the app the way a user and the phone would. A test launches the main screen,
 * follows any screen it starts, moves the main looper's clock forward, feeds GPS fixes through the
 * shadow LocationManager and taps buttons by their text. No time passes unless seconds is called,
 * so the app's posted work runs only then. Screen values are read by pairing each shown heading
 * view, L1Text to R8Text, with its Value view.
 */
package uk.co.ixteren.runningpacesetter;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

// What the tests share: the phone's permissions and GPS, its clock, its fixes and the user's taps.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Latitude of the zero-km point; fix places the runner due north of it, so the distance run is
     * the latitude change alone.
     */
    static final double START_LATITUDE = 51.5;

    Application application;

    /**
     * Runs before every test method, so a test that wants permissions or GPS off must undo them
     * itself before launching.
     */
    @Before
    public void givePhone() {
        application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        shadowOf(application.getSystemService(LocationManager.class))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    MainActivity launch() {
        // setup() runs create, start, postCreate and resume and makes the window visible, so the
        // activity's listeners are in place when it returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // Builds the activity that the given one started last, as Android would.
    <T extends Activity> T follow(Activity from, Class<T> type) {
        // Takes the next started intent and removes it, so a second follow from the same activity
        // reads the one after; with nothing started the intent is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        // The screen is built from the very intent that was started, so its extras reach the new
        // activity as they would on a device.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    void seconds(int count) {
        // Moves the paused main looper's clock forward and runs every task due by then; this is
        // how the app's timed work happens in a test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(count));
    }

    // A GPS fix this many km north of the start, moving at the given speed.
    void fix(double kmNorth, float metresPerSecond) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // Arc length over the mean Earth radius in km gives the change in radians: 1.2 km is 1.2 /
        // 6371 rad, about 0.0108 degrees.
        location.setLatitude(START_LATITUDE + Math.toDegrees(kmNorth / 6371));
        location.setLongitude(0.0);
        // Fixed at 4 m accuracy and 100 m altitude, so tests can check them: 04.0 and 100.0 in
        // metric, or 13.1 and 328.1 in feet.
        location.setAccuracy(4.0f);
        location.setAltitude(100.0);
        location.setSpeed(metresPerSecond);
        location.setTime(System.currentTimeMillis());
        shadowOf(application.getSystemService(LocationManager.class)).simulateLocation(location);
    }

    SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(application);
    }

    double prefDouble(String key) {
        // Doubles are stored as their long bits; a missing key reads as 0 bits, which is 0.0.
        return Double.longBitsToDouble(prefs().getLong(key, 0));
    }

    void click(Activity activity, String text) {
        // Clicks the first match in depth-first order; with no match, get(0) throws
        // IndexOutOfBoundsException.
        buttons(activity.getWindow().getDecorView(), text).get(0).performClick();
    }

    List<Button> buttons(View view, String text) {
        List<Button> found = new ArrayList<>();
        // A button's own match is added before its children's, which keeps the list in depth-first
        // order.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            found.add((Button) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(buttons(((ViewGroup) view).getChildAt(i), text));
            }
        }
        return found;
    }

    Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    String dialogText() {
        // Works only for dialogs whose layout has a textDialog view.
        return ((TextView) dialog().findViewById(R.id.textDialog)).getText().toString();
    }

    void answer(int button) {
        dialog().findViewById(button).performClick();
    }

    // The value shown under a heading of the main screen, or null when no shown field has that heading.
    String value(MainActivity activity, String heading) {
        // Scans eight lines with a left and a right slot each, left before right, and returns the
        // first shown heading that matches.
        for (int line = 1; line <= 8; line++) {
            for (String side : new String[] {"L", "R"}) {
                TextView text = view(activity, side + line + "Text");
                // isShown is false when the view or any parent is hidden, so a field on a hidden
                // line reads as null.
                if (text.isShown() && heading.contentEquals(text.getText())) {
                    return ((TextView) view(activity, side + line + "Value")).getText().toString();
                }
            }
        }
        return null;
    }

    <T extends View> T view(Activity activity, String idName) {
        // Ids are looked up by name so loops can build names such as L3Value; an unknown name
        // gives id 0, and findViewById then returns null.
        return activity.findViewById(activity.getResources().getIdentifier(idName, "id", activity.getPackageName()));
    }
}
