/*
 * Reads the main screen after one second of looper time: the heading and value of each shown slot,
 * the status message if shown, and the text of any dialog still showing. It then draws the
 * window's decor view into a bitmap and writes it out as a PNG. The screen-size qualifier fixes
 * the size the picture is drawn at. Native graphics mode makes the canvas draw real pixels.
 */
package uk.co.ixteren.runningpacesetter;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

// Starts the app in its host, as a phone and its user would: `mvn test -Dtest=StartApp`.
// The phone grants the location permissions and has GPS on; the app runs for a second.
// Prints what the main screen shows and saves a picture of it as target/main-screen.png.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        MainActivity activity = launch();
        // One second lets the first fix and refresh run before the screen is read.
        seconds(1);

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("== " + toolbar.getTitle() + " ==");
        for (int line = 1; line <= 8; line++) {
            for (String side : new String[] {"L", "R"}) {
                TextView heading = view(activity, side + line + "Text");
                TextView value = view(activity, side + line + "Value");
                // Hidden slots are skipped, so only the fields of the chosen layout are printed.
                if (heading.isShown()) {
                    System.out.println(heading.getText() + ": " + value.getText());
                }
            }
        }
        TextView status = activity.findViewById(R.id.StatusMessage);
        if (status.isShown()) {
            System.out.println(status.getText());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be closed, hence the isShowing check.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + texts(dialog.getWindow().getDecorView()));
        }

        View screen = activity.getWindow().getDecorView();
        // Uses the laid-out size of the decor view; a width or height of zero would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must exist; the stream is closed even if compress fails, and PNG
        // ignores the quality of 100.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/main-screen.png");
    }

    /**
     * Joins the text of each TextView in depth-first order, each followed by a space. Buttons
     * count as TextViews, and a TextView's children are not visited.
     */
    private String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
