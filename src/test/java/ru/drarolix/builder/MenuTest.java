/*
 * Robolectric tests of the menu that lists the tests. Menu keeps progress in static fields:
 * openedtest, groupOfErrors, constructorerrors per test and task, bufb and mytests per test, and
 * listState. Being static, these outlive any single Menu instance, so tests seed them directly.
 * saveProgress and stopping write them to Pref_Marks_PUZZLE and Pref_Dop_PUZZLE, and a new start
 * reads them back. Start-up is expected to label every test button, show the refused-licence toast
 * and dialog, and leave the menu finishing. Restarts are detected through a scheduled alarm.
 */
package ru.drarolix.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;

import com.google.android.vending.licensing.Policy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class MenuTest extends AppTest {

    static SharedPreferences marks() {
        // Read through the application context, so values written by any activity of the app are
        // visible here.
        return RuntimeEnvironment.getApplication().getSharedPreferences("Pref_Marks_PUZZLE", Context.MODE_PRIVATE);
    }

    static boolean restartScheduled() {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // A pending alarm is the tests' sign that a restart was scheduled.
        return shadowOf(alarms).getNextScheduledAlarm() != null;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void startLabelsTheTestsRefusesTheLicenceAndClosesOnTheYearCheck() {
        Menu menu = startMenu().get();
        View grid = (View) menu.findViewById(R.id.button66).getParent();
        for (int id : menu.ar) {
            View button = menu.findViewById(id);
            // Each button listed in ar must end within the grid's width and stay clickable.
            assertTrue(button.getRight() <= grid.getWidth() && button.isClickable());
        }
        // A label is "Test N", its stars and title, then a counts line; a fresh test shows "3 0
        // 0".
        assertEquals("Test 1 * Present Simple\n3 0 0", text(menu, R.id.button1));
        assertEquals("Test 35*** Make up questions 4\n3 0 0", text(menu, R.id.button65));
        assertEquals("Word order", text(menu, R.id.button66));
        // The toast carries the code the LicenseChecker here passes to dontAllow.
        assertEquals("NOT LICENSED! Code = " + Policy.NOT_LICENSED, ShadowToast.getTextOfLatestToast());
        assertEquals(menu.getString(R.string.unlicensed_dialog_body), message(dialog()));
        assertTrue(menu.isFinishing());
        assertEquals("Present Simple: I work, she works, he does not work.\nPresent Simple \n( 3 tasks )",
                text(menu, R.id.tvGruppaTestov));
    }

    @Test
    public void selectingATestHighlightsItAndShowsItsGroup() {
        Menu menu = startMenu().get();
        // button5 selects test 5, which belongs to error group 4. It gets the
        // selector_pusto_ot_knopki_2_ drawable, while button1 drops back to
        // selector_pusto_ot_knopki_2.
        menu.findViewById(R.id.button5).performClick();
        assertEquals(5, Menu.openedtest);
        assertEquals(4, Menu.groupOfErrors);
        assertEquals("Past Continuous: I was sleeping when you called.\nPast Continuous \n( 3 tasks )",
                text(menu, R.id.tvGruppaTestov));
        assertEquals(R.drawable.selector_pusto_ot_knopki_2_, drawableOf(menu.findViewById(R.id.button5)));
        assertEquals(R.drawable.selector_pusto_ot_knopki_2, drawableOf(menu.findViewById(R.id.button1)));
    }

    @Test
    public void startOpensThePuzzleForTheSelectedTest() {
        Menu menu = startMenu().get();
        // The id number and the test number differ here: button23 opens test 9.
        menu.findViewById(R.id.button23).performClick();
        Konstruktor k = openPuzzle(menu).get();
        assertEquals("Test: 9", text(k, R.id.tv_NTesta).trim());
        assertTrue(text(k, R.id.tvPodskazka2).startsWith("Theme: Future Perfect"));
    }

    @Test
    public void afterAPuzzleTheButtonShowsItsErrors() {
        ActivityController<Menu> menu = startMenu();
        ActivityController<Konstruktor> puzzle = openPuzzle(menu.get());
        place(puzzle.get(), "I", "works", "in", "a", "bank.");
        puzzle.get().findViewById(R.id.buttonCheck).performClick();
        puzzle.pause().stop();
        // The label shows the error only after the puzzle has stopped and the menu has paused and
        // resumed. The middle count then reads 1.
        menu.pause().resume();
        assertEquals("Test 1 * Present Simple\n3 1 0", text(menu.get(), R.id.button1));
    }

    @Test
    public void clearErrorsAsksThenStopsAtTheExpiryCheckAndRestarts() {
        Menu menu = startMenu().get();
        // A seeded error for test 0, task 0, to see what clearing does to it.
        Menu.constructorerrors[0][0] = true;
        menu.findViewById(R.id.button_Clear_1).performClick();
        AlertDialog ask = dialog();
        assertEquals(menu.getString(R.string.st_clear_1_), message(ask));
        press(AlertDialog.BUTTON_NEGATIVE);
        // A negative answer schedules nothing.
        assertFalse(restartScheduled());

        menu.findViewById(R.id.button_Clear_1).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        // After confirming, the flag stays set in memory and in Pref_Marks_PUZZLE. The wait toast
        // shows and a restart alarm is scheduled.
        assertTrue(Menu.constructorerrors[0][0]);
        assertTrue(marks().getBoolean("E0_0", false));
        assertEquals(menu.getString(R.string.stWait), ShadowToast.getTextOfLatestToast());
        assertTrue(restartScheduled());
    }

    @Test
    public void clearMarksAsksThenDropsPassedMarksAndRestarts() {
        Menu menu = startMenu().get();
        Menu.bufb[0] = true;
        menu.findViewById(R.id.button_Clear_3).performClick();
        press(AlertDialog.BUTTON_NEGATIVE);
        // A negative answer keeps the passed mark and schedules nothing.
        assertTrue(Menu.bufb[0]);
        assertFalse(restartScheduled());

        menu.findViewById(R.id.button_Clear_3).performClick();
        AlertDialog ask = dialog();
        assertEquals(menu.getString(R.string.st_clear_3_), message(ask));
        press(AlertDialog.BUTTON_POSITIVE);
        // Confirming drops bufb[0], writes key R0 and schedules a restart.
        assertFalse(Menu.bufb[0]);
        assertTrue(marks().contains("R0"));
        assertTrue(restartScheduled());
    }

    @Test
    public void helpOpensTheWordOrderPage() {
        Menu menu = startMenu().get();
        menu.findViewById(R.id.button66).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // The help screen is built from the intent button66 started.
        HELP_poryadok_slov help = Robolectric.buildActivity(HELP_poryadok_slov.class, intent).setup().get();
        assertTrue(text(help, R.id.tvHelp).startsWith("Word order in an English sentence"));
    }

    @Test
    public void eachLinkSearchesTheStoreForItsApp() throws Exception {
        Menu menu = startMenu().get();
        // Link buttons in the same order as the app names in apps.
        int[] ids = {R.id.button_goto_Key_to_English_Tenses_DEMO, R.id.button_goto_English_Tests_DEMO,
                R.id.button_goto_English_Sentence_Builder_DEMO, R.id.button_goto_Key_to_English_Tenses,
                R.id.button_goto_English_Sentence_Builder, R.id.button_goto_English_Tests};
        String[] apps = {"Key to English Tenses FREE", "English Tests FREE", "English Sentence Builder FREE",
                "Key to English Tenses", "English Sentence Builder", "English Tests"};
        for (int i = 0; i < ids.length; i++) {
            menu.findViewById(ids[i]).performClick();
            Intent intent = shadowOf(menu).getNextStartedActivity();
            // The short class name starts with a dot because the class lives in the app's own
            // package.
            assertEquals(".Goto_" + apps[i].replace(' ', '_'), intent.getComponent().getShortClassName());
            Activity link = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            Intent store = shadowOf(link).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals(apps[i], store.getData().getQueryParameter("q"));
            assertTrue(link.isFinishing());
        }
    }

    @Test
    public void licenceDialogBuysQuitsAndRetries() {
        Menu menu = startMenu().get();
        // The positive button of the first licence dialog opens this app's store details page.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("http://market.android.com/details?id=ru.drarolix.builder",
                shadowOf(menu).getNextStartedActivity().getDataString());

        // Dialog id 1 shows the retry body.
        menu.showDialog(1);
        AlertDialog retry = dialog();
        assertEquals(menu.getString(R.string.unlicensed_dialog_retry_body), message(retry));
        int toasts = ShadowToast.shownToastCount();
        press(AlertDialog.BUTTON_POSITIVE);
        // Checked again, but the menu is already closing, so the late answer is dropped.
        assertEquals(toasts, ShadowToast.shownToastCount());

        // Negative on the retry dialog closes the menu.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void listModeCyclesItsLabelsAndIsKeptOnStop() {
        // listState is static, so it is reset before start to make the label cycle predictable.
        Menu.listState = 0;
        ActivityController<Menu> controller = startMenu();
        Button list = controller.get().findViewById(R.id.btnListanie);
        int[] labels = {R.string.st_listanie_1, R.string.st_listanie_2, R.string.st_listanie_3,
                R.string.st_listanie_4, R.string.st_listanie_5, R.string.st_listanie_0};
        // Six presses step through labels 1 to 5 and back to 0. The seventh press leaves mode 1,
        // which stopping stores as REJ_LISTANIYA.
        for (int label : labels) {
            list.performClick();
            assertEquals(controller.get().getString(label), list.getText().toString());
        }
        list.performClick();
        controller.pause().stop();
        assertEquals(1, controller.get().getSharedPreferences("Pref_Dop_PUZZLE", Context.MODE_PRIVATE)
                .getInt("REJ_LISTANIYA", -1));
    }

    @Test
    public void backClosesTheMenu() {
        Menu menu = startMenu().get();
        // The Back button finishes the menu.
        menu.findViewById(R.id.buttonBack).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void labelsAreMadeFromTheTestFiles() {
        Menu menu = startMenu().get();
        // Raw labels are HTML: grey "Test N", small red stars, the title, then the task count in
        // braces that extractCount returns.
        assertEquals("<font color='#5e5e5e'>Test 1</font> <font color=\"red\"><small>*</small></font> Present Simple<br />{ 3 }",
                menu.buttonNames[1]);
        assertEquals("<font color='#5e5e5e'>Test 9</font><font color=\"red\"><small>***</small></font> Future Perfect<br />{ 3 }",
                menu.buttonNames[9]);
        assertEquals("3", menu.extractCount(menu.buttonNames[9]));
    }

    @Test
    public void refreshButtonsCountsErrorsAndDoneAndColoursPassedTests() {
        Menu menu = startMenu().get();
        // Index 1 (button2) is passed with one error flag and one mytests flag. Index 2 (button3)
        // is passed with no flags.
        Menu.bufb[1] = true;
        Menu.constructorerrors[1][0] = true;
        Menu.mytests[1][1] = true;
        Menu.bufb[2] = true;
        menu.refreshButtons();
        Button withErrors = menu.findViewById(R.id.button2);
        // The counts line reads tasks, set error flags and set mytests flags, and the passed test
        // with an error gets selector_proshli_test_ploho.
        assertEquals("Test 2 * Past Simple\n3 1 1", withErrors.getText().toString());
        assertEquals(R.drawable.selector_proshli_test_ploho, drawableOf(withErrors));
        Button clean = menu.findViewById(R.id.button3);
        // A passed test with no errors gets a ☑ and selector_proshli_test_horosho. Untouched test
        // 4 keeps the plain selector, and selected test 1 keeps the underscore variant.
        assertEquals("Test 3 * Future Simple\n3 0 0 \u2611", clean.getText().toString());
        assertEquals(R.drawable.selector_proshli_test_horosho, drawableOf(clean));
        assertEquals(R.drawable.selector_pusto_ot_knopki_2, drawableOf(menu.findViewById(R.id.button4)));
        assertEquals(R.drawable.selector_pusto_ot_knopki_2_, drawableOf(menu.findViewById(R.id.button1)));
    }

    @Test
    public void progressIsKeptAcrossARestart() {
        Menu menu = startMenu().get();
        // button21 selects test 7, stored as openedtest 7 and index 6 in the arrays.
        menu.findViewById(R.id.button21).performClick();
        Menu.constructorerrors[6][2] = true;
        Menu.bufb[6] = true;
        // After saving, the statics are wiped, so only a reload from preferences can bring them
        // back on the next start.
        Menu.saveProgress(menu);
        Menu.constructorerrors[6][2] = false;
        Menu.bufb[6] = false;
        Menu.openedtest = 1;

        Menu again = startMenu().get();
        assertEquals(7, Menu.openedtest);
        assertTrue(Menu.constructorerrors[6][2]);
        assertTrue(text(again, R.id.tvGruppaTestov).startsWith("Present Perfect: "));
        // The restored error shows as the middle count of test 7's label.
        assertEquals("Test 7 ** Present Perfect\n3 1 0", text(again, R.id.button21));
    }

    @Test
    public void nobufbsKeepsPassedMarksOnlyWhereErrorsStand() {
        startMenu();
        Menu.bufb[0] = true;
        Menu.bufb[1] = true;
        Menu.constructorerrors[1][3] = true;
        // nobufbs keeps a passed mark only where an error flag stands. Index 0 has no errors and
        // loses its mark. Index 1 has constructorerrors[1][3] and keeps it. Index 2 stays false.
        Menu.nobufbs();
        assertFalse(Menu.bufb[0]);
        assertTrue(Menu.bufb[1]);
        assertFalse(Menu.bufb[2]);
    }
}
