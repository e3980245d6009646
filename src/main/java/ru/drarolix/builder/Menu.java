/*
 * Main menu of an English grammar test app. On creation it starts a license check and reads the
 * first three lines of each raw test file into button labels, titles and hints. It then builds the
 * grid of test buttons, restores saved results from shared preferences and clicks the button of
 * the last opened test. Results live in static arrays shared with other screens, indexed by test
 * number minus one and saved under key names that initKeys builds, so initKeys must run before
 * readProgress or saveProgress. refreshButtons turns those arrays into per-button counts and
 * backgrounds, and the two clear dialogs change the arrays, save them and restart the activity.
 */
package ru.drarolix.builder;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;
import com.google.android.vending.licensing.ServerManagedPolicy;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

public class Menu extends AppCompatActivity {

	/**
	 * Used only to format the message of the dialog that selectTest shows for test numbers above
	 * 90.
	 */
	HelperUtils formatter = new HelperUtils();
	/**
	 * Scratch value, reused for raw file ids and for button view ids.
	 */
	int resId;
	/**
	 * Shared reader, reassigned for each file in onCreate and setupLayout and closed after its
	 * lines are read.
	 */
	BufferedReader br;

	/**
	 * Holds "Tema" plus a number; setupLayout parses everything after the first four characters,
	 * so "Tema12" gives 12.
	 */
	String gruppa = "Tema1";
	/**
	 * The click listeners set this to the 1-based button counter before calling selectTest.
	 */
	int n = 1;

	// Таблица отметок
	private static int[][] otmetki = new int[51][4];
	// Сколько строк таблицы отметок сбрасывается
	private int otmetkiRows = 30;

