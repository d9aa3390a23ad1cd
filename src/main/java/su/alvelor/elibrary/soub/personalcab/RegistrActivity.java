/*
 * Registration form with five fields. Enter in each field moves focus to the next, and Enter in
 * the email field, or registrClick, calls doRegistr. doRegistr validates the input and reports the
 * first failure in a toast. Valid input starts RegistrAsyncTask, which sends name, login, password
 * and email to the web service in the background. On error code 0 the task closes the form;
 * otherwise it clears both password fields.
 */
package su.alvelor.elibrary.soub.personalcab;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import su.alvelor.elibrary.soub.R;
import su.alvelor.elibrary.utils.vo.auth.User;
import su.alvelor.elibrary.utils.ws.WebServicesUtils;

public class RegistrActivity extends Activity {
	private ProgressDialog dialog;
	private EditText name;
	private EditText login;
	private EditText password;
	private EditText passwordConfirm;
	private EditText email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registr);

		name = (EditText) findViewById(R.id.name);
		login = (EditText) findViewById(R.id.login);
		password = (EditText) findViewById(R.id.password);
		passwordConfirm = (EditText) findViewById(R.id.passwordConfirm);
		email = (EditText) findViewById(R.id.email);
		
		name.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // Only Enter is consumed, and other keys fall through; the focus chain runs
                    // name, login, password, passwordConfirm, email.
                    switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                    	login.requestFocus();
                    	return true;
                    }
                }
                return false;
            }
            
        });
		
		login.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                    switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                    	password.requestFocus();
                    	return true;
                    }
                }
                return false;
            }
            
        });
		
		password.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                    switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                    	passwordConfirm.requestFocus();
                    	return true;
                    }
                }
                return false;
            }
            
        });
		
		passwordConfirm.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                    switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                    	email.requestFocus();
                    	return true;
                    }
                }
                return false;
            }
            
        });
		email.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                    switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                    	doRegistr();
                    	return true;
                    }
                }
                return false;
            }
            
        });
	}

	private void doRegistr() {
		// The dialog opens before validation, so every failing branch must dismiss it. For valid
		// input it stays up until onPostExecute.
		dialog = ProgressDialog.show(this, "", getString(R.string.whait));
		dialog.setCancelable(true);
		
		String nameStr = name.getText().toString();
		String loginStr = login.getText().toString();
		String passwordStr = password.getText().toString();
		String passwordConfirmStr = passwordConfirm.getText().toString();
		String emailStr = email.getText().toString();
		
		// Checks run in field order and stop at the first empty field. For example, with name
		// filled and both login and password empty, only the login message appears. A value of
		// spaces is not empty and passes.
		if("".equals(nameStr)) {
			dialog.dismiss();
			Toast.makeText(this, getString(R.string.registr_nameCannotNull), Toast.LENGTH_LONG).show();
		} else if ("".equals(loginStr)) {
			dialog.dismiss();
			Toast.makeText(this, getString(R.string.registr_loginCannotNull), Toast.LENGTH_LONG).show();
		} else if ("".equals(passwordStr)) {
			dialog.dismiss();
			Toast.makeText(this, getString(R.string.registr_passwordCannotNull), Toast.LENGTH_LONG).show();
		}else if ("".equals(passwordConfirmStr)) {
			dialog.dismiss();
			Toast.makeText(this, getString(R.string.registr_passwordConfirmCannotNull), Toast.LENGTH_LONG).show();
		} else if ("".equals(emailStr)) {
			dialog.dismiss();
			Toast.makeText(this, getString(R.string.registr_emailCannotNull), Toast.LENGTH_LONG).show();
		} else if (!passwordStr.equals(passwordConfirmStr)) {
			dialog.dismiss();
			Toast.makeText(this, getString(R.string.registr_passwordsNotEquals), Toast.LENGTH_LONG).show();
		}  else {
			(new RegistrAsyncTask()).execute();
		}
	}
	
	public void registrClick(View view) {
		doRegistr();
	}
	class RegistrAsyncTask extends AsyncTask<Void, Void, User> {
		private String nameStr;
		private String loginStr;
		private String passStr;
		private String emailStr;
		private WebServicesUtils webServicesUtils;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// passwordConfirm is not sent; doRegistr has already checked that it equals the
			// password.
			nameStr = name.getText().toString();
			loginStr = login.getText().toString();
			passStr = password.getText().toString();
			emailStr = email.getText().toString();
			// A new instance per task, so getError in onPostExecute describes this request only.
			webServicesUtils = new WebServicesUtils();
		}

		@Override
		protected void onPostExecute(User user) {
			super.onPostExecute(user);
			dialog.dismiss();
			// Success is judged solely by an error code of 0; the returned user is not stored, so
			// the person still has to sign in afterwards.
			int error = webServicesUtils.getError();
			if (0 == error) {
				finish();
			} else {
				password.setText("");
				passwordConfirm.setText("");
				// Only a duplicate login gets a message; any other non-zero code just clears the
				// password fields.
				switch (error) {
				// login already taken
				case WebServicesUtils.DUPLICATE_USER_LOGIN:
					Toast.makeText(getApplicationContext(),
							getString(R.string.err_duplicate_user_login),
							Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			}
		}

		@Override
		protected User doInBackground(Void... params) {
			// Registration uses the same endpoint resource as LoginActivity's login call.
			String endpoint = getString(R.string.user_authorization_endpoint);
			User user = webServicesUtils.register(endpoint, nameStr, loginStr,
					passStr, emailStr);
			return user;
		}

	}
}
