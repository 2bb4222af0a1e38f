/*
 * Lists saved lap results read from default preferences under the keys R0, R1 and so on, with at
 * most 100 laps. Each lap row is followed by a "." spacer row, and reading stops at the first
 * "empty" result. An entry under R101 is then appended if present, followed by three spacer rows.
 * SimpleAdapter shows all rows using result_line. Back and the button handler both return
 * RESULT_OK with ComingFrom set to "Laps".
 */
package uk.co.ixteren.runningpacesetter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ResultsActivity extends AppCompatActivity {
    private SharedPreferences sharedPref;

    private String outputS;
    /**
     * Caps the loop at the keys R0 to R99.
     */
    private final int maxLapsI = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ListView listView = findViewById(R.id.listview);
        String[] from = {"col_1"};
        int[] views = {R.id.ResultItem01};
        List<HashMap<String, String>> data = new ArrayList<>();
        // Ends one past the last read index. For example, if R0 to R2 exist, R3 reads as empty,
        // lapNumberI is 4 and the R101 row gets the label Lap:4.
        int lapNumberI = 0;

        for (int i = 0; i < maxLapsI; i++) {
            HashMap<String, String> item = new HashMap<>();
            outputS = readFromMemory(i);
            lapNumberI = i + 1;
            if (outputS == "empty") {
                // Setting i to the cap ends the loop after its increment.
                i = maxLapsI;
            }
            else {
                item.put("col_1", "Lap:" + lapNumberI + "   " + outputS);
                data.add(item);

                item = new HashMap<>();
                item.put("col_1", ".");
                data.add(item);

            }
        }

        // Reads index maxLapsI + 1, which is R101.
        outputS = readFromMemory(maxLapsI + 1);
        if (outputS != "empty") {
            HashMap<String, String> item = new HashMap<>();
            item.put("col_1", "Lap:" + lapNumberI + " " + outputS);
            data.add(item);
        }
        // Three "." rows added as trailing padding.
        for(int r = 0; r < 3; r++) {
            HashMap<String, String> item = new HashMap<>();
            item.put("col_1", ".");
            data.add(item);
        }


        // Maps the "col_1" key to ResultItem01 in each result_line row.
        SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.result_line, from, views);
        listView.setAdapter(adapter);
    }

    public String readFromMemory(int count) {
        String lapDetailsS = "";
        try {
            // Gives "empty" when the key is absent; if getString throws, the result stays "".
            lapDetailsS = sharedPref.getString("R" + count, "empty");
        } catch (Exception ex) {}
        return(lapDetailsS);
    }

    @Override
    public void onBackPressed() {

        // The result tells the caller which screen is returning.
        Intent res = new Intent();
        res.putExtra("ComingFrom", "Laps");
        setResult(RESULT_OK, res);

        ResultsActivity.this.finish();

    }


    public void onButtonClickBack(View v){

        Intent res = new Intent();
        res.putExtra("ComingFrom", "Laps");
        setResult(RESULT_OK, res);

        ResultsActivity.this.finish();


    }
}
