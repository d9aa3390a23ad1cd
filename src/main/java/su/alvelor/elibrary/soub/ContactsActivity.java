package su.alvelor.elibrary.soub;

import android.app.Activity;
import android.os.Bundle;

/**
 * The library's contacts: both buildings with their addresses.
 */
public class ContactsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
    }
}
