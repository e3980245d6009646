/*
 * Shared Robolectric helpers that the menu and puzzle tests extend. startMenu builds and sets up
 * Menu, openPuzzle presses Start and feeds the intent the menu started into Konstruktor, and
 * puzzle chains the two. The other helpers read view texts, dialog messages and backgrounds, and
 * click pool words. Helpers that click through a dialog idle the main looper before returning.
 */
package ru.drarolix.builder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Starts the app as Android does and drives it by its buttons. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static ActivityController<Menu> startMenu() {
        ActivityController<Menu> controller = Robolectric.buildActivity(Menu.class).setup();
        // Runs work posted during setup, so tests see its toasts and dialogs at once.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** Presses Start in the menu and builds the puzzle from the intent that the menu started. */
    static ActivityController<Konstruktor> openPuzzle(Menu menu) {
        menu.findViewById(R.id.buttonGoAhead).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // The puzzle gets the very intent the menu built, so it opens whichever test the menu had
        // selected.
        return Robolectric.buildActivity(Konstruktor.class, intent).setup();
    }

    static Konstruktor puzzle() {
        return openPuzzle(startMenu().get()).get();
    }

    static String text(View parent, int id) {
        // Non-breaking spaces become plain spaces, so expected strings can use ordinary spaces.
        // HTML padding such as HelperUtils' &nbsp; renders as U+00A0.
        return ((TextView) parent.findViewById(id)).getText().toString().replace('\u00a0', ' ');
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the latest dialog and lets the looper deliver the click. */
    static void press(int which) {
        dialog().getButton(which).performClick();
        // Without the idle, work posted by the click would not have run when the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    static String message(AlertDialog dialog) {
        return text(dialog.getWindow().getDecorView(), android.R.id.message);
    }

    static int drawableOf(View view) {
        // Compares the resource id the background was inflated from rather than drawable
        // instances, so selector resources can be checked by R.drawable id.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    static int colorOf(View view) {
        // The cast fails unless the background is a plain ColorDrawable, as the RedGreen strip is
        // expected to be.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /** Clicks the pool's buttons with these words, in this order. */
    static void place(Konstruktor k, String... words) {
        for (String word : words) {
            for (int i = 0; i < k.FloatL_2.getChildCount(); i++) {
                Button b = (Button) k.FloatL_2.getChildAt(i);
                // A text colour of 0 (transparent) marks a word already moved into a cell, so it
                // is skipped. If the pool holds two copies of a word, the second copy is used. A
                // word with no match is passed over silently.
                if (b.getText().toString().equals(word) && b.getCurrentTextColor() != 0) {
                    b.performClick();
                    // Only the first usable match is clicked for each word.
                    break;
                }
            }
        }
    }

    static Button cell(Konstruktor k, int i) {
        // Answer cells are the children of FloatL_1, taken by position.
        return (Button) k.FloatL_1.getChildAt(i);
    }

    static Button pool(Konstruktor k, String word) {
        for (int i = 0; i < k.FloatL_2.getChildCount(); i++) {
            Button b = (Button) k.FloatL_2.getChildAt(i);
            // Matches regardless of colour, unlike place, so used words can also be inspected.
            if (b.getText().toString().equals(word)) return b;
        }
        // null means no button has that text; startLoadsTheChosenTest relies on this to show that
        // no "null" word was added.
        return null;
    }
}
