/*
 * Shows the word-order help page: onCreate inflates help_poryadok_slov and fills tvHelp with the
 * st_help_poryadok_slov string parsed as HTML, so its markup shows as formatting rather than raw
 * tags.
 */
package ru.drarolix.builder;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

// Справка: порядок слов в английском предложении
public class HELP_poryadok_slov extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_poryadok_slov);
		TextView tv = findViewById(R.id.tvHelp);
		// The string is HTML, so setting it without Html.fromHtml would show the tags as text.
		tv.setText(Html.fromHtml(getString(R.string.st_help_poryadok_slov)));
	}
}
