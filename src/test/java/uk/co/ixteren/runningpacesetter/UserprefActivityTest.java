/*
 * Tests the options screen, the screen-settings screen and their help screens, each reached from
 * the main screen by a click and by following the intent it starts. Finished screens do not hand
 * their results back by themselves in the runner, so giveResult passes each result to the screen
 * that started it. The main screen then applies what was saved. receiveResult needs the intent
 * that started the screen to find its request code, so that intent is peeked before follow takes
 * it.
 */
package uk.co.ixteren.runningpacesetter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class UserprefActivityTest extends AppTestBase {

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    // Hands the result of a screen back to the one that started it, as Android does.
    private void giveResult(Activity from, Activity to, Intent started) {
        shadowOf(to).receiveResult(started, Activity.RESULT_OK, shadowOf(from).getResultIntent());
    }

    @Test
    public void optionsShowTheSettingsCorrectBadInputAndTheMainScreenAppliesThem() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        click(main, "Options");
        // peek leaves the intent in place for follow and keeps a copy for giveResult.
        Intent started = shadowOf(main).peekNextStartedActivity();
        UserprefActivity options = follow(main, UserprefActivity.class);
        // The main screen is paused and stopped while options is open, so it can be restarted on
        // return as on a device.
        controller.pause().stop();

        assertEquals("5.000", text(options, R.id.RaceDistance));
        assertEquals("1.000", text(options, R.id.LapDistance));
        assertEquals("0", text(options, R.id.SpeedDampingFactor));
        assertEquals("6", text(options, R.id.TextSize));
        assertTrue(((RadioButton) options.findViewById(R.id.SpeedMetric)).isChecked());
        assertTrue(((CheckBox) options.findViewById(R.id.ConfirmBackCheckBox)).isChecked());

        // Bad entries: a comma for the decimal point, an empty field, and damping and text size
        // above the largest allowed.
        type(options, R.id.RaceDistance, "10,5");
        type(options, R.id.LapDistance, "");
        type(options, R.id.SpeedDampingFactor, "12");
        type(options, R.id.TextSize, "15");
        options.findViewById(R.id.DistanceStatute).performClick();
        options.findViewById(R.id.StopScreenSleepCheckBox).performClick();
        click(options, "Save");

        assertTrue(options.isFinishing());
        // Save corrects the fields on screen: the empty one becomes 0.000, and 12 and 15 are cut
        // to 9.
        assertEquals("0.000", text(options, R.id.LapDistance));
        assertEquals("9", text(options, R.id.SpeedDampingFactor));
        assertEquals("9", text(options, R.id.TextSize));
        // 10,5 is read as 10.5.
        assertEquals(10.5, prefDouble("raceDistanceD"), 0);
        assertEquals(0.0, prefDouble("lapDistanceD"), 0);
        assertEquals(9, prefs().getInt("speedDampingFactorI", 0));
        assertTrue(prefs().getBoolean("distanceStatuteB", false));
        // Picking statute distance turns metric distance off.
        assertFalse(prefs().getBoolean("distanceMetricB", true));
        // The keep-awake box starts checked, so one click turns it off, and the main screen then
        // drops the keep-screen-on flag.
        assertFalse(prefs().getBoolean("stopScreenSleepCheckBoxB", true));

        giveResult(options, main, started);
        // Restarting and resuming bring the main screen back after the result; one second then
        // lets it refresh.
        controller.restart().resume();
        seconds(1);
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Text size 9 draws the first value at 87 dp, turned into pixels with the screen density
        // for the comparison.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 87, main.getResources().getDisplayMetrics()),
                ((TextView) main.findViewById(R.id.L1Value)).getTextSize(), 0.01);
    }

    @Test
    public void eachClearButtonEmptiesAndFocusesItsField() {
        MainActivity main = launch();
        click(main, "Options");
        UserprefActivity options = follow(main, UserprefActivity.class);

        // The Clear buttons are found in view-tree order and matched to the fields in the order
        // listed.
        List<Button> clears = buttons(options.getWindow().getDecorView(), "Clear");
        int[] fields = {R.id.RaceDistance, R.id.LapDistance, R.id.SpeedDampingFactor, R.id.TextSize};
        assertEquals(fields.length, clears.size());
        for (int i = 0; i < fields.length; i++) {
            clears.get(i).performClick();
            assertEquals("", text(options, fields[i]));
            assertTrue(options.findViewById(fields[i]).isFocused());
        }
    }

    @Test
    public void screenSettingsChooseTheFieldOfEachSlot() {
        MainActivity main = launch();
        click(main, "Options");
        Intent toOptions = shadowOf(main).peekNextStartedActivity();
        UserprefActivity options = follow(main, UserprefActivity.class);
        click(options, "Screen Settings");
        Intent toScreen = shadowOf(options).peekNextStartedActivity();
        ScreenprefActivity screen = follow(options, ScreenprefActivity.class);

        for (int line = 1; line <= 8; line++) {
            for (String side : new String[] {"L", "R"}) {
                Spinner spinner = view(screen, "Spinner" + side + line);
                // Each of the sixteen slots offers the 18 headings the main screen uses.
                assertEquals(18, spinner.getCount());
                assertEquals(main.screenHeadings[17], spinner.getItemAtPosition(17));
            }
        }
        Spinner first = screen.findViewById(R.id.SpinnerL1);
        assertEquals("Time", first.getSelectedItem());

        first.setSelection(16);
        ((Spinner) screen.findViewById(R.id.SpinnerL6)).setSelection(0);
        click(screen, "Save");
        assertTrue(screen.isFinishing());
        assertEquals(16, prefs().getInt("spinnerL1I", 0));

        // Results go back up the chain, from screen settings to options and from options to main,
        // and main shows the new headings at once.
        giveResult(screen, options, toScreen);
        click(options, "Save");
        giveResult(options, main, toOptions);
        assertEquals("Accuracy", text(main, R.id.L1Text));
        // A line is hidden as a whole, its heading row and its value row.
        assertEquals(View.GONE, main.findViewById(R.id.Line6Text).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.Line6Value).getVisibility());
    }

    @Test
    public void helpScreensOpenFromTheirSettingsAndBackCloses() {
        MainActivity main = launch();
        click(main, "Options");
        UserprefActivity options = follow(main, UserprefActivity.class);
        click(options, "Help");
        UserprefhelpActivity optionsHelp = follow(options, UserprefhelpActivity.class);
        click(optionsHelp, "Back");
        // Back closes each help screen.
        assertTrue(optionsHelp.isFinishing());

        click(options, "Screen Settings");
        ScreenprefActivity screen = follow(options, ScreenprefActivity.class);
        click(screen, "Help");
        ScreenprefhelpActivity screenHelp = follow(screen, ScreenprefhelpActivity.class);
        click(screenHelp, "Back");
        assertTrue(screenHelp.isFinishing());
    }
}
