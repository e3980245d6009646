/*
 * Prints what the screens show instead of asserting: the title bar, each test button label, the
 * group text, the latest toast and dialog, and whether the menu is finishing. It then opens the
 * first puzzle from that menu and prints its test number, task counter, hint, pool words and
 * statistics line.
 */
package ru.drarolix.builder;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app the way Android launches it, under Robolectric as the host, and prints what the
 * screens show. Not part of the test run: mvn -B test -Dtest=StartApp
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        Menu menu = startMenu().get();
        // The title is the action bar's custom view, read as a TextView.
        TextView title = (TextView) menu.getSupportActionBar().getCustomView();
        System.out.println("Title bar: " + title.getText());
        for (int id : menu.ar) {
            // Line breaks in labels are flattened so each button prints on one line.
            System.out.println("  [" + ((Button) menu.findViewById(id)).getText().toString().replace('\n', ' ') + "]");
        }
        System.out.println("Group: " + ((TextView) menu.findViewById(R.id.tvGruppaTestov)).getText());
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No dialog may have been shown, so the message is printed only when one exists.
        if (dialog != null) {
            TextView message = dialog.findViewById(android.R.id.message);
            System.out.println("Dialog: " + message.getText());
        }
        System.out.println("Menu closed by its year check: " + menu.isFinishing());

        Konstruktor puzzle = openPuzzle(menu).get();
        System.out.println("Puzzle: " + ((TextView) puzzle.findViewById(R.id.tv_NTesta)).getText()
                + ((TextView) puzzle.findViewById(R.id.tv_NN)).getText());
        System.out.println(((TextView) puzzle.findViewById(R.id.tvPodskazka2)).getText());
        StringBuilder pool = new StringBuilder("Pool:");
        ViewGroup words = puzzle.findViewById(R.id.FL_2);
        for (int i = 0; i < words.getChildCount(); i++) {
            // The pool words are read in child order from FL_2.
            pool.append(" [").append(((Button) words.getChildAt(i)).getText()).append(']');
        }
        System.out.println(pool);
        System.out.println(((TextView) puzzle.findViewById(R.id.tv_Statistika)).getText());
    }
}
