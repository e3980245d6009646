package ru.drarolix.builder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app the way Android launches it, under Robolectric as the host, and prints what the
 * screens show. Not part of the test run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        ShadowLooper.idleMainLooper();
        TextView title = (TextView) menu.getSupportActionBar().getCustomView();
        System.out.println("Title bar: " + title.getText());
        for (int id : menu.ar) {
            System.out.println("  [" + ((Button) menu.findViewById(id)).getText().toString().replace('\n', ' ') + "]");
        }
        System.out.println("Group: " + ((TextView) menu.findViewById(R.id.tvGruppaTestov)).getText());
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null) {
            TextView message = dialog.findViewById(android.R.id.message);
            System.out.println("Dialog: " + message.getText());
        }
        System.out.println("Menu closed by its year check: " + menu.isFinishing());

        menu.findViewById(R.id.buttonGoAhead).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        Konstruktor puzzle = Robolectric.buildActivity(Konstruktor.class, intent).setup().get();
        System.out.println("Puzzle: " + ((TextView) puzzle.findViewById(R.id.tv_NTesta)).getText()
                + ((TextView) puzzle.findViewById(R.id.tv_NN)).getText());
        System.out.println(((TextView) puzzle.findViewById(R.id.tvPodskazka2)).getText());
        StringBuilder pool = new StringBuilder("Pool:");
        ViewGroup words = puzzle.findViewById(R.id.FL_2);
        for (int i = 0; i < words.getChildCount(); i++) {
            pool.append(" [").append(((Button) words.getChildAt(i)).getText()).append(']');
        }
        System.out.println(pool);
        System.out.println(((TextView) puzzle.findViewById(R.id.tv_Statistika)).getText());
    }
}
