/*
 * Shows the runner's stored settings on a portrait screen and saves edits back to the default
 * shared preferences. onCreate loads every value from preferences into fields, then copies the
 * fields into the views. Saving or pressing back runs the opposite path: it reads and repairs the
 * views into the same fields, then writes and commits them. The fields are the only link between
 * the two directions, so each read path must fill them before the following write uses them.
 * Doubles are kept as long bit patterns, and three buttons open other screens.
 */
package uk.co.ixteren.runningpacesetter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.text.DecimalFormat;

public class UserprefActivity extends AppCompatActivity {
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;
    private ArrayAdapter<String> spinnerL1Adapter;
    private InputMethodManager inputManager;

    private EditText raceDistance;
    private EditText lapDistance;
    private EditText speedDampingFactor;
    private EditText textSize;
    private RadioButton distanceMetric;
    private RadioButton distanceStatute;
    private RadioButton speedMetric;
    private RadioButton speedStatute;
    private RadioButton elevationMetric;
    private RadioButton elevationStatute;
    private CheckBox stopScreenSleepCheckBox;
    private CheckBox confirmStartCheckBox;
    private CheckBox confirmStopCheckBox;
    private CheckBox confirmResetCheckBox;
    private CheckBox confirmBackCheckBox;


    private DecimalFormat df23;
    private DecimalFormat df13;

    /**
     * Working copies of every setting, filled by readFromMemory or readFromScreen and used by
     * writeToScreen or writeToMemory. The boxed Double and Boolean fields stay null until one of
     * the read methods runs.
     */
    private Double raceDistanceD;
    private Double lapDistanceD;
    private int speedDampingFactorI;
    private int textSizeI;

    /**
     * Each radio button's state is kept and stored on its own, so a metric/statute pair is saved
     * as two separate booleans rather than one choice.
     */
    private boolean distanceMetricB;
    private boolean distanceStatuteB;
    private boolean speedMetricB;
    private boolean speedStatuteB;
    private boolean elevationMetricB;
    private boolean elevationStatuteB;

