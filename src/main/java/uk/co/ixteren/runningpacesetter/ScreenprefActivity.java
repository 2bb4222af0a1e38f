/*
 * Lets the user choose an item in each of sixteen spinners, arranged as eight left and right
 * pairs, and keeps those choices in the app's default shared preferences. Each spinner has an int
 * field that carries its position between the widget and storage. On entry, onCreate loads the
 * stored positions into the fields with readFromMemory and then applies them to the spinners with
 * writeToScreen. On leaving by the save button or the back key, readFromScreen copies the spinners
 * back into the fields, writeToMemory commits them, a RESULT_OK intent is set and the activity
 * finishes.
 */
package uk.co.ixteren.runningpacesetter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class ScreenprefActivity extends AppCompatActivity {

    /**
     * The editor is created once in onCreate and reused by writeToMemory and putDouble, so those
     * methods need onCreate to have run first.
     */
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor editor;

    /**
     * Each spinner is paired with an int of the same name plus "I", and that int is also the
     * preference key, for example spinnerL1I is stored under "spinnerL1I".
     */
    private Spinner spinnerL1;
    private int spinnerL1I;
    private Spinner spinnerR1;
    private int spinnerR1I;

    private Spinner spinnerL2;
    private int spinnerL2I;
    private Spinner spinnerR2;
    private int spinnerR2I;

    private Spinner spinnerL3;
    private int spinnerL3I;
    private Spinner spinnerR3;
    private int spinnerR3I;

    private Spinner spinnerL4;
    private int spinnerL4I;
    private Spinner spinnerR4;
    private int spinnerR4I;

    private Spinner spinnerL5;
    private int spinnerL5I;
    private Spinner spinnerR5;
    private int spinnerR5I;

    private Spinner spinnerL6;
    private int spinnerL6I;
    private Spinner spinnerR6;
    private int spinnerR6I;

    private Spinner spinnerL7;
    private int spinnerL7I;
    private Spinner spinnerR7;
    private int spinnerR7I;

    private Spinner spinnerL8;
    private int spinnerL8I;
    private Spinner spinnerR8;
    private int spinnerR8I;

    private ArrayAdapter<String> spinnerL1Adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screenpref);

        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The default preferences are shared across the whole app, so any other screen that reads
        // these same key names sees the values saved here.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPref.edit();

        spinnerL1= this.findViewById(R.id.SpinnerL1);
        spinnerR1 = this.findViewById(R.id.SpinnerR1);

        spinnerL2= this.findViewById(R.id.SpinnerL2);
        spinnerR2 = this.findViewById(R.id.SpinnerR2);

        spinnerL3= this.findViewById(R.id.SpinnerL3);
        spinnerR3 = this.findViewById(R.id.SpinnerR3);

        spinnerL4= this.findViewById(R.id.SpinnerL4);
        spinnerR4 = this.findViewById(R.id.SpinnerR4);

        spinnerL5 = this.findViewById(R.id.SpinnerL5);
        spinnerR5 =  this.findViewById(R.id.SpinnerR5);

        spinnerL6 = this.findViewById(R.id.SpinnerL6);
        spinnerR6 =  this.findViewById(R.id.SpinnerR6);

        spinnerL7 = this.findViewById(R.id.SpinnerL7);
        spinnerR7 =  this.findViewById(R.id.SpinnerR7);

        spinnerL8 = this.findViewById(R.id.SpinnerL8);
        spinnerR8 =  this.findViewById(R.id.SpinnerR8);

        // Loading must come before applying, or every spinner would be set to position 0 from the
        // fields' initial values.
        readFromMemory();
        writeToScreen();

    }
    /**
     * Takes each spinner's current selection index as the value that will be saved, without
     * checking the index.
     */
    private void readFromScreen() {
        spinnerL1I = spinnerL1.getSelectedItemPosition();
        spinnerR1I = spinnerR1.getSelectedItemPosition();

        spinnerL2I = spinnerL2.getSelectedItemPosition();
        spinnerR2I = spinnerR2.getSelectedItemPosition();

        spinnerL3I = spinnerL3.getSelectedItemPosition();
        spinnerR3I = spinnerR3.getSelectedItemPosition();

        spinnerL4I = spinnerL4.getSelectedItemPosition();
        spinnerR4I = spinnerR4.getSelectedItemPosition();

        spinnerL5I = spinnerL5.getSelectedItemPosition();
        spinnerR5I = spinnerR5.getSelectedItemPosition();

        spinnerL6I = spinnerL6.getSelectedItemPosition();
        spinnerR6I = spinnerR6.getSelectedItemPosition();

        spinnerL7I = spinnerL7.getSelectedItemPosition();
        spinnerR7I = spinnerR7.getSelectedItemPosition();

        spinnerL8I = spinnerL8.getSelectedItemPosition();
        spinnerR8I = spinnerR8.getSelectedItemPosition();

    }

    /**
     * Applies each stored index with setSelection, so a stored index has to fall within that
     * spinner's item range.
     */
    private void writeToScreen() {

        spinnerL1.setSelection(spinnerL1I);
        spinnerR1.setSelection(spinnerR1I);

        spinnerL2.setSelection(spinnerL2I);
        spinnerR2.setSelection(spinnerR2I);

        spinnerL3.setSelection(spinnerL3I);
        spinnerR3.setSelection(spinnerR3I);

        spinnerL4.setSelection(spinnerL4I);
        spinnerR4.setSelection(spinnerR4I);

        spinnerL5.setSelection(spinnerL5I);
        spinnerR5.setSelection(spinnerR5I);

        spinnerL6.setSelection(spinnerL6I);
        spinnerR6.setSelection(spinnerR6I);

        spinnerL7.setSelection(spinnerL7I);
        spinnerR7.setSelection(spinnerR7I);

        spinnerL8.setSelection(spinnerL8I);
        spinnerR8.setSelection(spinnerR8I);

    }

    /**
     * Any key that is absent, as on the first run, yields 0, so that spinner selects its first
     * item. If getInt throws, for example because a key holds a non-int value, the exception is
     * swallowed and the fields keep their earlier values.
     */
    public void readFromMemory() {
        try {

            spinnerL1I =sharedPref.getInt("spinnerL1I", 0);
            spinnerR1I =sharedPref.getInt("spinnerR1I", 0);

            spinnerL2I =sharedPref.getInt("spinnerL2I", 0);
            spinnerR2I =sharedPref.getInt("spinnerR2I", 0);

            spinnerL3I =sharedPref.getInt("spinnerL3I", 0);
            spinnerR3I =sharedPref.getInt("spinnerR3I", 0);

            spinnerL4I =sharedPref.getInt("spinnerL4I", 0);
            spinnerR4I =sharedPref.getInt("spinnerR4I", 0);

            spinnerL5I =sharedPref.getInt("spinnerL5I", 0);
            spinnerR5I =sharedPref.getInt("spinnerR5I", 0);

            spinnerL6I =sharedPref.getInt("spinnerL6I", 0);
            spinnerR6I =sharedPref.getInt("spinnerR6I", 0);

            spinnerL7I =sharedPref.getInt("spinnerL7I", 0);
            spinnerR7I =sharedPref.getInt("spinnerR7I", 0);

            spinnerL8I =sharedPref.getInt("spinnerL8I", 0);
            spinnerR8I =sharedPref.getInt("spinnerR8I", 0);

        } catch (Exception ex) {}

    }


    /**
     * Stages all sixteen ints in the shared editor and persists them only when commit runs. It
     * must follow readFromScreen so that the fields hold the on-screen choices.
     */
    private void writeToMemory() {
        try{

            editor.putInt("spinnerL1I", spinnerL1I);
            editor.putInt("spinnerR1I", spinnerR1I);

            editor.putInt("spinnerL2I", spinnerL2I);
            editor.putInt("spinnerR2I", spinnerR2I);

            editor.putInt("spinnerL3I", spinnerL3I);
            editor.putInt("spinnerR3I", spinnerR3I);

            editor.putInt("spinnerL4I", spinnerL4I);
            editor.putInt("spinnerR4I", spinnerR4I);

            editor.putInt("spinnerL5I", spinnerL5I);
            editor.putInt("spinnerR5I", spinnerR5I);

            editor.putInt("spinnerL6I", spinnerL6I);
            editor.putInt("spinnerR6I", spinnerR6I);

            editor.putInt("spinnerL7I", spinnerL7I);
            editor.putInt("spinnerR7I", spinnerR7I);

            editor.putInt("spinnerL8I", spinnerL8I);
            editor.putInt("spinnerR8I", spinnerR8I);

        } catch (Exception ex) {}
        // commit writes synchronously, so the values are stored before finish is called.
        editor.commit();
    }

    /**
     * SharedPreferences has no double type, so the double's raw bits are stored as a long. The
     * value is only staged in the editor and is saved by a later commit.
     */
    public void putDouble(final String key, final double value)  {
        editor.putLong(key, Double.doubleToRawLongBits(value));
    }

    /**
     * The default is passed in as long bits, so an absent key converts back to exactly
     * defaultValue. If reading fails, the catch returns defaultValue too. For example, with a
     * default of 2.5 and no stored key, the method returns 2.5.
     */
    public double getDouble(final String key, final double defaultValue) {
        try {
            return Double.longBitsToDouble(sharedPref.getLong(key, Double.doubleToLongBits(defaultValue)));
        } catch (Exception ex){}
        return defaultValue;
    }

    /**
     * Opens the help screen with request code 1, passing the extras "mode" = "create" and an empty
     * "name".
     */
    public void onHelpButtonClick(View v){

        Intent intent = new Intent(this, ScreenprefhelpActivity.class);
        intent.putExtra("mode",  "create");
        intent.putExtra("name",  "");

        setResult(RESULT_OK, intent);

        startActivityForResult(intent, 1);

    }

    /**
     * Saves the choices, returns RESULT_OK with the "ComingFrom" extra and closes the screen.
     */
    public void onButtonClickSave(View v){

        Intent res = new Intent();
        res.putExtra("ComingFrom", "LetFeesSave");
        setResult(RESULT_OK, res);

        readFromScreen();
        writeToMemory();

        ScreenprefActivity.this.finish();

    }


    /**
     * Behaves the same as the save button, so leaving by the back key also stores the choices
     * instead of discarding them.
     */
    @Override
    public void onBackPressed() {

        Intent res = new Intent();
        res.putExtra("ComingFrom", "LetFeesSave");
        setResult(RESULT_OK, res);

        readFromScreen();
        writeToMemory();

        ScreenprefActivity.this.finish();

    }


}
