/*
 * Dashboard of the personal cabinet, built on DashboardActivity. If no user is stored, it launches
 * LoginActivity for a result, and it closes unless that login returns RESULT_OK with data. Feature
 * buttons open the catalog, prolongation or reservation screens, or log out by clearing the stored
 * user. Two options-menu items, matched by title, open news and contacts.
 */
package su.alvelor.elibrary.soub.personalcab;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import su.alvelor.elibrary.soub.BooksListActivity;
import su.alvelor.elibrary.soub.ContactsActivity;
import su.alvelor.elibrary.soub.DashboardActivity;
import su.alvelor.elibrary.soub.NewsActivity;
import su.alvelor.elibrary.soub.ProlongationActivity;
import su.alvelor.elibrary.soub.R;
import su.alvelor.elibrary.soub.ReservationActivity;
import su.alvelor.elibrary.utils.DbOpenHelper;

public class PersonalCabActivity extends DashboardActivity {

	public static final int REQUEST_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personalcab);
		// With no stored user the cabinet asks for login first; onActivityResult gets the answer.
		if (new DbOpenHelper(this).getUser() == null) {
			startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_CODE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// requestCode is not checked. Any result with null data or a code other than RESULT_OK
		// closes the cabinet; for example, backing out of login yields RESULT_CANCELED and no
		// data.
		if(data == null){
			finish();
		}			
		if (RESULT_OK != resultCode) {
			finish();
		}
	}

	public void onClickFeature(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.menu_btn_catalog:
				intent = new Intent(getApplicationContext(),
						BooksListActivity.class);
				startActivity(intent);
				break;
			// Logout removes every stored user, so the next visit to the cabinet asks for login
			// again.
			case R.id.menu_btn_logout:
				DbOpenHelper dbOpenHelper = new DbOpenHelper(
						getApplicationContext());
				dbOpenHelper.removeAll();
				finish();
				break;

			case R.id.btn_prolongation:
				intent = new Intent(getApplicationContext(),
						ProlongationActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_reservation:
				intent = new Intent(getApplicationContext(),
						ReservationActivity.class);
				startActivity(intent);
				break;
		}

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Items are added without ids, so onOptionsItemSelected tells them apart by title text,
		// checking news first.
		menu.add(getString(R.string.news_tittle));
		menu.add(getString(R.string.contacts_tittle));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		String newsTittle = getString(R.string.news_tittle);
		String contactsTittle = getString(R.string.contacts_tittle);

		if(newsTittle.equals(item.getTitle())) {
			Intent newsIntent = new Intent(this, NewsActivity.class);
			startActivity(newsIntent);
		} else if(contactsTittle.equals(item.getTitle())) {
			Intent contactsIntent = new Intent(getApplicationContext(),
					ContactsActivity.class);
			startActivity(contactsIntent);
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
