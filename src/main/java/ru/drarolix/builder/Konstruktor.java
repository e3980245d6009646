/*
 * Runs a sentence-building puzzle in which each task's words are loaded from a raw text resource,
 * shuffled into word-bank buttons in FloatL_2, and tapped into the fixed slot buttons of FloatL_1
 * to rebuild the sentence in order. A task line lists the correct words separated by '/', with
 * optional extra words after '|'. onCreate first parses every file in Menu.filenames to warn about
 * bad task counts or over-long tasks, then parses the chosen file into Zadaniya and RightAnswers,
 * wires Next and Prev, and loads task 0 through LoadZadanie. Moving between tasks saves the filled
 * slots as a '/'-joined string in TmpMasZadanieNow, so LoadZadanie can restore them and mark those
 * bank words as used. SdelatProverku compares slots position by position with the correct words
 * and records per-task flags that drive the score, the counter colors and the end-of-test state.
 * The results table lives in the 'MyPref' preferences as 100 rows of four strings.
 */
package ru.drarolix.builder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.flexbox.FlexboxLayout;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

@SuppressWarnings("ALL")
public class Konstruktor extends Activity {
    /**
     * Reassigned from getSharedPreferences("MyPref") by each method that touches the results
     * table, before it is used.
     */
    SharedPreferences prefs;
    /**
     * Test_usr and Score_usr are filled only when a result is saved; Podpis is taken once in
     * onCreate and stored as the fourth column of each saved row.
     */
    String Test_usr, Score_usr, Podpis;
    /**
     * FloatL_1's child buttons come from the layout and are only reordered and retexted, never
     * recreated; FloatL_2's buttons are rebuilt on every LoadZadanie.
     */
    FlexboxLayout FloatL_1, FloatL_2;
    /**
     * Proverka is restyled to show whether a check can be made; RedGreen's background color shows
     * the current task's check outcome and is read back in Enable_Disable_Proverka_Btn.
     */
    Button Proverka, RedGreen;
    String OverTime, OverTimeText;
    /**
     * Words of the current task's saved arrangement, split from TmpMasZadanieNow; for a task never
     * left with filled slots this is a single empty string.
     */
    String NowZadanie[];
    /**
     * Correct words in order for the current task; reassigned by the onCreate validation pass, by
     * LoadZadanie and by IsAnyEmpty.
     */
    String VseRightSlova[];
    /**
     * Correct plus extra words in shuffled order; each bank button's id is its index here, which
     * is how its click handler finds the word.
     */
    String VseRightSlova2[];
    String VseSlova[];
    int resId_from_file;
    BufferedReader oldreader;
    /**
     * Set by a full check and cleared when a needed slot is emptied; while it stays true, removing
     * a word re-highlights the correct prefix.
     */
    Boolean AllZadanieDone = false;
    String[] Zadaniya = new String[50];
    /**
     * Entry is 1 once the task has been checked with every needed slot filled, whether the answer
     * was right or wrong.
     */
    int[] zadanie_resheno = new int[50];
    int[][] zadanie_proverka_resulttsts = new int[50][2]; // [0] - решено верно, [1] - была ошибка
    /**
     * N_zadanie is 1-based, so every array access uses N_zadanie - 1; correct and wrong count
     * tasks, not individual checks.
     */
    int N_zadanie = 1, correct = 0, wrong = 0, Kol_proverok = 0, Kol_zadanii = 0, Kol_reshennih = 0;
    /**
     * Per-task saved slot contents joined by '/'; every entry is set to "" in onCreate before
     * LoadZadanie first splits one.
     */
    String[] TmpMasZadanieNow = new String[50];
    String[] LeftSentences = new String[50];
    String[] RightAnswers = new String[50];
    String Title = "";
    /**
     * Seconds since the epoch at the first word placement; 0 means the timer has not started and
     * GetOverTime reports "0".
     */
    long StartTime = 0;
    /**
     * Set once every task has been checked; afterwards UpdateStatistikaReshenih stops refreshing
     * the statistics line, so the shown time stays fixed.
     */
    boolean testOver = false;


    HelperUtils helper = new HelperUtils();
    /**
     * Preference keys per row, built in onCreate as a letter plus the row index, e.g. row 7 uses
     * N7, T7, O7 and D7.
     */
    String[] key_usr_nameDB = new String[100];
    String[] key_usr_procdb = new String[100];
    String[] key_usr_ballsdb = new String[100];
    String[] key_usr_timedb = new String[100];
    /**
     * In-memory copy of the 100 table rows; an empty name marks a row that SaveResult may fill.
     */
    String[] usr_nameDB = new String[100];
    String[] usr_procdb = new String[100];
    String[] usr_ballsdb = new String[100];
    String[] usr_timedb = new String[100];
    String Name_usr = "";
    /**
     * Kolvo_slov holds the number of '/' characters in the current task; KolPust holds the number
     * of non-empty slots.
     */
    int Kolvo_slov = 0;
    int KolPust = 0;
    /**
     * Set on the first bank tap; from then on leaving the screen asks for confirmation.
     */
    boolean firstclick = false;


