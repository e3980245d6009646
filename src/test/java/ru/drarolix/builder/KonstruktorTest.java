/*
 * Robolectric tests of the sentence puzzle. Each test opens Konstruktor from a fresh menu through
 * AppTest, landing on task 1 of 3 of the first test. Words are placed by clicking pool buttons.
 * Tests then check cell texts, text colours, the RedGreen background, Menu's static progress
 * arrays and the "MyPref" results table. The tests named StopsAtTheLicence expect their button to
 * change nothing visible, since the LicenseChecker here answers dontAllow to every check.
 */
package ru.drarolix.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class KonstruktorTest extends AppTest {

    /**
     * A wrong arrangement of task 1: the check is expected to mark the verb in cell 1 red while
     * cell 0 stays dark green.
     */
    static final String[] WRONG = {"I", "works", "in", "a", "bank."};

    static SharedPreferences results(Konstruktor k) {
        // Same file and mode as the activity's results table, read directly so tests see what was
        // written or cleared.
        return k.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }

    @Test
    public void startLoadsTheChosenTest() {
        Konstruktor k = puzzle();
        // The hint line names the theme of the opened test; text() has already turned its
        // non-breaking spaces into spaces.
        assertEquals("Theme: Present Simple   \n( If necessary, please click on the button with the error… )",
                text(k, R.id.tvPodskazka2));
        assertEquals("1/3", text(k, R.id.tv_NN).trim());
        assertEquals("Checked: 0  Score: 0:0  0 s", text(k, R.id.tv_Statistika).trim());
        // Task 1's pool holds seven buttons, but only cells 0 to 4 are visible, so two pool words
        // are extra.
        assertEquals(7, k.FloatL_2.getChildCount());
        assertEquals(View.VISIBLE, cell(k, 4).getVisibility());
        assertEquals(View.INVISIBLE, cell(k, 5).getVisibility());

        // Task 3 has no extra words, so its pool holds only its own five.
        k.findViewById(R.id.buttonBefore).performClick();
        assertEquals(5, k.FloatL_2.getChildCount());
        assertNull(pool(k, "null"));
    }

    @Test
    public void aWordGoesToTheFirstEmptyCellAndBack() {
        Konstruktor k = puzzle();
        // place clicks "I" and then "work", so each lands in the next empty cell: 0, then 1.
        place(k, "I", "work");
        assertEquals("I", cell(k, 0).getText().toString());
        assertEquals("work", cell(k, 1).getText().toString());
        assertEquals(Color.TRANSPARENT, pool(k, "I").getCurrentTextColor());
        // StartTime must be positive once a word has been placed.
        assertTrue(k.StartTime > 0);

        // Clicking a filled cell sends its word back to the pool, and later words shift left:
        // "work" moves to cell 0, cell 1 empties, and "I" turns black again.
        cell(k, 0).performClick();
        assertEquals("work", cell(k, 0).getText().toString());
        assertEquals("", cell(k, 1).getText().toString());
        assertEquals(Color.BLACK, pool(k, "I").getCurrentTextColor());
    }

    @Test
    public void checkMarksAWrongAnswerAndStopsAtTheLicence() {
        Konstruktor k = puzzle();
        place(k, WRONG);
        View check = k.findViewById(R.id.buttonCheck);
        // Expected to mark the errors and record constructorerrors[0][0] for test 0, task 0. Check
        // becomes disabled, and under the refused licence the activity is finishing.
        check.performClick();
        assertEquals(Color.RED, cell(k, 1).getCurrentTextColor());
        assertEquals(k.getColor(R.color.darkGreen), cell(k, 0).getCurrentTextColor());
        assertEquals(k.getColor(R.color.red), colorOf(k.RedGreen));
        assertTrue(Menu.constructorerrors[0][0]);
        assertFalse(check.isEnabled());
        assertTrue(k.isFinishing());
    }

    @Test
    public void nextAndPreviousKeepTheArrangementAndWrap() {
        Konstruktor k = puzzle();
        place(k, WRONG);
        k.findViewById(R.id.buttonCheck).performClick();
        Button next = k.findViewById(R.id.buttonNext);
        Button before = k.findViewById(R.id.buttonBefore);

        // Leaving task 1 and coming back keeps the placed words, the red mark, the used pool
        // button and the red strip.
        next.performClick();
        assertEquals("2/3", text(k, R.id.tv_NN).trim());
        assertEquals("", cell(k, 0).getText().toString());
        before.performClick();
        assertEquals("1/3", text(k, R.id.tv_NN).trim());
        assertEquals("works", cell(k, 1).getText().toString());
        assertEquals(Color.RED, cell(k, 1).getCurrentTextColor());
        assertEquals(Color.TRANSPARENT, pool(k, "works").getCurrentTextColor());
        assertEquals(k.getColor(R.color.red), colorOf(k.RedGreen));

        // Previous from task 1 wraps to 3/3, and next from task 3 wraps back to 1/3.
        before.performClick();
        assertEquals("3/3", text(k, R.id.tv_NN).trim());
        next.performClick();
        assertEquals("1/3", text(k, R.id.tv_NN).trim());
    }

    @Test
    public void rightAnswerStopsAtTheLicence() {
        Konstruktor k = puzzle();
        AlertDialog before = dialog();
        k.findViewById(R.id.buttonRightAnswer).performClick();
        // The latest dialog is the same before and after, so the right-answer button opened no
        // dialog.
        assertSame(before, dialog());
    }

    @Test
    public void taskAgainStopsAtTheLicence() {
        Konstruktor k = puzzle();
        place(k, "I");
        k.findViewById(R.id.buttonAgain).performClick();
        // The placed word is still in cell 0, so the task was not reset.
        assertEquals("I", cell(k, 0).getText().toString());
    }

    @Test
    public void testAgainStopsAtTheLicence() {
        Konstruktor k = puzzle();
        k.findViewById(R.id.buttonTestAgain).performClick();
        // Nothing was started and the activity is not finishing, so Test Again did nothing.
        assertNull(shadowOf(k).getNextStartedActivity());
        assertFalse(k.isFinishing());
    }

    @Test
    public void saveResultStopsAtTheLicence() {
        Konstruktor k = puzzle();
        AlertDialog before = dialog();
        k.findViewById(R.id.buttonSaveResult).performClick();
        assertSame(before, dialog());
        // Nothing reached MyPref, and the activity is expected to be finishing afterwards.
        assertTrue(results(k).getAll().isEmpty());
        assertTrue(k.isFinishing());
    }

    @Test
    public void resultsTableStopsAtTheLicence() {
        Konstruktor k = puzzle();
        AlertDialog before = dialog();
        k.findViewById(R.id.buttonResults).performClick();
        assertSame(before, dialog());
    }

    @Test
    public void clearResultsAsksThenEmptiesTheTable() {
        Konstruktor k = puzzle();
        // A seeded row N0 lets the test tell the negative answer (row kept) from the positive one
        // (file emptied).
        results(k).edit().putString("N0", "Ann").apply();
        k.findViewById(R.id.buttonClearResults).performClick();
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Ann", results(k).getString("N0", ""));

        k.findViewById(R.id.buttonClearResults).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(results(k).getAll().isEmpty());
        assertEquals("The Olympic Results Table is cleared! :)", message(dialog()));
    }

    @Test
    public void backAsksOnlyOnceAWordWasPlaced() {
        Konstruktor fresh = puzzle();
        // Nothing has been placed yet, so Back closes the puzzle without asking.
        fresh.findViewById(R.id.buttonBackFromDesigner).performClick();
        assertTrue(fresh.isFinishing());

        Konstruktor k = puzzle();
        place(k, "I");
        k.findViewById(R.id.buttonBackFromDesigner).performClick();
        AlertDialog ask = dialog();
        assertEquals("Are you sure you want to exit?", message(ask));
        // After a placement, Back asks first: negative keeps the screen, positive finishes it.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(k.isFinishing());
        k.findViewById(R.id.buttonBackFromDesigner).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(k.isFinishing());
    }

    @Test
    public void shuffleShowsAToast() {
        Konstruktor k = puzzle();
        k.findViewById(R.id.buttonShuffle).performClick();
        assertEquals("Smeshat!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onStopTheErrorsGoIntoTheMenuProgress() {
        ActivityController<Konstruktor> puzzle = openPuzzle(startMenu().get());
        place(puzzle.get(), WRONG);
        puzzle.get().findViewById(R.id.buttonCheck).performClick();
        // On stop the errors are expected to reach Pref_Marks_PUZZLE; constructorerrors[0][0] is
        // stored as key E0_0.
        puzzle.pause().stop();
        assertTrue(MenuTest.marks().getBoolean("E0_0", false));
    }

    @Test
    public void sdelatProverkuAnswersTooFewRightAndEndsTheTest() {
        Konstruktor k = puzzle();
        place(k, "I", "work");
        // SdelatProverku is called directly. With two of five cells filled it returns 0 and paints
        // RedGreen with the fixed colour 0xffd6d6d6 instead of red or green.
        assertEquals(0, k.SdelatProverku());
        assertEquals(0xffd6d6d6, colorOf(k.RedGreen));

        place(k, "in", "a", "bank.");
        // Called by hand after the placement; once all five cells are filled, the Proverka text
        // turns dark green.
        k.Enable_Disable_Proverka_Btn();
        assertEquals(k.getColor(R.color.darkGreen), k.Proverka.getCurrentTextColor());
        // A full correct answer returns 1, paints the strip middleGreen1 and leaves the error flag
        // clear. Save Result stays disabled while tasks remain.
        assertEquals(1, k.SdelatProverku());
        assertEquals(k.getColor(R.color.middleGreen1), colorOf(k.RedGreen));
        assertEquals(k.getColor(R.color.darkGreen), cell(k, 4).getCurrentTextColor());
        assertFalse(Menu.constructorerrors[0][0]);
        assertFalse(k.findViewById(R.id.buttonSaveResult).isEnabled());

        for (int task = 2; task <= 3; task++) {
            k.findViewById(R.id.buttonNext).performClick();
            // VseRightSlova holds the current task's right words, so tasks 2 and 3 are solved and
            // the whole test of three is right.
            place(k, k.VseRightSlova);
            k.SdelatProverku();
        }
        // testOver and bufb[0] mark the test as passed: Save Result opens and Again closes.
        assertTrue(k.testOver);
        assertTrue(Menu.bufb[0]);
        assertTrue(k.findViewById(R.id.buttonSaveResult).isEnabled());
        assertFalse(k.findViewById(R.id.buttonAgain).isEnabled());
        // The trailing seconds are cut off because elapsed time varies between runs.
        assertEquals("Checked: All  Score: 3:0", text(k, R.id.tv_Statistika).trim().replaceAll("\\s+\\d+ s$", ""));
    }

    @Test
    public void saveResultFillsTheFirstFreeRowAndReportsAFullTable() {
        Konstruktor k = puzzle();
        k.usr_nameDB[0] = "Ann";
        // With row 0 taken, the result is expected in row 1, the first row whose usr_nameDB is
        // empty; row 2 stays empty.
        k.SaveResult("Bob", "Test1", "3:0", "today");
        assertEquals("Bob", k.usr_nameDB[1]);
        assertEquals("Test1", k.usr_procdb[1]);
        assertEquals("", k.usr_nameDB[2]);

        Arrays.fill(k.usr_nameDB, "Ann");
        // With every name set, nothing is stored and the full-table message is shown.
        k.SaveResult("Eve", "Test1", "3:0", "today");
        assertFalse(Arrays.asList(k.usr_nameDB).contains("Eve"));
        assertEquals("The table is full! You can clear it.", message(dialog()));
    }
}
