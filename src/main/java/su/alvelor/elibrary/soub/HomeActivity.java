/*
 * Home screen that starts the other features: a text typed in its search field opens
 * BooksListActivity as a FIND_BY_STRING search, either on ENTER or on the find button, and other
 * buttons open the personal cabinet, the map and the barcode scanner. The search text travels
 * under an extra key read from a string resource, the same key BooksListActivity reads back.
 */
package su.alvelor.elibrary.soub;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import su.alvelor.elibrary.soub.map.SOUBMapActivity;
import su.alvelor.elibrary.soub.personalcab.PersonalCabActivity;

public class HomeActivity extends DashboardActivity {

	private TextView searchingText;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		searchingText = (TextView) findViewById(R.id.serchingText);
		searchingText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down event acts, so one ENTER press starts one search rather than
				// two.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_ENTER:
						String searchString = searchingText.getText()
								.toString();
						// An empty field starts nothing, yet ENTER is still consumed by returning
						// true.
						if (!"".equals(searchString)) {
							Intent intent = new Intent(getApplicationContext(),
									BooksListActivity.class);
							intent.putExtra(BooksListActivity.LIST_TYPE,
									BooksListActivity.FIND_BY_STRING);
							intent.putExtra(
									getString(R.string.bookslist_activity_string_param),
									searchString);
							startActivity(intent);
						}
						return true;
					default:
						break;
					}
				}
				return false;
			}
		});

	}

	public void onClickFeature(View v) {
		switch (v.getId()) {
		// Same check and intent as the ENTER path above.
		case R.id.home_btn_findbook: {
			String searchString = searchingText.getText().toString();
			if (!"".equals(searchString)) {
				Intent intent = new Intent(getApplicationContext(),
						BooksListActivity.class);
				intent.putExtra(BooksListActivity.LIST_TYPE, BooksListActivity.FIND_BY_STRING);
				intent.putExtra(getString(R.string.bookslist_activity_string_param),searchString);
				startActivity(intent);
			}
			break;
		}
		case R.id.home_btn_personalcab: {
			Intent intent = new Intent(getApplicationContext(),PersonalCabActivity.class);
			startActivity(intent);
			break;
		}
		
		case R.id.home_btn_map: {
			Intent intent = new Intent(getApplicationContext(),SOUBMapActivity.class);
			startActivity(intent);
			break;
		}
		
		// The scanner hands its decoded text on to BooksListActivity as an ISBN search and
		// finishes itself.
		case R.id.home_button_barcode_scanner: {
			Intent intent = new Intent(getApplicationContext(),BarCodeActivity.class);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

}
