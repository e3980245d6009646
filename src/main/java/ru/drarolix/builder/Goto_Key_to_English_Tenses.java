package ru.drarolix.builder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

// Открывает поиск магазина по названию приложения, взятому из имени класса, и закрывается:
// Goto_English_Tests_FREE ищет "English Tests FREE".
public class Goto_Key_to_English_Tenses extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String name = getClass().getSimpleName().substring("Goto_".length()).replace('_', ' ');
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + Uri.encode(name))));
		finish();
	}
}