    private Boolean stopScreenSleepCheckBoxB;
    private Boolean confirmStartCheckBoxB;
    private Boolean confirmStopCheckBoxB;
    private Boolean confirmResetCheckBoxB;
    private Boolean confirmBackCheckBoxB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userpref);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Set this Activity’s action bar to be the Toolbar.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // One editor is created here and reused by every later write, including putDouble and the
        // special case in readFromScreen.
        editor = sharedPref.edit();

        df23 = new DecimalFormat("#00.000");
        // df13 turns 5.0 into "5.000" and 42.5 into "42.500". The pattern takes its separator from
        // the default locale, so the text may hold a comma, which readFromScreen turns back into a
        // dot before parsing.
        df13 = new DecimalFormat("#0.000");

        this.raceDistance = findViewById(R.id.RaceDistance);
        this.lapDistance = findViewById(R.id.LapDistance);
        this.speedDampingFactor = findViewById(R.id.SpeedDampingFactor);
        this.textSize = findViewById(R.id.TextSize);

        this.distanceMetric = findViewById(R.id.DistanceMetric);
        this.distanceStatute = findViewById(R.id.DistanceStatute);
        this.speedMetric = findViewById(R.id.SpeedMetric);
        this.speedStatute = findViewById(R.id.SpeedStatute);
        this.elevationMetric = findViewById(R.id.ElevationMetric);
        this.elevationStatute = findViewById(R.id.ElevationStatute);

        this.stopScreenSleepCheckBox = findViewById(R.id.StopScreenSleepCheckBox);
        this.confirmStartCheckBox = findViewById(R.id.ConfirmStartCheckBox);
        this.confirmStopCheckBox = findViewById(R.id.ConfirmStopCheckBox);
        this.confirmResetCheckBox = findViewById(R.id.ConfirmResetCheckBox);
        this.confirmBackCheckBox = findViewById(R.id.ConfirmBackCheckBox);

        inputManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE) ;

        // The fields must be loaded before writeToScreen formats and unboxes them, and the views
        // looked up above must already exist.
        readFromMemory();
        writeToScreen();


    } // end onCreate


    /**
     * Copies the views into the fields and repairs bad input in place: text that fails to parse
     * becomes a default both in the field and on screen, and the two integer settings are capped
     * at 9. Must run before writeToMemory, which saves whatever the fields hold.
     */
    private void readFromScreen() {
        double noResult = 0.000000;
        // get userprefs from screen or prefs
        String raceDistanceS = raceDistance.getText().toString();
        // Typing exactly this text stores a fixed long under advertDate and commits at once. After
        // the comma replace below it reads "1.2.3.4.5", which fails to parse, so race distance
        // still ends up 0.
        if (raceDistanceS.equals("1,2,3,4,5")) {
            try {
                editor.putLong("advertDate", 1600000000000L);
            } catch (Exception e) {
            }
            editor.commit();
        }
        // Accepts a comma as decimal mark: "5,5" becomes "5.5" and parses to 5.5. Empty text, as
        // left by the clear buttons, throws and falls to the catch.
        raceDistanceS = raceDistanceS.replace(',', '.');
        try {
            raceDistanceD = Double.parseDouble(raceDistanceS);
        } catch (Exception e) {
            raceDistanceD = noResult;
            raceDistance.setText("0.000");
        }

        String lapDistanceS = lapDistance.getText().toString();
        lapDistanceS = lapDistanceS.replace(',', '.');
        try {
            lapDistanceD = Double.parseDouble(lapDistanceS);
        } catch (Exception e) {
            lapDistanceD = noResult;
            lapDistance.setText("0.000");
        }

        try {
            speedDampingFactorI = Integer.parseInt(speedDampingFactor.getText().toString());
        } catch (Exception e) {
            // Unparsable or empty input becomes 0; a typed 12 passes parsing and is then cut to 9
            // below.
            speedDampingFactorI = 0;
            speedDampingFactor.setText("0");
        }
        if (speedDampingFactorI > 9) {
            speedDampingFactorI = 9;
            speedDampingFactor.setText("9");
        }
        try {
            textSizeI = Integer.parseInt(textSize.getText().toString());
        } catch (Exception e) {
            // Empty or non-numeric text size falls back to 6 here, while a missing preference
            // falls back to 3 in readFromMemory.
            textSizeI = 6;
            textSize.setText("6");
        }
        if (textSizeI > 9) {
            textSizeI = 9;
            textSize.setText("9");
        }

        distanceMetricB = distanceMetric.isChecked();
        distanceStatuteB = distanceStatute.isChecked();
        speedMetricB = speedMetric.isChecked();
        speedStatuteB = speedStatute.isChecked();
        elevationMetricB = elevationMetric.isChecked();
        elevationStatuteB = elevationStatute.isChecked();

        stopScreenSleepCheckBoxB = stopScreenSleepCheckBox.isChecked();
        confirmStartCheckBoxB = confirmStartCheckBox.isChecked();
        confirmStopCheckBoxB = confirmStopCheckBox.isChecked();
        confirmResetCheckBoxB = confirmResetCheckBox.isChecked();
        confirmBackCheckBoxB = confirmBackCheckBox.isChecked();

    }

    /**
     * Pushes the fields into the views; the boxed fields are unboxed or formatted, so a read
     * method must have filled them first.
     */
    private void writeToScreen() {
        raceDistance.setText(df13.format(raceDistanceD));
        lapDistance.setText(df13.format(lapDistanceD));
        speedDampingFactor.setText(String.valueOf(speedDampingFactorI));
        textSize.setText(String.valueOf(textSizeI));

        distanceMetric.setChecked(distanceMetricB);
        distanceStatute.setChecked(distanceStatuteB);
        speedMetric.setChecked(speedMetricB);
        speedStatute.setChecked(speedStatuteB);
        elevationMetric.setChecked(elevationMetricB);
        elevationStatute.setChecked(elevationStatuteB);

        stopScreenSleepCheckBox.setChecked(stopScreenSleepCheckBoxB);
        confirmStartCheckBox.setChecked(confirmStartCheckBoxB);
        confirmStopCheckBox.setChecked(confirmStopCheckBoxB);
        confirmResetCheckBox.setChecked(confirmResetCheckBoxB);
        confirmBackCheckBox.setChecked(confirmBackCheckBoxB);
    }

    /**
     * Loads each setting with its default for a missing key: distances 0, damping 0, text size 3,
     * metric units on, statute off, and all five check boxes on. A thrown exception ends the reads
     * silently, leaving the remaining fields as they were.
     */
    public void readFromMemory() {
        double noResultD = 0;
        try {
            raceDistanceD = getDouble("raceDistanceD", noResultD);
            lapDistanceD = getDouble("lapDistanceD", noResultD);
            speedDampingFactorI = sharedPref.getInt("speedDampingFactorI", 0);
            textSizeI = sharedPref.getInt("textSizeI", 3);

            distanceMetricB = sharedPref.getBoolean("distanceMetricB", true);
            distanceStatuteB = sharedPref.getBoolean("distanceStatuteB", false);
            speedMetricB = sharedPref.getBoolean("speedMetricB", true);
            speedStatuteB = sharedPref.getBoolean("speedStatuteB", false);
            elevationMetricB = sharedPref.getBoolean("elevationMetricB", true);
            elevationStatuteB = sharedPref.getBoolean("elevationStatuteB", false);

            stopScreenSleepCheckBoxB = sharedPref.getBoolean("stopScreenSleepCheckBoxB", true);
            confirmStartCheckBoxB = sharedPref.getBoolean("confirmStartCheckBoxB", true);
            confirmStopCheckBoxB = sharedPref.getBoolean("confirmStopCheckBoxB", true);
            confirmResetCheckBoxB = sharedPref.getBoolean("confirmResetCheckBoxB", true);
            confirmBackCheckBoxB = sharedPref.getBoolean("confirmBackCheckBoxB", true);

        } catch (Exception e) {
        }
    }

    /**
     * Stages every field on the shared editor, then commits synchronously. The commit runs even if
     * a put threw, saving whatever was staged before that point.
     */
    private void writeToMemory() {

        try {
            putDouble("raceDistanceD", raceDistanceD);
            putDouble("lapDistanceD", lapDistanceD);
            editor.putInt("speedDampingFactorI", speedDampingFactorI);
            editor.putInt("textSizeI", textSizeI);

            editor.putBoolean("distanceMetricB", distanceMetricB);
            editor.putBoolean("distanceStatuteB", distanceStatuteB);
            editor.putBoolean("speedMetricB", speedMetricB);
            editor.putBoolean("speedStatuteB", speedStatuteB);
            editor.putBoolean("elevationMetricB", elevationMetricB);
            editor.putBoolean("elevationStatuteB", elevationStatuteB);

            editor.putBoolean("stopScreenSleepCheckBoxB", stopScreenSleepCheckBoxB);
            editor.putBoolean("confirmStartCheckBoxB", confirmStartCheckBoxB);
            editor.putBoolean("confirmStopCheckBoxB", confirmStopCheckBoxB);
            editor.putBoolean("confirmResetCheckBoxB", confirmResetCheckBoxB);
            editor.putBoolean("confirmBackCheckBoxB", confirmBackCheckBoxB);

        } catch (Exception e) {
        }
        editor.commit();
    }

    /**
     * Preferences have no double type, so the value's raw 64-bit pattern is saved as a long;
     * getDouble reverses it, and 5.0 comes back exactly as 5.0.
     */
    public void putDouble(String key, double value) {
        editor.putLong(key, Double.doubleToRawLongBits(value));
    }

    public double getDouble(String key, double defaultValue) {
        //noinspection ConstantConditions
        try {
            // The default is encoded the same way, so a missing key decodes back to defaultValue
            // itself. A key holding a non-long value throws, and the catch also returns the
            // default.
            return Double.longBitsToDouble(sharedPref.getLong(key, Double.doubleToLongBits(defaultValue)));
        } catch (Exception e) {
            return defaultValue;
        }
    }


    // public void invoked when Clear Typed race distance button clicked
    public void onClickClearRaceDistance(View view) {
        // Leaves the field empty; if saved that way, readFromScreen's parse fails and stores 0.
        // Focus and the soft keyboard follow so the user can type straight away.
        raceDistance.setText("");
        raceDistance.requestFocus();
        inputManager.showSoftInput(raceDistance, InputMethodManager.SHOW_IMPLICIT) ;
    }

    // public void invoked when Clear Typed speed damping factor given on screen
    public void onClickClearSpeedDampingFactor(View view) {
        speedDampingFactor.setText("");
        speedDampingFactor.requestFocus();
        inputManager.showSoftInput(speedDampingFactor, InputMethodManager.SHOW_IMPLICIT) ;
    }

    // public void invoked when Clear Typed text Size
    public void onClickClearTextSize(View view) {
        // An empty text size is saved as 6, not 0, because of readFromScreen's fallback.
        textSize.setText("");
        textSize.requestFocus();
        inputManager.showSoftInput(textSize, InputMethodManager.SHOW_IMPLICIT) ;
    }


    // public void invoked when Clear Typed lap distance
    public void onClickClearLapDistance(View view) {
        lapDistance.setText("");
        lapDistance.requestFocus();
        inputManager.showSoftInput(lapDistance, InputMethodManager.SHOW_IMPLICIT) ;
    }


    public void onButtonClickScreenSettings(View view) {
        Intent intent = new Intent(this, ScreenprefActivity.class);
        intent.putExtra("mode", "");
        intent.putExtra("name", "userpref");
        // The same intent also becomes this screen's result, which stays until save or back
        // replaces it with the ComingFrom result.
        setResult(Activity.RESULT_OK, intent);
        this.startActivityForResult(intent, 1);
    }


    public void onButtonClickResults(View view) {
        Intent intent = new Intent(this, ResultsActivity.class);
        intent.putExtra("mode", "");
        intent.putExtra("name", "results");
        setResult(Activity.RESULT_OK, intent);
        this.startActivityForResult(intent, 1);
    }

    // Help button clicked. Start the Userprefhelp activity to provide
    // helpful hints on the user preferences.
    public void onHelpButtonClick(View view) {
        Intent intent = new Intent(this, UserprefhelpActivity.class);
        // Unlike the other two buttons, this one passes mode "create" and an empty name.
        intent.putExtra("mode", "create");
        intent.putExtra("name", "");
        setResult(Activity.RESULT_OK, intent);
        this.startActivityForResult(intent, 1);
    }

    // public void invoked when the Save button is clicked
    // save preferences entered on the screen in shared preferences file
    public void onButtonClickSave(View view) {
        Intent result = new Intent();
        result.putExtra("ComingFrom", "LetFeesSave");
        setResult(Activity.RESULT_OK, result);
        // readFromScreen must come before writeToMemory, otherwise the values loaded at start
        // would be written back unchanged.
        readFromScreen();
        writeToMemory();
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent result = new Intent();
        result.putExtra("ComingFrom", "LetFeesSave");
        setResult(Activity.RESULT_OK, result);
        readFromScreen();
        writeToMemory();
        finish();
    }

} // end UserprefActivity
