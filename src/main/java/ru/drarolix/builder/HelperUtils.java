package ru.drarolix.builder;

import android.content.Context;
import android.content.res.Configuration;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class HelperUtils {

	// Сколько раз спрашивали счётчик
	private static int counter = 0;

	// Переводы строк становятся HTML-переносами
	public String toHtml(String s) {
		return s.replace("\n", "<br />");
	}

	public String formatText(String s) {
		return toHtml(s);
	}

	// Пробелы в HTML сливаются, поэтому добивка идёт через &nbsp;
	public static String padRight(String s, int n) {
		StringBuilder sb = new StringBuilder(s);
		for (int i = s.length(); i < n; i++) sb.append("&nbsp;");
		return sb.toString();
	}

	public static String padLeft(String s, int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = s.length(); i < n; i++) sb.append("&nbsp;");
		return sb.append(s).toString();
	}

	public static String getTimeStamp() {
		return new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US).format(new Date());
	}

	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	public static int getCounter() {
		return ++counter;
	}

	// Биты размера экрана: 1 - small, 2 - normal, 3 - large, 4 - xlarge
	public static int getScreenLayout(Configuration config) {
		return config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}

	// Сервер лицензий разрешил доступ
	public static boolean isAllowed(Context context) {
		return Menu.licensed;
	}

	// Проверка лицензии ответила отказом
	public static boolean isLocked(Context context) {
		return Menu.licenseChecked && !Menu.licensed;
	}
}
