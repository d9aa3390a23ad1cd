/*
 * Signs a user in against a web service and stores the returned user locally. Enter in the login
 * field moves focus to the password field. Enter in the password field, or loginClick, calls
 * loginRequest, which shows a progress dialog and starts LoginAsyncTask. The task reads the fields
 * on the UI thread, calls the service in the background, and then either saves the user and
 * finishes with RESULT_OK, or clears the password. registrClick opens the registration form.
 */
package su.alvelor.elibrary.soub.personalcab;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import su.alvelor.elibrary.soub.R;
import su.alvelor.elibrary.utils.DbOpenHelper;
import su.alvelor.elibrary.utils.vo.auth.User;
import su.alvelor.elibrary.utils.ws.WebServicesUtils;

public class LoginActivity extends Activity {

	private ProgressDialog dialog;
	private EditText login;
	private EditText pass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		login = (EditText) findViewById(R.id.login);
		pass = (EditText) findViewById(R.id.pass);
		
		login.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // Only Enter is consumed; every other key returns false, so the field handles
                    // it normally.
                    switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                    	pass.requestFocus();
                    	return true;
                    }
                }
                return false;
            }
            
        });
		pass.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                    switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                    	loginRequest();
                    	return true;
                    }
                }
                return false;
            }
            
        });
	}
	
	public void loginRequest() {

		// The dialog is kept in a field so onPostExecute can dismiss it. Because it is cancelable,
		// the back key closes it while the task keeps running.
		dialog = ProgressDialog.show(this, "", getString(R.string.loading));
		dialog.setCancelable(true);
		(new LoginAsyncTask()).execute();

	}

	public void loginClick(View view) {
		loginRequest();
	}
	
	public void registrClick(View view) {
		Intent intent = new Intent(getApplicationContext(), RegistrActivity.class);
    	startActivity(intent);
	}

	class LoginAsyncTask extends AsyncTask<Void, Void, User> {

		private String loginStr;
		private String passStr;

		private WebServicesUtils webServicesUtils;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Field text is read here on the UI thread because doInBackground runs on a worker
			// thread.
			loginStr = login.getText().toString();
			passStr = pass.getText().toString();

			// A new WebServicesUtils per task, so getError in onPostExecute reports this request's
			// error.
			webServicesUtils = new WebServicesUtils();
		}

		@Override
		protected void onPostExecute(User user) {
			super.onPostExecute(user);
			if (user != null) {
				DbOpenHelper dbOpenHelper = new DbOpenHelper(
						getApplicationContext());

				// Clearing the table before adding leaves only the user who just signed in;
				// PersonalCabActivity decides whether to ask for login by checking getUser.
				dbOpenHelper.removeAll();
				dbOpenHelper.addUser(user);

				dialog.dismiss();
				Intent intent = new Intent();
		        // The empty but non-null Intent matters: PersonalCabActivity closes itself when
		        // the result data is null.
		        setResult(RESULT_OK, intent);
	            finish();
			} else {
				dialog.dismiss();
				pass.setText("");
				// Only the wrong-login-or-password code shows a message; any other error just
				// clears the password field.
				int err = webServicesUtils.getError();
				switch (err) {
				// wrong login or password
				case WebServicesUtils.LOGIN_OR_PASSWORD_CORRUPRED: {
					Toast.makeText(getApplicationContext(),
							getString(R.string.err_login_or_password_corrupred),
							Toast.LENGTH_LONG).show();
				}
					break;
				default:
					break;
				}
			}
		}

		@Override
		protected User doInBackground(Void... params) {

			User user = webServicesUtils.login(
					getString(R.string.user_authorization_endpoint), loginStr,
					passStr);

			return user;
		}

	}

}