    /**
     * Closes at once until a bank word has been tapped; afterwards it asks first, and No only
     * dismisses the dialog.
     */
    public void BackFromDesigner(View v) {

        if (!firstclick) {
            finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to exit?")
                    .setCancelable(false)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {

                                    finish();
                                }
                            })
                    .setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.cancel();
                                }
                            });
            AlertDialog alert = builder.create();

            alert.show();
        }
    }


    /**
     * When HelperUtils.isLocked reports true the pressed view is disabled first, but the check in
     * SdelatProverku still runs.
     */
    public void Check(View v) {
        if (!Menu.licensed) finish();
        if (HelperUtils.isLocked(this)) {
            v.setEnabled(false);
        }
        SdelatProverku();

    }


    public void ClearPref(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // On Yes, clear() removes every entry in 'MyPref', not only the table keys, and a second
        // dialog confirms it.
        builder.setMessage("Are you sure you want to clear the Olympic Results Table? :)")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
                                SharedPreferences.Editor ed = prefs.edit();
                                ed.clear();
                                ed.apply();
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(Konstruktor.this);
                                builder1.setTitle("\"English Puzzle\"")
                                        .setIcon(R.drawable.virgo)
                                        .setCancelable(false)
                                        .setMessage("The Olympic Results Table is cleared! :)")
                                        .setNegativeButton("ОК",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog,
                                                                        int id) {
                                                        dialog.cancel();
                                                    }
                                                });
                                AlertDialog dialog1 = builder1.create();
                                dialog1.show();

                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        });


        AlertDialog alert = builder.create();

        alert.show();
    }


    /**
     * Reloads all 100 rows from preferences and shows one line per row; rows never written read
     * back as empty strings and still produce a line.
     */
    public void GetFromPref(View v) {
        if (HelperUtils.isLocked(this)) {
            return;
        }
        prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        String StrGNomer3 = "";
        String NomerStroki;


        for (int i = 0; i < 100; i++) {
            usr_nameDB[i] = prefs.getString(key_usr_nameDB[i], "");
            usr_procdb[i] = prefs.getString(key_usr_procdb[i], "");
            usr_ballsdb[i] = prefs.getString(key_usr_ballsdb[i], "");
            usr_timedb[i] = prefs.getString(key_usr_timedb[i], "");
            // Columns go through HelperUtils.padRight with widths 11, 7 and 9, and the monospace
            // font set below keeps them aligned.
            NomerStroki =
                    HelperUtils.padRight(usr_nameDB[i], 11)
                            + HelperUtils.padRight(usr_procdb[i], 7)
                            + HelperUtils.padRight(usr_ballsdb[i], 9)
                            + " &nbsp;"
                            + usr_timedb[i] + "<br />";

            StrGNomer3 = StrGNomer3 + NomerStroki;
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("\"English Puzzle\"")
                .setMessage(StrGNomer3)
                .setIcon(R.drawable.virgo)
                .setCancelable(false)
                .setNegativeButton("Ok, \"English Puzzle\"! :)",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        });

        AlertDialog dialog = builder.create();
        dialog.show();
        TextView ttw_MsgBox = dialog.findViewById(android.R.id.message);
        ttw_MsgBox.setTextSize(12);
        ttw_MsgBox.setTypeface(Typeface.MONOSPACE);

        // The message still holds '&nbsp;' and '<br />' markup. It is passed through helper.toHtml
        // and parsed so that markup renders.
        ttw_MsgBox.setText(Html.fromHtml(helper.toHtml(ttw_MsgBox.getText().toString())));


        // Finds the dialog's title TextView by the platform resource name android:id/alertTitle so
        // its text can be shrunk.
        int textViewId = dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
        TextView tv = dialog.findViewById(textViewId);
        tv.setTextSize(12);

    }




    /**
     * Rows are reloaded first so SaveResult sees rows saved in earlier sessions; the name dialog's
     * Ok handler then appends and writes.
     */
    public void PutToPref(View v) {
        if (!Menu.licensed) finish();
        if (HelperUtils.isLocked(this)) {
            return;
        }
        prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        for (int i = 0; i < 100; i++) {
            usr_nameDB[i] = prefs.getString(key_usr_nameDB[i], "");
            usr_procdb[i] = prefs.getString(key_usr_procdb[i], "");
            usr_ballsdb[i] = prefs.getString(key_usr_ballsdb[i], "");
            usr_timedb[i] = prefs.getString(key_usr_timedb[i], "");
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("English Puzzle. To save Test result...");
        alert.setMessage("What is your name? \n(from 3 to 10 alphanumeric characters)");

        final EditText input = new EditText(this);
        alert.setView(input);

        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Ten spaces of padding let substring(0, 10) succeed for short input: "Al" becomes
                // "Al" plus spaces, then "Al" after trim; longer names are cut to 10 characters.
                // Blank input returns without saving.
                Name_usr = input.getText().toString() + "          ";
                if (Name_usr.trim().equals("")) {
                    return;
                }
                Name_usr = (Name_usr.substring(0, 10)).trim();

                // Uses the same 1-based test number as UpdateTestLabel.
                Test_usr = "Test" + (Menu.groupOfErrors + 1);


                String fon = "";
                if (wrong > 0) fon = "<font color='red'>";
                else
                    fon = "<font color='#00ac00'>";

                // Correct count in green, wrong count in red if above zero and green otherwise,
                // then elapsed seconds in blue, padded to widths 2, 2 and 4. OverTime is the value
                // UpdateStatistikaReshenih last computed.
                Score_usr = "<font color='#00ac00'><b>" + HelperUtils.padLeft("" + correct, 2) + "</font>:" + fon + HelperUtils.padRight("" + wrong, 2) + "</b></font>" +
                        "<font color='blue'>" + HelperUtils.padLeft(OverTime, 4) + "</font>";

                SharedPreferences.Editor ed = prefs.edit();
                // On apply the editor's clear is done before its puts, so the file ends up holding
                // exactly the 100 rows from the arrays, and any other keys in 'MyPref' are
                // dropped.
                ed.clear();

                // Fills the first free row of the arrays, or shows a 'table is full' dialog and
                // leaves them unchanged; all rows are written back either way.
                SaveResult(Name_usr, Test_usr, Score_usr, Podpis);

                for (int i = 0; i < 100; i++) {

                    ed.putString(key_usr_nameDB[i], usr_nameDB[i]);
                    ed.putString(key_usr_procdb[i], usr_procdb[i]);
                    ed.putString(key_usr_ballsdb[i], usr_ballsdb[i]);
                    ed.putString(key_usr_timedb[i], usr_timedb[i]);
                }

                // Сохраняем изменения
                ed.apply();
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }

        });

        alert.show();
    }

    /**
     * Joins the correct words with spaces. "".split("/") yields one empty element, giving " ", so
     * the fallback text and the blank title appear only when the split returned no elements, e.g.
     * a task made only of slashes.
     */
    public void RightAnswer(View v) {
        if (HelperUtils.isLocked(this)) return;
        String mesOfRightAnswer = "";
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String title_ttw = " ";
        for (int i = 0; i < VseRightSlova.length; i++) {
            mesOfRightAnswer += VseRightSlova[i] + " ";
        }
        if (mesOfRightAnswer.equals("")) {
            mesOfRightAnswer = " It is easy :) Please think... :) ";
        } else
            title_ttw = "English Puzzle";
        builder.setTitle(title_ttw).setMessage(mesOfRightAnswer)
                .setIcon(R.drawable.virgo)
                .setCancelable(false)
                .setNegativeButton("Ok, English Puzzle! :)",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        });

        AlertDialog dialog = builder.create();
        dialog.show();
        TextView ttw_MsgBox = dialog.findViewById(android.R.id.message);
        ttw_MsgBox.setTextSize(16);
        // The trimmed text is parsed as HTML so markup inside task words renders.
        ttw_MsgBox.setText(Html.fromHtml(helper.toHtml(ttw_MsgBox.getText().toString().trim())));

        int textViewId = dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
        TextView tv = dialog.findViewById(textViewId);
        tv.setTextSize(13);

    }

    public void SmeshatVoprosy(View v) {
        Toast.makeText(getApplicationContext(), "Smeshat!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Forgets the saved arrangement so LoadZadanie marks no bank word as used, and blanks every
     * slot. The task's check flags are kept, so score and counter colors do not change.
     */
    public void TaskAgain(View v) {
        if (HelperUtils.isLocked(this)) return;
        TmpMasZadanieNow[N_zadanie - 1] = "";
        for (int i = 0; i < this.FloatL_1.getChildCount(); i++) {
            Button b_kn2 = findViewById(this.FloatL_1.getChildAt(i).getId());
            b_kn2.setText("");
            b_kn2.setBackgroundResource(R.drawable.selector_pusto_ot_knopki);
        }
        LoadZadanie(N_zadanie - 1);
        UpdateStatistikaReshenih();
        UpdateTv_Click_here_then();
        RedGreen.setBackgroundResource(R.color.gray84);
    }

    /**
     * A fresh instance starts with all per-test arrays empty; static state in Menu is not reset
     * here.
     */
    public void TestAgain(View v) {
        if (HelperUtils.isLocked(this)) return;
        Intent intent = new Intent(this, Konstruktor.class);
        finish();
        startActivity(intent);
    }


    /**
     * Takes a 0-based task index, restores the slots from the saved arrangement and rebuilds the
     * word bank from the correct and extra words.
     */
    public void LoadZadanie(int nomerZadaniya) {

        NowZadanie = TmpMasZadanieNow[nomerZadaniya].split("/");
        VseRightSlova = Zadaniya[nomerZadaniya].split("/");
        // With task "I/am/here" and extras "is/are" this gives 5 words; with extras "" the string
        // ends in '/', and split drops the trailing empty entry, giving 3.
        VseSlova = (Zadaniya[nomerZadaniya] + "/" + RightAnswers[nomerZadaniya]).split("/");
        // Over 13 words only shows a warning; loading continues.
        if (VseSlova.length > 13) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String message = "ERROR! There are many words in the task =" + (VseSlova.length);
            builder.setTitle("English Puzzle")
                    .setMessage(message)
                    .setIcon(R.drawable.virgo)
                    .setCancelable(false)
                    .setNegativeButton("English Puzzle",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.cancel();
                                }
                            });
            AlertDialog dialog = builder.create();
            dialog.show();
            TextView ttw_MsgBox = dialog.findViewById(android.R.id.message);
            ttw_MsgBox.setTextSize(12);

            ttw_MsgBox.setText(Html.fromHtml(helper.toHtml(ttw_MsgBox.getText().toString())));
            int textViewId = dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
            TextView tv = dialog.findViewById(textViewId);
            tv.setTextSize(13);

        }


        // Built from the same string as VseSlova but as a separate array, so shuffling it leaves
        // VseSlova in order.
        VseRightSlova2 = (Zadaniya[nomerZadaniya] + "/" + RightAnswers[nomerZadaniya]).split("/");
        System.arraycopy(VseSlova, 0, VseRightSlova2, 0, VseSlova.length);

        // Next, Prev and TaskAgain blank the slots before calling, so slots past the saved
        // arrangement end up empty.
        for (int u = 0; u < FloatL_1.getChildCount(); u++) {
            View tt = FloatL_1.getChildAt(u);

            Button b_kn2 = findViewById(tt.getId());
            if (u < NowZadanie.length) b_kn2.setText(NowZadanie[u]);
            // Tapping a slot returns its word to the bank and closes the gap it leaves.
            tt.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String stri;

                    int mu = v.getId();
                    Button b_kn2Next = findViewById(mu);

                    // Any edit clears the check-ready styling of Proverka.
                    OtmenaProverki();

                    for (int k1i = 0; k1i < FloatL_2.getChildCount(); k1i++) {
                        int kn = FloatL_2.getChildAt(k1i).getId();
                        Button b_kn2 = findViewById(kn);
                        stri = b_kn2.getText().toString();
                        int cvet = b_kn2.getCurrentTextColor();
                        // возвращаем слово на нижнюю панель
                        if (stri.equals(b_kn2Next.getText().toString().trim()) && cvet == Color.TRANSPARENT) {
                            b_kn2.setTextColor(Color.BLACK);
                            b_kn2.setBackgroundResource(R.drawable.selector_for_b2);
                            RedGreen.setBackgroundResource(R.color.gray84);
                            // Moves the tapped slot, blanked, to the end, so filled slots stay
                            // contiguous from the left, which the bank handler's first-empty-slot
                            // placement relies on.
                            DvinFloatL1(FloatL_1, b_kn2Next);

                            // A needed slot left empty cancels the finished state; only if the
                            // flag survives is the correct prefix shown in green.
                            if (IsAnyEmpty(FloatL_1)) AllZadanieDone = false;
                            if (AllZadanieDone) {
                                Pravilno_Now(FloatL_1);
                            }
                            if (IsFLoatLayout1Empty(FloatL_1)) AllZadanieDone = false;

                            ObnovitKnopku(FloatL_1);

                            UpdateTv_Click_here_then();


                            return;
                        }
                    }

                }
            });
        }


        //Перемешиваем массив
        shuffleArray(VseRightSlova2);

        // Old bank buttons are dropped on each load.
        FloatL_2.removeAllViews();
        for (int j = 0; j < VseRightSlova2.length; j++) {
            String stroka2 = VseRightSlova2[j].trim();
            // Stops at the first blank entry in shuffled order, so words after it get no button.
            if (stroka2.equals("")) break;
            Button b = new Button(this);
            b.setBackgroundResource(R.drawable.selector_for_b2);
            // Words in the saved arrangement start as used; a word occurring twice in the bank is
            // marked on both buttons if it appears in the arrangement at all.
            for (int i2 = 0; i2 < NowZadanie.length; i2++) {
                if (stroka2.equals(NowZadanie[i2])) {
                    b.setTextColor(Color.TRANSPARENT);
                    b.setBackgroundResource(R.drawable.selector_pusto_ot_knopki);
                }
            }

            // A lone period is wrapped so it renders larger; the slot still receives the raw word
            // because the handler reads VseRightSlova2.
            if (stroka2.equals(".")) stroka2 = "<BIG>.</BIG>";

            b.setText(Html.fromHtml(stroka2));

            b.setAllCaps(false);
            // The id is the shuffled index j; the handler maps it back through VseRightSlova2[z].
            b.setId(j);

            b.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    firstclick = true;
                    // Both counts are taken before this tap places a word. For "I/am/here"
                    // Kolvo_slov is 2: with 2 slots filled 2 >= 2 highlights Proverka and the
                    // third word is placed; with 3 filled, 3 > 2 returns without placing.
                    KolPust = Kol_Filled_Yack1();
                    Kolvo_slov = Kol_slov();
                    Enable_Disable_Proverka_Btn();
                    if (KolPust > Kolvo_slov) return;
                    // The timer starts on the first placement only.
                    if (StartTime == 0)
                        StartTime = System.currentTimeMillis() / 1000;
                    int z = v.getId();
                    Button b_kn = findViewById(z);
                    int znach = b_kn.getCurrentTextColor();
                    // Tapping a word already used does nothing.
                    if (znach == Color.TRANSPARENT) return;
                    b_kn.setTextColor(Color.TRANSPARENT);
                    b_kn.setBackgroundResource(R.drawable.selector_pusto_ot_knopki);

                    // ставим слово в первую пустую ячейку
                    for (int y = 0; y < FloatL_1.getChildCount(); y++) {
                        View tt = FloatL_1.getChildAt(y);
                        Button b_kn2 = findViewById(tt.getId());
                        String stri = b_kn2.getText().toString();
                        if (stri.trim().equals("")) {
                            b_kn2.setVisibility(View.VISIBLE);
                            b_kn2.setBackgroundResource(R.drawable.selector_for_b1);
                            // The untrimmed stored word is parsed as HTML into the first empty
                            // slot.
                            b_kn2.setText(Html.fromHtml(VseRightSlova2[z]));
                            b_kn2.setTextColor(Color.BLACK);
                            UpdateTv_Click_here_then();
                            break;
                        }
                    }
                }
            });

            FloatL_2.addView(b);
        }
    }


    /**
     * Shows exactly the first VseRightSlova.length slots: with 3 words and 8 slots, slots 0 to 2
     * are visible and 3 to 7 are INVISIBLE, which keeps their space in the layout.
     */
    public void ObnovitVidimostKnopok(FlexboxLayout FloatL) {
        int d = VseRightSlova.length;
        String stro;
        for (int i = 0; i < FloatL.getChildCount(); i++) {
            View tt = FloatL.getChildAt(i);
            Button b_kn2 = findViewById(tt.getId());
            stro = b_kn2.getText().toString().trim();
            if (stro.equals("")) b_kn2.setBackgroundResource(R.drawable.selector_pusto_ot_knopki);
            else
                b_kn2.setBackgroundResource(R.drawable.selector_for_b1);
            if (i < d) b_kn2.setVisibility(View.VISIBLE);
            else
                b_kn2.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Applies one text color to every slot, visible or not.
     */
    public void UstanovitCvet(FlexboxLayout FloatL, int cvet) {
        for (int i = 0; i < FloatL.getChildCount(); i++) {
            View tt = FloatL.getChildAt(i);
            Button b_kn2 = findViewById(tt.getId());
            b_kn2.setTextColor(cvet);
        }
    }


    /**
     * Finds the first slot whose text equals bv's, removes it, blanks and hides it, appends it at
     * the end, then makes the slot at index VseRightSlova.length - 1 visible.
     */
    public void DvinFloatL1(FlexboxLayout FloatL, Button bv) {
        // The last child is never searched, so a word sitting there is not moved.
        for (int i = 0; i < FloatL.getChildCount() - 1; i++) {

            View tt = FloatL.getChildAt(i);
            Button b_kn2 = findViewById(tt.getId());
            String stri = b_kn2.getText().toString();
            if (stri.equals(bv.getText().toString())) {

                // убираем ячейку в конец панели
                FloatL.removeViewAt(i);
                b_kn2.setVisibility(View.INVISIBLE);
                b_kn2.setText("");

                FloatL.addView(b_kn2);
                // With 3 words and slots [a, b, c, hidden empty, ...], tapping b gives [a, c,
                // formerly-hidden empty, ..., b-slot]; index 2 is now that formerly hidden slot,
                // so it is made visible to keep three slots showing.
                b_kn2 = findViewById(FloatL.getChildAt(VseRightSlova.length - 1).getId());
                b_kn2.setVisibility(View.VISIBLE);
                return;
            }
        }
    }


    /**
     * Scans all 100 rows in order and fills the first one with an empty name; only when none is
     * free does it show the 'table is full' dialog.
     */
    public void SaveResult(String imya, String tst, String resu, String podpis) {

        int stolko = 0;


        for (stolko = 0; stolko < usr_nameDB.length; stolko++) {
            if (usr_nameDB[stolko].equals("")) {
                usr_nameDB[stolko] = imya;
                usr_procdb[stolko] = tst;
                usr_ballsdb[stolko] = resu;
                usr_timedb[stolko] = podpis;
                return;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("\"English Puzzle\"")
                .setMessage("The table is full! You can clear it.")
                .setIcon(R.drawable.virgo)
                .setCancelable(false)
                .setNegativeButton("Ok, \"English Puzzle\"! :)",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog dialog = builder.create();
        dialog.show();
        TextView ttw_MsgBox = dialog.findViewById(android.R.id.message);
        ttw_MsgBox.setTextSize(12);
        ttw_MsgBox.setTypeface(Typeface.MONOSPACE);

        ttw_MsgBox.setText(Html.fromHtml(helper.toHtml(ttw_MsgBox.getText().toString())));


        int textViewId = dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
        TextView tv = dialog.findViewById(textViewId);
        tv.setTextSize(12);


    }


    /**
     * Flag [0] marks a task answered right at least once and [1] wrong at least once; both may be
     * set. A task checked wrong and then right counts in both totals: correct 1, wrong 1.
     * Kol_proverok counts every check.
     */
    public void ZapisatRezultat(boolean verno) {
        correct = 0;
        wrong = 0;
        Kol_proverok++;

        if (verno) {
            zadanie_proverka_resulttsts[N_zadanie - 1][0] = 1;
            // Mirrors the outcome into Menu.constructorerrors for the opened test, indexed by
            // task.
            Menu.constructorerrors[Menu.openedtest - 1][N_zadanie - 1] = false;
        } else {
            zadanie_proverka_resulttsts[N_zadanie - 1][1] = 1;
            Menu.constructorerrors[Menu.openedtest - 1][N_zadanie - 1] = true;
        }

        for (int i = 0; i < zadanie_proverka_resulttsts.length; i++) {
            correct += zadanie_proverka_resulttsts[i][0];
            wrong += zadanie_proverka_resulttsts[i][1];
        }

    }

    /**
     * Looks only at the first Kol_zadanii tasks.
     */
    public boolean BylaOshibka() {
        for (int i = 0; i < Kol_zadanii; i++) {
            if (zadanie_proverka_resulttsts[i][1] == 1) {
                return true;
            }
        }
        return false;
    }


    /**
     * Counts '/' characters, so "I/am/here" gives 2, one less than the word count; a trailing '/'
     * would add one.
     */
    int Kol_slov() {
        Kolvo_slov = 0;
        for (int i = 0; i < Zadaniya[N_zadanie - 1].length(); i++) {
            String c = Zadaniya[N_zadanie - 1].substring(i, i + 1);
            if (c.equals("/")) Kolvo_slov++;
        }
        return Kolvo_slov;
    }


    // зелёным отмечается верное начало фразы
    public void Pravilno_Now(FlexboxLayout FloatL) {
        boolean flag = true;
        String stri;
        for (int i = 0; i < FloatL.getChildCount(); i++) {
            View tt = FloatL.getChildAt(i);
            Button b_kn2 = findViewById(tt.getId());
            stri = b_kn2.getText().toString().trim();
            if (i < VseRightSlova.length) {
                if (VseRightSlova[i].trim().equals(stri) && flag) {
                    b_kn2.setTextColor(getResources().getColor(R.color.darkGreen));
                } else {
                    b_kn2.setTextColor(Color.BLACK);
                    flag = false;
                }
            }
        }

    }

    /**
     * Counts slots with non-blank text among all children, visible or not.
     */
    int Kol_Filled_Yack1() {
        int KolPustKnopkov = 0;
        for (int i = 0; i < this.FloatL_1.getChildCount(); i++) {
            View tt = this.FloatL_1.getChildAt(i);
            Button b_kn2 = findViewById(tt.getId());
            if (!b_kn2.getText().toString().trim().equals("")) KolPustKnopkov++;
        }
        return KolPustKnopkov;
    }

    /**
     * As a side effect reloads VseRightSlova from the current task; returns true at the first
     * blank slot whose correct word is non-empty.
     */
    public boolean IsAnyEmpty(FlexboxLayout FloatL) {
        String stro;
        VseRightSlova = Zadaniya[N_zadanie - 1].split("/");
        for (int i = 0; i < FloatL.getChildCount(); i++) {
            View tt = FloatL.getChildAt(i);
            Button b_kn2 = findViewById(tt.getId());
            stro = b_kn2.getText().toString().trim();
            if (stro.equals("") && !VseRightSlova[i].equals("")) return true;
        }
        return false;
    }

    void OtmenaProverki() {
        Proverka.setTypeface(null, Typeface.NORMAL);
        Proverka.setTextColor(getResources().getColor(R.color.DarkBrown));
    }

    /**
     * True when every slot is blank, including when there are no children.
     */
    public boolean IsFLoatLayout1Empty(FlexboxLayout FloatL) {
        boolean result = true;
        String stro;
        for (int i = 0; i < FloatL.getChildCount(); i++) {
            View tt = FloatL.getChildAt(i);
            Button b_kn2 = findViewById(tt.getId());
            stro = b_kn2.getText().toString().trim();
            if (!stro.equals("")) return false;
        }
        return result;
    }

    /**
     * Scans all 50 entries, not only the first Kol_zadanii.
     */
    public int PodschetReshennih() {
        int Answer = 0;
        for (int i = 0; i < zadanie_resheno.length; i++)
            if (zadanie_resheno[i] == 1) Answer++;
        return Answer;
    }

    public void ObnovitKnopku(FlexboxLayout FloatL) {
        String stro;
        for (int i = 0; i < FloatL.getChildCount(); i++) {
            View tt = FloatL.getChildAt(i);
            Button b_kn2 = findViewById(tt.getId());
            stro = b_kn2.getText().toString().trim();
            if (stro.equals("")) b_kn2.setBackgroundResource(R.drawable.selector_pusto_ot_knopki);
            else
                b_kn2.setBackgroundResource(R.drawable.selector_for_b1);

        }
    }

    /**
     * Bold green when at least as many slots are filled as the task has slashes, else normal
     * brown.
     */
    public void Enable_Disable_Proverka_Btn() {
        KolPust = Kol_Filled_Yack1();
        Kolvo_slov = Kol_slov();
        if (KolPust >= Kolvo_slov) {
            // The highlight is applied only when RedGreen's ColorDrawable color, as lowercase hex
            // ARGB from Integer.toHexString, equals this literal; otherwise the method returns and
            // leaves Proverka's style as it was.
            String color_v_status = Integer.toHexString(((ColorDrawable) RedGreen.getBackground()).getColor());
            if (!color_v_status.equals("ffd6d6d6")) return;
            Proverka.setTypeface(null, Typeface.BOLD);
            Proverka.setTextColor(getResources().getColor(R.color.darkGreen));
        } else {
            Proverka.setTypeface(null, Typeface.NORMAL);
            Proverka.setTextColor(getResources().getColor(R.color.DarkBrown));
        }
    }

    /**
     * Colors each of the first VseRightSlova.length slots green if it holds the word for that
     * position and red otherwise; later slots keep their color.
     */
    public void UkazatNevernoslova(FlexboxLayout FloatL) {
        String stri;
        for (int i = 0; i < FloatL.getChildCount(); i++) {
            View tt = FloatL.getChildAt(i);
            Button b_kn2 = findViewById(tt.getId());
            stri = b_kn2.getText().toString().trim();
            if (i < VseRightSlova.length) {
                if (VseRightSlova[i].trim().equals(stri)) {
                    b_kn2.setTextColor(getResources().getColor(R.color.darkGreen));
                } else {
                    b_kn2.setTextColor(Color.RED);
                }
            }
        }
    }

    /**
     * With StartTime 1000 and now 1075 this returns "75"; the value keeps growing on each call,
     * and only the stopped refresh after testOver fixes what is shown.
     */
    public String GetOverTime() {
        long EndTime = System.currentTimeMillis() / 1000;
        if (StartTime == 0) return "0";
        return "" + (EndTime - StartTime);
    }

    /**
     * Returns 0 without recording anything when fewer slots are filled than there are correct
     * words (3 words, 2 filled), -1 after recording a wrong answer, 1 after recording a right one.
     */
    public int SdelatProverku() {
        OtmenaProverki();
        KolPust = Kol_Filled_Yack1();
        if (VseRightSlova.length > KolPust) {
            return 0;
        }
        // Marked before comparing, so wrong checks count toward PodschetReshennih as well.
        zadanie_resheno[N_zadanie - 1] = 1;
        AllZadanieDone = true;
        String stri = "";
        for (int i = 0; i < FloatL_1.getChildCount(); i++) {
            int kn = FloatL_1.getChildAt(i).getId();
            Button b_kn2 = findViewById(kn);
            stri = b_kn2.getText().toString().trim();

            // Only positions below the word count are compared, so extra slots are ignored. At the
            // first mismatch every position is recolored green or red and the check stops there.
            if (i < VseRightSlova.length && !VseRightSlova[i].trim().equals(stri)) {
                b_kn2.setTextColor(Color.RED);
                UkazatNevernoslova(FloatL_1);
                ZapisatRezultat(false);
                UpdateStatistikaReshenih();
                RedGreen.setBackgroundResource(R.color.red);
                return -1;
            }
        }
        UstanovitCvet(FloatL_1, getResources().getColor(R.color.darkGreen));

        ZapisatRezultat(true);
        UpdateStatistikaReshenih();
        RedGreen.setBackgroundResource(R.color.middleGreen1);
        return 1;
    }

    /**
     * The hint is visible while any slot holds text.
     */
    public void UpdateTv_Click_here_then() {
        TextView ttw_Click_here_then = findViewById(R.id.tv_Click_here_then);

        for (int i = 0; i < FloatL_1.getChildCount(); i++) {
            View tt = FloatL_1.getChildAt(i);
            Button b_kn2 = findViewById(tt.getId());
            String stri = b_kn2.getText().toString().trim();
            if (!stri.equals("")) {
                ttw_Click_here_then.setVisibility(View.VISIBLE);
                return;
            }

        }
        ttw_Click_here_then.setVisibility(View.INVISIBLE);
    }

    /**
     * Both flags set gives brown, only [0] gives green, only [1] gives red; with neither flag the
     * counter is black and RedGreen's background is left as it was.
     */
    public void UpdateNomerZadaniya() {
        String fon;
        if (zadanie_proverka_resulttsts[N_zadanie - 1][0] == 1 && zadanie_proverka_resulttsts[N_zadanie - 1][1] == 1) {
            RedGreen.setBackgroundResource(R.color.brown7);
            fon = "<font color='#f5be5e'>";
        } else if (zadanie_proverka_resulttsts[N_zadanie - 1][0] == 1) {
            RedGreen.setBackgroundResource(R.color.middleGreen1);
            fon = "<font color='#00ac00'>";
        } else if (zadanie_proverka_resulttsts[N_zadanie - 1][1] == 1) {
            RedGreen.setBackgroundResource(R.color.red);
            fon = "<font color='RED'>";
        } else fon = "<font color='BLACK'>";

        TextView ttw_Nn = findViewById(R.id.tv_NN);
        Kol_reshennih = PodschetReshennih();
        ttw_Nn.setText(Html.fromHtml(" " + fon + N_zadanie + "</font>/" + Kol_zadanii));
    }

    /**
     * Refreshes the task counter always and the statistics line until the test is over.
     */
    public void UpdateStatistikaReshenih() {

        UpdateNomerZadaniya();

        if (testOver) return;

        TextView ttw_Statistika = findViewById(R.id.tv_Statistika);

        Kol_reshennih = PodschetReshennih();

        String tmpStr = "" + Kol_reshennih;

        Button bg = findViewById(R.id.buttonAgain);

        Button btnSaveResult = findViewById(R.id.buttonSaveResult);

        String stroka;
        String StrokaFull;
        // When every task has been checked, the test is marked over, the again button is disabled
        // and dimmed, saving is enabled and the Menu.bufb flag for the opened test is set.
        if (Kol_reshennih == Kol_zadanii) {
            testOver = true;
            bg.setEnabled(false);
            bg.setAlpha(0.5f);

            btnSaveResult.setEnabled(true);

            Menu.bufb[Menu.openedtest - 1] = true;

            stroka = "<big>";
            StrokaFull = "</big>";
            tmpStr = "<font color='blue'>All</font>";
        } else {
            bg.setEnabled(true);
            bg.setAlpha(1f);
            btnSaveResult.setEnabled(false);
            stroka = "";
            StrokaFull = "";
        }
        OverTime = GetOverTime();

        String fon2 = "";

        // The wrong count is shown red if any of the first Kol_zadanii tasks has an error flag,
        // green otherwise.
        if (!BylaOshibka()) fon2 = "<font color='#00ac00'>";
        else
            fon2 = "<font color='RED'>";


        if (PodschetReshennih() == Kol_zadanii) {
            OverTimeText = "<big><b><font color='blue'>" + OverTime + "</font></b></big>";

        } else OverTimeText = OverTime;


        // Renders as e.g. "Checked: 3 Score: 2:1 45 s"; at completion the checked count shows as
        // "All" and the values are enlarged.
        ttw_Statistika.setText(Html.fromHtml(" &nbsp;Checked:" + "<small>" + "&nbsp;" + "</small>" + stroka + tmpStr + StrokaFull + " &nbsp;" +
                "Score:" + "<small>" + "&nbsp;" + "</small>" + "<font color='#00ac00'>" + stroka + correct + "</font>" + ":" + fon2 + wrong + StrokaFull + "</font>" + " &nbsp;" + OverTimeText + "<small>" + " " + "</small>" + "s"));
    }

    /**
     * Order matters here: row keys and arrays are set up, the views are found, task files are
     * parsed, TmpMasZadanieNow is filled with "" and the navigation is wired before LoadZadanie(0)
     * runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.konstruktor);


        // Taken once per instance, so every save from this screen carries the same value.
        Podpis = HelperUtils.getTimeStamp();


        for (int i = 0; i < 100; i++) {

            usr_nameDB[i] = "";
            usr_procdb[i] = "";
            usr_ballsdb[i] = "";
            usr_timedb[i] = "";

            // Row 0 uses keys N0, T0, O0 and D0; these must match between reading and writing the
            // table.
            key_usr_nameDB[i] = "N" + i;
            key_usr_procdb[i] = "T" + i;
            key_usr_ballsdb[i] = "O" + i;
            key_usr_timedb[i] = "D" + i;
        }

        FloatL_1 = findViewById(R.id.FL_1);
        FloatL_2 = findViewById(R.id.FL_2);
        Proverka = findViewById(R.id.buttonCheck);
        RedGreen = findViewById(R.id.buttonRedGreen);

        // gray84 is the neutral state that Next, Prev and TaskAgain reset to.
        RedGreen.setBackgroundResource(R.color.gray84);

        TextView tw1 = findViewById(R.id.tv_Click_here_then);
        // Layout strings are rendered as HTML.
        tw1.setText(Html.fromHtml(tw1.getText().toString()));

        tw1 = findViewById(R.id.tv_Click_here_first);
        tw1.setText(Html.fromHtml(tw1.getText().toString()));


        tw1 = findViewById(R.id.tvPodskazka2);
        String ttw = Menu.tvGruppaTestov.getText().toString();
        // Drops the first line of Menu.tvGruppaTestov's text, joins the rest, and removes the first
        // "(...)" group. It expects both '(' and a later ')' to be present.
        String StrTmp = ttw.substring(ttw.indexOf("\n") + 1);
        StrTmp = StrTmp.replaceAll("\n", " ");
        StrTmp += " ";
        // With text "Group\nPresent Simple (12)\nbasics" this gives "Theme: Present Simple
        // basics" followed by the hint line.
        tw1.setText(("Theme: " + StrTmp.substring(0, StrTmp.indexOf("(")) + StrTmp.substring(StrTmp.indexOf(")") + 1) + "\n( If necessary, please click on the button with the error… )").trim());



        // проверяем все файлы тестов
        for (int i = 0; i < Menu.filenames.length; i++) {
            // This pass only validates: the Zadaniya and VseRightSlova entries it writes are
            // overwritten by the chosen-test pass below, and problems surface as a Toast or a
            // dialog.
            String s_Test_file = Menu.filenames[i];
            try {
                resId_from_file = getResources().getIdentifier(s_Test_file, "raw", this.getPackageName());
                InputStream is = getResources().openRawResource(resId_from_file);
                oldreader = new BufferedReader(new InputStreamReader(is));


                // The first two lines are skipped; the third is the title, and the task count is
                // read from its last parentheses, e.g. "Past Simple (12)" gives 12.
                oldreader.readLine();
                oldreader.readLine();
                Title = oldreader.readLine();
                int a1 = Title.lastIndexOf("(");
                int b1 = Title.indexOf(")", a1);
                if (a1 != 0) Kol_zadanii = Integer.parseInt(Title.substring(a1 + 1, b1));
                // An out-of-range count is only reported; the loop still reads Kol_zadanii lines.
                if (Kol_zadanii <= 0 || Kol_zadanii > 50)
                    Toast.makeText(getApplicationContext(), "Error 1: NazvFaila=" + s_Test_file + " Kol_zadanii=" + Kol_zadanii, Toast.LENGTH_SHORT).show();

                for (int i2 = 0; i2 < Kol_zadanii; i2++) {

                    // Blank lines do not count as tasks: decrementing i2 makes the next line fill
                    // the same index.
                    String stroka = oldreader.readLine().trim();
                    if (stroka.equals("")) {
                        i2 -= 1;
                        continue;
                    }
                    // Removes a leading one- or two-digit number and dot, the spaces around '/'
                    // and before '.', and runs of spaces: "3. I /am / here ." becomes
                    // "I/am/here.".
                    stroka = stroka.replaceAll("^\\d{1,2}\\.", "").trim();
                    stroka = stroka.replaceAll("[ ]*[/][ ]*", "/");
                    stroka = stroka.replaceAll("[ ]*[.]", ".");

                    stroka = stroka.replaceAll("[ ]{2,}", " ");

                    // A '|' at position 0 does not split the line.
                    int k = stroka.indexOf("|");

                    if (k > 0) {
                        LeftSentences[i2] = stroka.substring(0, k).trim();
                        RightAnswers[i2] = stroka.substring(k + 1).trim();
                        stroka = stroka.substring(0, k).trim();
                    }


                    Zadaniya[i2] = stroka;
                    VseRightSlova = Zadaniya[i2].split("/");
                    // More than 13 correct words triggers a warning dialog naming the file and
                    // 1-based task number; parsing goes on.
                    if (VseRightSlova.length > 13) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        String message = "Error 2: NazvFaila=" + s_Test_file + " Words > 13 in the task = " + (i2 + 1);
                        builder.setTitle("English Puzzle")
                                .setMessage(message)
                                .setIcon(R.drawable.virgo)
                                .setCancelable(false)
                                .setNegativeButton("English Tenses. Konstruktor",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                        TextView ttw_MsgBox = dialog.findViewById(android.R.id.message);
                        ttw_MsgBox.setTextSize(12);

                        ttw_MsgBox.setText(Html.fromHtml(helper.toHtml(ttw_MsgBox.getText().toString())));
                        int textViewId = dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
                        TextView tv = dialog.findViewById(textViewId);
                        tv.setTextSize(13);

                    }

                }

                // Closes the reader for this file.
                oldreader.close();
            } catch (FileNotFoundException e) {
                System.out.println(e);
            } catch (IOException e) {
                System.out.println(e);
            }

        }


        // LoadZadanie splits these entries, so each must be non-null before the first load.
        for (int i = 0; i < TmpMasZadanieNow.length; i++) {
            TmpMasZadanieNow[i] = "";
        }


        // загружаем выбранный тест
        try {
            // The chosen test file is indexed by Menu.groupOfErrors.
            String s_Test_file = Menu.filenames[Menu.groupOfErrors];
            resId_from_file = getResources().getIdentifier(s_Test_file, "raw", this.getPackageName());
            InputStream is = getResources().openRawResource(resId_from_file);
            oldreader = new BufferedReader(new InputStreamReader(is));
            // The chosen file has the same header layout: two skipped lines, then the title with
            // the task count.
            oldreader.readLine();
            oldreader.readLine();
            Title = oldreader.readLine();

            int a1 = Title.lastIndexOf("(");
            int b1 = Title.indexOf(")", a1);

            if (a1 != 0) Kol_zadanii = Integer.parseInt(Title.substring(a1 + 1, b1));
            // An out-of-range count shows a Toast and returns from onCreate before Next and Prev
            // are wired or any task is loaded.
            if (Kol_zadanii > 0 && Kol_zadanii <= 50) {
                for (int i2 = 0; i2 < Kol_zadanii; i2++) {
                    String stroka = oldreader.readLine().trim();
                    if (stroka.equals("")) {
                        i2 -= 1;
                        continue;
                    }


                    stroka = stroka.replaceAll("^\\d{1,2}\\.", "").trim();

                    stroka = stroka.replaceAll("[ ]*[/][ ]*", "/");
                    stroka = stroka.replaceAll("[ ]*[.]", ".");

                    stroka = stroka.replaceAll("[ ]{2,}", " ");

                    int k = stroka.indexOf("|");
                    if (k > 0) {
                        // Without '|' the extras are set to "", so LoadZadanie's concatenation
                        // picks up nothing from another file.
                        RightAnswers[i2] = stroka.substring(k + 1).trim();
                        stroka = stroka.substring(0, k).trim();
                    } else {
                        RightAnswers[i2] = "";
                    }


                    Zadaniya[i2] = stroka;

                }

                oldreader.close();
            } else {
                Toast.makeText(getApplicationContext(), "Error: Kol_zadanii=" + Kol_zadanii + " NazvFaila=" + s_Test_file, Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (FileNotFoundException e) {
            System.out.println(e);
        } catch (IOException e) {
            System.out.println(e);
        }


        Button btnNext = findViewById(R.id.buttonNext);
        // Next saves the filled slots of the current task, advances cyclically and reloads.
        btnNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String stri;
                RedGreen.setBackgroundResource(R.color.gray84);
                OtmenaProverki();
                StringBuilder TmpZad_1 = new StringBuilder();
                for (int i = 0; i < FloatL_1.getChildCount(); i++) {
                    int kn = FloatL_1.getChildAt(i).getId();
                    Button b_kn2 = findViewById(kn);
                    stri = b_kn2.getText().toString();
                    if (!stri.trim().equals("")) {
                        // Slot words are joined with '/' and the slots blanked, e.g. "I/am";
                        // LoadZadanie later splits this back into NowZadanie.
                        TmpZad_1.append(stri.trim()).append("/");
                        b_kn2.setText("");
                    }
                }
                // An all-empty panel leaves the earlier saved arrangement in TmpMasZadanieNow
                // unchanged.
                if (!TmpZad_1.toString().trim().equals("")) {
                    TmpMasZadanieNow[N_zadanie - 1] = TmpZad_1.substring(0, TmpZad_1.length() - 1);
                }

                // After the last task it wraps to task 1.
                if (N_zadanie < Kol_zadanii) N_zadanie++;
                else
                    N_zadanie = 1;

                LoadZadanie(N_zadanie - 1);

                UpdateStatistikaReshenih();
                UpdateTv_Click_here_then();

                // A task never checked is shown in black; otherwise its restored words are
                // recolored green or red by position.
                if (zadanie_proverka_resulttsts[N_zadanie - 1][0] != 1 && zadanie_proverka_resulttsts[N_zadanie - 1][1] != 1) {
                    UstanovitCvet(FloatL_1, Color.BLACK);
                } else
                    UkazatNevernoslova(FloatL_1);


                // Visibility is set after loading so the slot count matches the new task, then
                // Proverka's style is recomputed.
                ObnovitVidimostKnopok(FloatL_1);
                Enable_Disable_Proverka_Btn();
            }
        });

        Button btnPrev = findViewById(R.id.buttonBefore);
        // Prev mirrors Next but steps backward.
        btnPrev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String stri;
                RedGreen.setBackgroundResource(R.color.gray84);
                OtmenaProverki();
                StringBuilder TmpZad_1 = new StringBuilder();
                for (int i = 0; i < FloatL_1.getChildCount(); i++) {
                    int kn = FloatL_1.getChildAt(i).getId();
                    Button b_kn2 = findViewById(kn);
                    stri = b_kn2.getText().toString();
                    if (!stri.trim().equals("")) {
                        TmpZad_1.append(stri.trim()).append("/");
                        b_kn2.setText("");
                    }
                }
                if (!TmpZad_1.toString().trim().equals("")) {
                    TmpMasZadanieNow[N_zadanie - 1] = TmpZad_1.substring(0, TmpZad_1.length() - 1);
                }
                // From task 1 it wraps to the last task.
                N_zadanie = N_zadanie > 1 ? N_zadanie - 1 : Kol_zadanii;
                LoadZadanie(N_zadanie - 1);
                UpdateStatistikaReshenih();

                UpdateTv_Click_here_then();


                if (zadanie_proverka_resulttsts[N_zadanie - 1][0] != 1 && zadanie_proverka_resulttsts[N_zadanie - 1][1] != 1) {
                    UstanovitCvet(FloatL_1, Color.BLACK);
                } else
                    UkazatNevernoslova(FloatL_1);

                ObnovitVidimostKnopok(FloatL_1);
                Enable_Disable_Proverka_Btn();
            }
        });

        // Shows the first task, sized to its word count, then the test label and the statistics
        // line.
        LoadZadanie(0);

        ObnovitVidimostKnopok(FloatL_1);

        UpdateTestLabel();
        UpdateStatistikaReshenih();

    }

    @Override
    protected void onStop() {
        // Persists Menu's progress whenever this screen stops being visible.
        super.onStop();
        Menu.saveProgress(getApplicationContext());
    }

    public void UpdateTestLabel() {
        TextView ttw_NTesta = findViewById(R.id.tv_NTesta);
        // Shows the 1-based test number taken from Menu.groupOfErrors.
        ttw_NTesta.setText(Html.fromHtml("Test: " + (Menu.groupOfErrors + 1) + " "));
    }


    /**
     * Fisher–Yates shuffle in place: each position from the end swaps with a random index at or
     * below it, so every ordering is equally likely.
     */
    static void shuffleArray(String[] ar) {
        Random rnd = new Random();
        for (int i = ar.length - 1; i > 0; i--) {
            int index = rnd.nextInt(i + 1);
            String a = ar[index];
            ar[index] = ar[i];
            ar[i] = a;
        }
    }
}