	/**
	 * Physical diagonal in inches, set by measureScreen; onCreate shortens button labels when it
	 * is 4.1 or less.
	 */
	public static double screenDiagonal;
	/**
	 * Stays "0" until setupLayout reads R.string.Tablet, so pickByScreenTier returns its base
	 * value before then.
	 */
	public static String screenTier = "0";
	/**
	 * Returns the value for the matching tier and falls back to base for any other string; with
	 * tier "600", pickByScreenTier(14, 16, 18, 20) gives 18.
	 */
	public static int pickByScreenTier(int base, int n480, int n600, int n720) {
		if (screenTier.equals("720")) return n720;
		if (screenTier.equals("600")) return n600;
		if (screenTier.equals("480")) return n480;
		return base;
	}
	/**
	 * Converts pixels to inches with the physical dpi of each axis, then applies Pythagoras;
	 * 1080x1920 at 480 dpi on both axes gives 2.25 and 4.0 inches, a diagonal of about 4.59.
	 */
	void measureScreen() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int wPx = dm.widthPixels;
		int hPx = dm.heightPixels;
		float wI = wPx / dm.xdpi;
		float hI = hPx / dm.ydpi;
		screenDiagonal = Math.sqrt(wI * wI + hI * hI);
	}
	/**
	 * Callers run this after show(), because only then do the message and title views exist; the
	 * title is found through the framework's "alertTitle" id name.
	 */
	public static void setDialogTextSizes(AlertDialog dialog, Context ctx) {
		TextView msg = dialog.findViewById(android.R.id.message);
		msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, pickByScreenTier(14, 16, 18, 20));
		TextView title = dialog.findViewById(
				ctx.getResources().getIdentifier("alertTitle", "id", "android"));
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, pickByScreenTier(16, 18, 20, 22));
	}

	/**
	 * Uses the flagged fromHtml overload on API 24 and later and the single-argument form on older
	 * systems.
	 */
	public static Spanned toSpanned(String html) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
		} else {
			return Html.fromHtml(html);
		}
	}

	// Массив ссылок на ресурсы - Файлы с пунктами Списка
	static String[] filenames = {
			"test1_pr_si",
			"test2_pa_si",
			"test3_fu_si",
			"test4_pr_co",
			"test5_pa_co",
			"test6_fu_co",
			"test7_pr_pe",
			"test8_pa_pe",
			"test9_fu_pe",
			"test10_pr_pe_co",
			"test11_pa_co",
			"test12_fu_pe_co",
			"test13_to_be",
			"test14_do_be_have",
			"test15_do_be_have",
			"test16_preposions_a",
			"test17_prepositions_b",
			"test18_prepositions_c",
			"test19_prepositions_d",
			"test20_time_markers",
			"test21_irregular_verbs",
			"test22_future_in_the_past",
			"test23_passive",
			"test24_passive",
			"test25_all_tenses",
			"test26_all_tenses",
			"test27_all_tenses",
			"test28_all_tenses",
			"test29_all_tenses",
			"test30_modal_verbs",
			"test31_question_types",
			"test32_make_up_questions",
			"test33_make_up_questions",
			"test34_make_up_questions",
			"test35_make_up_questions"
	};

	/**
	 * These hold the second and third lines of the file that setupLayout reads; onCreate declares
	 * locals with the same names, which shadow these fields there.
	 */
	String title = "";
	String podskazka = "";
	/**
	 * Number of files onCreate reads from filenames, so it must not exceed that array's length.
	 */
	int kolvoTestov = 35;

	// Действующая группа
	static int groupOfErrors;

	/**
	 * All three arrays are indexed by 1-based test number, so index 0 stays unused.
	 */
	String[] buttonNames = new String[51];
	String[] titles = new String[51];
	/**
	 * Third line of each file, which carries the task count in parentheses.
	 */
	String[] posl = new String[51];

	// Кнопки тестов
	int[] ar = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6,
			R.id.button21, R.id.button22, R.id.button23, R.id.button24, R.id.button25, R.id.button26,
			R.id.button31, R.id.button32, R.id.button33, R.id.button34, R.id.button35, R.id.button36,
			R.id.button41, R.id.button42, R.id.button43, R.id.button44, R.id.button45, R.id.button46,
			R.id.button51, R.id.button52, R.id.button53, R.id.button54, R.id.button55, R.id.button56,
			R.id.button61, R.id.button62, R.id.button63, R.id.button64, R.id.button65, R.id.button66};

	// Название файла настроек и переменной для записи НОМЕРА_ПОСЛЕДНЕГО ОТКРЫТОГО_ТЕСТА
	String mySharedPref = "Pref_Dop_PUZZLE";
	public static String lastopenedtest = "NOMER_POSL_TESTA";

	/**
	 * Reassigned to whichever preferences file was last opened by saveProgress, readProgress or
	 * saveList.
	 */
	static SharedPreferences prefs;

	/**
	 * 1-based test number; it is -1 until readProgress, which defaults it to 1 when nothing is
	 * saved.
	 */
	public static int openedtest = -1;

	/**
	 * Cycles through 0 to 5 in rej_listaniya and is stored by saveList.
	 */
	static int listState = 0;

	Button btnListanie;

	/**
	 * Rows are test indices (number minus one) and columns are tasks; refreshButtons counts the
	 * true cells of a row. Elements are Boolean objects that stay null until readProgress fills
	 * them, and unboxing null throws, so readProgress must run before anything reads these flags.
	 */
	public static Boolean[][] mytests = new Boolean[100][40]; // для данных - пройден ли тест

	/**
	 * refreshButtons counts the true cells of a row as that test's errors.
	 */
	public static Boolean[][] constructorerrors = new Boolean[100][40]; // для данных - ошибки в тесте
	public static String[][] errorsarray = new String[100][40]; // для ключей ошибок
	public static String[][] mytestsarray = new String[100][40]; // для ключей данных о пройденном тесте

	public static String[] bufs = new String[100];
	public static String[] buf2s = new String[100];
	public static Boolean[] bufb = new Boolean[100]; // пройден ли тест - для отображения на кнопках

	/**
	 * Preference key names for the matching value arrays, filled by initKeys.
	 */
	public static String[] bufsarray = new String[100]; // для ключей bufs
	public static String[] buf2sarray = new String[100]; // для ключей buf2s
	public static String[] bufbarray = new String[100]; // для ключей bufb

	// Сброс ошибок во всех группах
	public static void noerrors1 (){

		// Once isExpired reports true, no flags are cleared, but Clear_1 still saves and restarts.
		if (isExpired()) return;
		// Every error flag is cleared, and bufb[j] only for a group j that had an error.
		for (int j=0; j < constructorerrors.length; j++){
			boolean has_errors = false;
			for (int i=0; i < constructorerrors[0].length; i++){
				if (constructorerrors[j][i]){
					has_errors = true;
				}
				constructorerrors[j][i] = false;
			}
			// A group with a single true flag loses its passed mark as well; a group with no
			// errors keeps its mark.
			if (has_errors)  bufb [j] = false;
		}

	}

	// Убираем результат_ПРОЙДЕНО для тех, в которых нет RESULT_ОШИБОК
	public static void nobufbs (){
		for (int j=0; j < bufb.length; j++){
			if (bufb [j]) { // если пройдено
				boolean has_errors = false;
				for (int i=0; i < constructorerrors[0].length; i++){
					if (constructorerrors[j][i]){
						has_errors = true;
					}
				}
				// A test passed with two errors keeps its mark, while one passed with none loses
				// it.
				if (!has_errors) bufb [j] = false;
			}
		}
	}

/**
 * Schedules Menu to start 100 ms later through an RTC alarm and then finishes this activity.
 * FLAG_CANCEL_CURRENT replaces any earlier pending intent that uses the same request code.
 */
public void restartApp(Context context) {
Toast.makeText(context, R.string.stWait, Toast.LENGTH_LONG).show();
Toast.makeText(context, R.string.stWait, Toast.LENGTH_LONG).show();
	Intent mStartActivity = new Intent(context, Menu.class);
	int mPendingIntentId = 123456;
	PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId,    mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
	AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
	finish();
}

///////////////// licensing /////////////
	// Salt for the license obfuscator; set your own random bytes
	private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	/**
	 * Public key string handed to LicenseChecker in onCreate.
	 */
	private static final String BASE64_PUBLIC_KEY = "REPLACE_WITH_BASE64_PUBLIC_KEY";
	/**
	 * LicenseCallback sets these flags from the check result.
	 */
	public static boolean licensed = false;
	public static boolean licenseChecked;
	public static boolean licenseChecking;

	private LicenseCheckerCallback licenseCallback;
	private LicenseChecker checker;
	/**
	 * Created in onCreate; the license callbacks post their UI work through it to the main thread.
	 */
	private Handler handler;
////////////////////////////////////

/// Отметки
	public static void saveProgress (Context context){
		// Returns without saving whenever HelperUtils.isAllowed reports true. clear() runs first,
		// so the file keeps only the keys written below.
		if (HelperUtils.isAllowed(context)) return;
		prefs = context.getSharedPreferences ("Pref_Marks_PUZZLE", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = prefs.edit ();
		editor.clear ();

		for (int i=0; i < constructorerrors.length; i++)
			for (int j=0; j < constructorerrors[0].length; j++)
				editor.putBoolean (errorsarray[i][j], constructorerrors[i][j]);

		for (int i=0; i < mytests.length; i++)
			for (int j=0; j < mytests[0].length; j++)
				editor.putBoolean (mytestsarray[i][j], mytests[i][j]);

		for (int i=0; i < bufs.length; i++)	editor.putString (bufsarray[i], bufs[i]);
		for (int i=0; i < buf2s.length; i++) editor.putString (buf2sarray[i], buf2s[i]);
		for (int i=0; i < bufb.length; i++) editor.putBoolean (bufbarray[i], bufb[i]);

		editor.putInt(lastopenedtest, openedtest);

		// apply() writes asynchronously, so the restart that Clear dialogs schedule right after
		// does not wait for the disk write.
		editor.apply ();
	}

	// Чтение списка групп результатов тестов
	public void readProgress (){
		 // Keys missing from the file read as false or "", and openedtest defaults to 1, so a
		 // first launch highlights test 1.
		 prefs = getApplicationContext().getSharedPreferences ("Pref_Marks_PUZZLE", Context.MODE_PRIVATE);

		for (int i=0; i < constructorerrors.length; i++)
		   for (int j=0; j < constructorerrors[0].length; j++)
			   constructorerrors[i][j] = prefs.getBoolean (errorsarray[i][j], false);

		for (int i=0; i < mytests.length; i++)
		   for (int j=0; j < mytests[0].length; j++)
			   mytests[i][j] = prefs.getBoolean (mytestsarray[i][j], false);

		for (int i=0; i < bufs.length; i++)	bufs[i] = prefs.getString (bufsarray[i], "");
		// The bound uses bufs.length, which equals buf2s.length at 100.
		for (int i=0; i < bufs.length; i++) buf2s[i] = prefs.getString (buf2sarray[i], "");
		for (int i=0; i < bufb.length; i++)	bufb[i] = prefs.getBoolean (bufbarray[i], false);

		openedtest = prefs.getInt(lastopenedtest, 1);
	}

	/**
	 * Reads the title and hint of the test chosen by n, inflates the menu layout, labels and wires
	 * the grid buttons and fills the header; mode 0 also zeroes the first otmetkiRows rows of
	 * otmetki.
	 */
	private void setupLayout (int mode) {
		try {
			// Номер теста по номеру кнопки
			int num = 1;
			if (n >= 1 && n <= 6) {
				num = n;
			}
			if (n >= 21 && n <= 26) {
				num = n - 14;
			}
			if (n >= 31 && n <= 36) {
				num = n - 18;
			}
			if (n >= 41 && n <= 46) {
				num = n - 22;
			}
			if (n >= 51 && n <= 56) {
				num = n - 26;
			}
			if (n >= 61 && n <= 66) {
				num = n - 30;
			}

			// The first line of the file is skipped here, unlike in onCreate, which uses it as the
			// button title.
			resId = getResources().getIdentifier(filenames[num - 1], "raw", getPackageName());
			InputStream is = getResources().openRawResource(resId);

			// Чтение файла
			br = new BufferedReader(new InputStreamReader(is));
			br.readLine(); // первая строка
			title = br.readLine(); // вторая строка
			podskazka = br.readLine(); // третья строка

			br.close();

		} catch (FileNotFoundException ex) {
			System.out.println(ex);
		} catch (IOException ex) {
			System.out.println(ex);
		}

		// The layout is inflated after the file block, so a read error only leaves title and
		// podskazka unchanged.
		setContentView(R.layout.menu);
		screenTier = getResources().getString(R.string.Tablet);
		{
			Button b1 = this.findViewById(R.id.button_goto_Key_to_English_Tenses_DEMO);
			b1.setText(Html.fromHtml(b1.getText().toString()));

			Button b_8 = this.findViewById(R.id.button_goto_Key_to_English_Tenses);
			b_8.setText(Html.fromHtml(b_8.getText().toString()));

			Button b4 = this.findViewById(R.id.button_goto_English_Tests_DEMO);
			b4.setText(Html.fromHtml(b4.getText().toString()));

			Button b5 = this.findViewById(R.id.button_Clear_1);
			b5.setText(Html.fromHtml(b5.getText().toString()));

			Button b6 = this.findViewById(R.id.button_Clear_3);
			b6.setText(Html.fromHtml(b6.getText().toString()));

			// Padding is in pixels. On small screens of the 720 tier all five buttons are padded,
			// while larger screens pad only three.
			if (screenTier.equals("720")) {
				if (HelperUtils.getScreenLayout(this.getResources().getConfiguration()) == Configuration.SCREENLAYOUT_SIZE_SMALL){
					b1.setPadding(40, 17, 40, 17);
					b_8.setPadding(40, 17, 40, 17);
					b4.setPadding(40, 17, 40, 17);

					b5.setPadding(40, 17, 40, 17);
					b6.setPadding(40, 17, 40, 17);

				}else{
					b1.setPadding(60, 25, 60, 25);
					b_8.setPadding(60, 25, 60, 25);
					b4.setPadding(60, 25, 60, 25);
				}
			} else if (screenTier.equals("600")) {
				if (HelperUtils.getScreenLayout(this.getResources().getConfiguration()) == Configuration.SCREENLAYOUT_SIZE_SMALL){

					b1.setPadding(30, 20, 30, 20);
					b_8.setPadding(30, 20, 30, 20);
					b4.setPadding(30, 20, 30, 20);

					b5.setPadding(30, 20, 30, 20);
					b6.setPadding(30, 20, 30, 20);
				}
			}
		}

		// p runs from 1 to 35 across the 6x6 grid. Row 1 has no digit in its id, so i=1, j=3 gives
		// "button3" and i=4, j=2 gives "button42". The last cell, button66, is skipped here and
		// wired to the help screen in onCreate.
		int p = 1; // n
		// Вывод номера по порядку
		for (int i = 1; i <= 6; i++) {
			for (int j = 1; j <= 6; j++) {
				if (i == 6 && j == 6) {
				} else {
					String cyfrazb = "";

					if (i != 1) {
						cyfrazb = "" + i;
					}

					resId = getResources()
							.getIdentifier("button" + cyfrazb + j, "id", getPackageName());

					Button b3 = this.findViewById(resId);

					b3.setText(toSpanned(buttonNames[p].trim()));

					// A final copy of p is needed so each listener keeps its own test number.
					final int counter = p;

					b3.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							n = counter;
							selectTest (n);
						}
					});

					p++;
				}
			}
		}

		// Throws NumberFormatException if gruppa does not end in digits after "Tema".
		groupOfErrors = Integer.parseInt(gruppa.substring(4, gruppa.length()));

		tvGruppaTestov = findViewById(R.id.tvGruppaTestov);
		// Turns a one- or two-digit count such as "(12)" into a line break plus "( 12 tasks )"; a
		// three-digit count stays as written.
		String tus2 = podskazka.replaceAll("[(](\\d{1,2})[)]", "<br />( $1 tasks )");
		tvGruppaTestov.setText(Html.fromHtml(title + "<br /><font color=\'#800000\'>" +  tus2 + "</font>"));

		TextView tvPodskazka = findViewById(R.id.tvPodskazka);
		// The static field now points at the hint view; selectTest looks up R.id.tvGruppaTestov
		// again before writing the header.
		tvGruppaTestov = tvPodskazka;
		tvPodskazka.setText(Html.fromHtml(tvPodskazka.getText().toString()));

		if (mode == 0) {
			for (int i = 0; i < otmetkiRows; i++) {
				otmetki[i][0] = 0;
				otmetki[i][1] = 0;
				otmetki[i][2] = 0;
				otmetki[i][3] = 0;
			}
		}
	}

	///////////////
	private class LicenseCallback implements LicenseCheckerCallback {
		@Override
		public void dontAllow(int reason) {
			if (isFinishing()) {
				return;
			}
			Toast.makeText(getApplicationContext(), "NOT LICENSED! Code = " + reason, Toast.LENGTH_LONG).show();

			String result = getString(R.string.dont_allow);
			hideProgressBar(result);
			licensed = false;
			licenseChecking = false;
			licenseChecked = true;
			showLicenseDialog( reason == Policy.RETRY);

		}

		@Override
		public void allow(int reason) {
			if (isFinishing()) {
				return;
			}
			licensed = true;
			licenseChecking = false;
			licenseChecked = true;
			String result = getString(R.string.allow);
			hideProgressBar(result);

		}

		@Override
		public void applicationError(int errorCode) {
			if (isFinishing()) {
				return;
			}

			String result = getString(R.string.application_error) + errorCode;
			Toast.makeText(getApplicationContext(), "Application Error! Code = " + errorCode, Toast.LENGTH_LONG).show();

			hideProgressBar(result);
		}
	}

	/**
	 * Id 1 gives the retry dialog and id 0 the buy dialog, both built by onCreateDialog; the call
	 * is posted to run on the main thread.
	 */
	private void showLicenseDialog(final boolean showRetry) {
		handler.post(new Runnable() {
			public void run() {
				setProgressBarIndeterminateVisibility(false);
				showDialog(showRetry ? 1 : 0);
			}
		});
	}

	/**
	 * Only stops the title-bar progress indicator on the main thread.
	 */
	private void hideProgressBar(final String result) {
		handler.post(new Runnable() {
			public void run() {
				setProgressBarIndeterminateVisibility(false);

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets the license checker release its service connection along with the activity.
		checker.onDestroy();
	}

	/**
	 * Shows the indeterminate progress indicator that the callbacks hide again when a result
	 * arrives.
	 */
	private void checkLicense() {
		setProgressBarIndeterminateVisibility(true);
		checker.checkAccess(licenseCallback);
	}


	public void BackFromMoreTests (View v){
		finish();
	}
	////////////////////////////

	private void selectTest (int t) {
			// First resets the backgrounds of all buttons in ar, then marks button t, which is
			// 1-based and therefore read from ar[t - 1]. From a fixed calendar year onward the
			// menu closes as soon as a test is selected.
			openedtest = t; // номер последнего действующего теста
			for (int RID : ar) {
				findViewById(RID)
						.setBackground(ContextCompat.getDrawable(this, R.drawable.selector_pusto_ot_knopki_2));
			}
			findViewById(ar[t - 1]).setBackground(ContextCompat.getDrawable(this,
						R.drawable.selector_pusto_ot_knopki_2_));

				// После заданного года меню закрывается
				int yr2 = Calendar.getInstance().get(Calendar.YEAR);
				if (yr2 >= 2024){
					finish();
				}

			tvGruppaTestov = findViewById(R.id.tvGruppaTestov);
			// Builds the same header as setupLayout, but from the arrays that onCreate filled for
			// test t.
			String tus2 = posl[t].replaceAll("[(](\\d{1,2})[)]", "<br />( $1 tasks )");
			tvGruppaTestov.setText(Html.fromHtml(titles[t] + "<br /><font color=\'#800000\'>" + tus2
					+ "</font>"));

			// Test numbers above 90 show an information dialog and leave the current selection
			// state unchanged.
			if (t > 90) {
				final Context context = this;
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("\"Key to Easy English Tenses\" App (Var.1)").setMessage ("To make your own Tests you should to get"
				+ "<br>App <b>\"Easy English Tenses + Own Tests\"</b> variant 2 (Var.2) from the Play Market."
				+ "<br>It is made to separate the App (Var.2) with access to files of the phone from the App (Var.1) without access to the files."
				+ "<br>Many users don't need to create Own Tests therefore it is enough to have this App (Var.1) without access to the files of the device..."
				+ "<br>One more! In the <b>\"Easy English Tenses + Own Tests\"</b> App (Var.2), you can create your own Tests / Exams! It is very easy! "
				+ "Just write them into MyTest1.txt - MyTest6.txt files (rewrite the templates only). "
				+ "This is very useful for <b>Teachers</b> and for all who wishes to work with own tests!! The App (Var.2) will be on the Google Play in the near future."
				).setIcon(R.drawable.virgo).setCancelable(false)
				 .setNegativeButton("Ok, \"Easy English Tenses\"! :)", new DialogInterface.OnClickListener() {
											 public void onClick(DialogInterface dialog, int id) {
												 dialog.cancel();
											 }
										 });
					AlertDialog alert = builder.create();
					alert.show();
					// The dialog views are looked up only after show(), once they exist.
					TextView textView = alert.findViewById(android.R.id.message);
					textView.setTextSize(12);
					textView.setText(Html.fromHtml(formatter.formatText(textView.getText().toString())));
					{
						TextView tv = alert.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
						tv.setTextSize(13);
					}
			}
			else {
				// refreshButtons repaints every background from the results and then marks
				// openedtest again, overriding the reset above.
				refreshButtons();

				title = titles[t];
				String tus = title + "<br /><font color=\'#800000\'>" + posl[t]
							.replaceAll("[(](\\d{1,2})[)]", "<br />( $1 tasks )") + "</font>";

					tvGruppaTestov.setText(Html.fromHtml(tus));
				// groupOfErrors is 0-based, matching the row index of the result arrays.
				gruppa = "Tema" + t;
				groupOfErrors = t - 1;
			}
	}


	/**
	 * Wraps each "Test N" with a one- or two-digit N in a gray font tag.
	 */
	public String highlightTestNames(String s) {
		return s.replaceAll("Test ([0-9]{1,2})", "<font color=\'#5e5e5e\'>Test $1</font>");
	}

	// Число заданий из фигурных скобок в названии кнопки
	public String extractCount(String s) {
		// Takes the three characters after "{" and trims them, so "{ 12 }" gives "12" and "{ 5 }"
		// gives "5"; only counts of up to two digits come through whole. A label without "{"
		// yields its first three characters.
		int start = s.indexOf("{");
		return s.substring(start + 1, start + 4).trim();
	}

	// проход по всем кнопкам и рисование отметок
	public void refreshButtons() {

		int sum2 = 0;
		int sum22 = 0;
		// i runs from 1 to ar.length - 1, so 35 buttons are repainted from buttonNames[i] and
		// result row i - 1; the last id in ar is left alone.
		for (int i = 1; i < ar.length; i++) {
			sum2 = 0;
			sum22 = 0;
			for (int j = 0; j < constructorerrors[0].length; j++) {
				if (constructorerrors[i - 1][j]) sum2++;
				if (mytests[i - 1][j]) sum22++;
			}

			Button bn = findViewById(ar[i - 1]);

			String s2 = buttonNames[i];
			String kolvo = extractCount(s2);

			// The task count is gray, or dark gray once passed. The error count is red when there
			// are errors and green for a pass without errors, and the done count turns blue when
			// it is above zero.
			String countColor = "<font color=\'gray\'>";
			String sp = "<font color=\'gray\'>";
			if (sum22 > 0) sp = "<font color=\'blue\'>";
			String sp2 = "<font color=\'gray\'>";
			if (sum2 > 0) sp2 = "<font color=\'red\'>";

			String bold = "";
			String sts = "";
			String stts = "";
			// A passed test with no errors gets the good background and a check mark, a passed
			// test with errors gets the bad background, and any other test gets the plain one.
			if (bufb[i-1]) {
				if (sum2 == 0) {
					bn.setBackground(ContextCompat.getDrawable(this, R.drawable.selector_proshli_test_horosho));
					sp2 = "<font color=\'#009c00\'>";
					stts = "<font color=\'black\'><b> &#9745;</b></font>";
				} else
					bn.setBackground(ContextCompat.getDrawable(this, R.drawable.selector_proshli_test_ploho));

				countColor = "<font color=\'#696969\'>";
				bold = "<b>";
				sts = "</b>";
			} else {
				bn.setBackground(ContextCompat.getDrawable(this, R.drawable.selector_pusto_ot_knopki_2));
			}

			// The optional space and the brace block are replaced by the three counts; "Test 3<br
			// />{ 12 }" with 2 errors and 5 done tasks becomes "Test 3<br />12 2 5" with colors.
			// Labels without braces are left unchanged.
			bn.setText(Html.fromHtml(s2.replaceAll("[ ]?[{].*[}]",
					bold + countColor + kolvo + "</font> " + sp2 + sum2 + "</font> " + sp + sum22 + "</font>" + sts + stts)));

		}

		// openedtest must lie between 1 and ar.length here, or the array lookup throws.
		findViewById(ar[openedtest - 1]).setBackground(ContextCompat.getDrawable(this, R.drawable.selector_pusto_ot_knopki_2_));
	}

	/////////////////////

	@Override
	public void onResume() {
		// Returns before refreshing the buttons whenever HelperUtils.isAllowed reports true.
		if (HelperUtils.isAllowed(getApplicationContext())) return;
		super.onResume();
		refreshButtons();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Only the list mode is stored on stop; test results are saved by saveProgress.
		saveList();
	}


	/**
	 * Builds every key name from the dimensions of errorsarray, so every array has to share its
	 * 100 by 40 shape. For example, row 3 and column 7 give "E3_7" and "M3_7", and row 3 gives
	 * "D3", "P3" and "R3".
	 */
	public void initKeys() {
		for (int i = 0; i < errorsarray.length; i++) {
			buf2sarray[i] = "P" + i;
			bufsarray[i] = "D" + i;
			bufbarray[i] = "R" + i;

			for (int j = 0; j < errorsarray[0].length; j++) {
				// для RESULT_ОШИБОК
				errorsarray[i][j] = "E" + i + "_" + j;

				mytestsarray[i][j] = "M" + i + "_" + j;
			}
		}
	}

	// Истёк ли срок работы сброса ошибок
	static boolean isExpired() {

		// Returns true when HelperUtils.getYear reaches a fixed threshold and
		// HelperUtils.getCounter exceeds 2, or when the device calendar is in the second half of a
		// later fixed year or beyond. Calendar.MONTH is 0-based, so 6 is the seventh month.
		int yr = HelperUtils.getYear();

		if (yr >= 2025) {
			if (HelperUtils.getCounter() > 2) return true;
		}

		int yr2 = Calendar.getInstance().get(Calendar.YEAR);
		if (yr2 >= 2026){
			int mn = Calendar.getInstance().get(Calendar.MONTH);
			if (mn >= 6){
				return true;
			}
		}

		return false;
	}

		@Override
	public void onCreate(Bundle savedInstanceState) {

		// Window features have to be requested before any content view is set, so this comes
		// first.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		handler = new Handler();

		final String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		licenseCallback = new LicenseCallback();
		checker = new LicenseChecker(this,
				new ServerManagedPolicy(this,
							new AESObfuscator(SALT, getPackageName(), deviceId)),BASE64_PUBLIC_KEY);
		checkLicense();

		super.onCreate(savedInstanceState);

		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.titlebar);

		// A local n shadows the field and is only logged.
		int n = (int) ((Math.random() * 100) + 1);
		Log.v(Menu.class.getName(), " 777 n=" + n);

		measureScreen();

		// Reads files 1 to kolvoTestov, storing each into index i of the 1-based label arrays.
		for (int i = 1; i <= kolvoTestov; i++) {
			try {
				int rawId = getResources().getIdentifier(filenames[i - 1], "raw", getPackageName());
				InputStream is = getResources().openRawResource(rawId);

				// Чтение названий Кнопок
				// Обнаруживаем в названии файла номер теста
				int pos = filenames[i - 1].indexOf("_");
				// For "test12_fu_co" this takes the characters from index 4 up to the first
				// underscore, which gives "12".
				String s = filenames[i - 1].substring(4, pos); // "4" - длина "test" // слово перед первым подчёркиванием

				br = new BufferedReader(new InputStreamReader(is));

				String title = br.readLine(); // первая строка - заголовок задания
				// Inserts the test number before the star marks, so "Past *" becomes "Past 12 *";
				// a title without " *" stays unchanged.
				title = title.replace(" *", " " + s + " *");
				String podskazka = br.readLine(); // вторая строка
				String title2 = "";
/////////////////////////////////////
				title2 = br.readLine(); // третья строка
				// определяем - есть ли число заданий в скобках на данной строчке
				int indStart = title2.lastIndexOf("(");
				int indEnd = title2.indexOf(")", indStart);
				if (indStart != 0) {
					String a2 = title2.substring(indStart + 1, indEnd);
					int kolvo = Integer.parseInt(a2);
					String s1;
					// A "***" mark loses its leading space when it is wrapped; otherwise each run
					// of one to three stars is wrapped in small red text.
					if (title.contains("***")) {
						s1 = title.replace(" ***", "<font color=\"red\"><small>***</small></font>");
					} else {
						s1 = title.replaceAll("([*]{1,3})", "<font color=\"red\"><small>$1</small></font>");
					}

					// On screens of 4.1 inches or less the trailing dot is dropped to shorten the
					// label.
					if (screenDiagonal <= 4.1) {
						s1 = s1.replace("Perf.Cont.", "Perf.Cont");
					}
					// A positive count is appended as "{ n }", which refreshButtons later replaces
					// with the coloured counts. A zero count gets no braces and is padded with
					// extra line breaks.
					if (kolvo > 0) {
						buttonNames[i] = highlightTestNames(s1) + "<br />{ " + kolvo + " }";
					} else {
						buttonNames[i] = "<br />" + highlightTestNames(s1) + "<br /><font color=\'gray\'> </font>";
					}
					titles[i] = podskazka;
					posl[i] = title2;
				}

				br.close();

			} catch (FileNotFoundException ex) {
				System.out.println(ex);
			} catch (IOException ex) {
				System.out.println(ex);
			}
		}

		// setupLayout must come after this loop, because it reads buttonNames.
		setupLayout (0);

		btnListanie = findViewById(R.id.btnListanie);

		Button b6 = findViewById(R.id.button_Clear_1);
		b6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Clear_1(v);
			}
		});

		b6 = findViewById(R.id.button_Clear_3);
		b6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Clear_3(v);
			}
		});

		// The keys must exist before readProgress looks them up.
		initKeys();

		readProgress();
		// callOnClick runs the listener set in setupLayout, which calls selectTest and so restores
		// the selection, header and button results.
		int last = openedtest;
		groupOfErrors = last - 1;
		Button bar = findViewById(ar[last - 1]);
		bar.callOnClick();

		// The 36th grid cell is not a test; it opens the help screen.
		Button b = findViewById(R.id.button66);
		b.setText(Html.fromHtml(b.getText().toString()));
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getApplication(),
						HELP_poryadok_slov.class);
				startActivity(i);
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 1 builds the retry variant, whose positive button runs the license check again. Any
		// other id builds the buy variant, which opens this package's store page. The value is
		// copied to a final variable for the inner listener.
		boolean verdana = id == 1;
		final boolean verdana2 = verdana;

		Dialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.unlicensed_dialog_title)
				.setMessage(verdana ? R.string.unlicensed_dialog_retry_body : R.string.unlicensed_dialog_body)
				.setPositiveButton(verdana ? R.string.retry_button : R.string.buy_button, new DialogInterface.OnClickListener() {
					boolean check = verdana2;
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (check) {
							checkLicense();
						} else {
							Intent marketIntent = new Intent(Intent.ACTION_VIEW,
									Uri.parse("http://market.android.com/details?id=" + getPackageName()));
							startActivity(marketIntent);
						}
					}
				}).setNegativeButton(R.string.quit_button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).create();

		return dialog;
	}

	// Listanie
	public void rej_listaniya(View v) {
		// Each tap moves to the next state and its label: 0 to 1, and so on up to 5, which wraps
		// back to 0.
		if (listState == 0)
			{btnListanie.setText(R.string.st_listanie_1); listState = 1;}
		else if (listState == 1)
			{btnListanie.setText(R.string.st_listanie_2); listState = 2;}
		else if (listState == 2) {
			{btnListanie.setText(R.string.st_listanie_3); listState = 3;
			}
		}
		else if (listState == 3)
			{btnListanie.setText(R.string.st_listanie_4); listState = 4;}
		else if (listState == 4)
			{btnListanie.setText(R.string.st_listanie_5); listState = 5;}
		else {
			btnListanie.setText(R.string.st_listanie_0);
			listState = 0;
		}
	}

	/**
	 * Save the list mode to the preferences.
	 */
	public void saveList() {
		// clear() empties the whole Pref_Dop_PUZZLE file, so only REJ_LISTANIYA remains in it.
		prefs = getSharedPreferences(mySharedPref, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		editor.clear();

		editor.putInt("REJ_LISTANIYA", listState);

		editor.apply();
	}

	public void openConstructor (){
		Intent i = new Intent(getApplication(), Konstruktor.class);
		startActivity(i);

	}

	////////////////////
	public void GoAhead(View v) {
		openConstructor();
	}

	public void Clear_3(View v) {

		// On "Yes" it drops the passed marks of tests with no errors, saves the results and
		// restarts the activity, so the new state is read back at the next start.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.virgo);
		builder.setMessage(Html.fromHtml(getString(R.string.st_clear_3_))).setCancelable(false)
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Menu.nobufbs();
								Menu.saveProgress(getApplicationContext());

								restartApp(getApplicationContext());
							}
						})
						.setNegativeButton("No", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
		setDialogTextSizes(alert, getApplicationContext());
	}

	// Clear_1
	public void Clear_1(View v) {

		// On "Yes" it clears all error flags through noerrors1, saves the results and restarts the
		// activity. When isExpired is true, the flags stay as they were, but the save and restart
		// still happen.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.virgo);
		builder.setMessage(Html.fromHtml(getString(R.string.st_clear_1_))).setCancelable(false)
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Menu.noerrors1();
								Menu.saveProgress(getApplicationContext());
								restartApp(getApplicationContext()); // restart application
							}
						})
						.setNegativeButton("No", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
		setDialogTextSizes(alert, getApplicationContext());

	}

		/**
		 * Each of these navigation methods only starts the named activity; they are set as click
		 * handlers outside this class.
		 */
		public void Goto_Builder_DEMO(View v) {
		Intent i = new Intent(this, Goto_English_Sentence_Builder_FREE.class);
		startActivity(i);
	}

	public void Goto_ET_DEMO(View v) {
		Intent i = new Intent(this, Goto_Key_to_English_Tenses_FREE.class);
		startActivity(i);
	}

	public void Goto_Tests_DEMO(View v) {
		Intent i = new Intent(this, Goto_English_Tests_FREE.class);
		startActivity(i);
	}

	public void Goto_ET(View v) {
		Intent i = new Intent(this, Goto_Key_to_English_Tenses.class);
		startActivity(i);
	}

	public void Goto_Builder(View v) {
		Intent i= new Intent(this, Goto_English_Sentence_Builder.class);
		startActivity(i);
	}

	public void Goto_Tests(View v) {
		Intent i = new Intent(this, Goto_English_Tests.class);
		startActivity(i);
	}

	///////////////

	public static TextView tvGruppaTestov;
}
