/*
 * Checks under Robolectric that the home screen opens with an empty search field and a labelled
 * find button. Pressing find starts the books list only once the field holds text, and the intent
 * carries that text and the find-by-string list type.
 */
package su.alvelor.elibrary.soub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void startsOnHomeScreenAndFindOpensTheListOnlyForText() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        EditText field = home.findViewById(R.id.serchingText);
        assertEquals("", field.getText().toString());
        Button find = home.findViewById(R.id.home_btn_findbook);
        assertEquals("Поиск", find.getText().toString());
        find.performClick();
        // With the field still empty the click must start nothing, so no intent is recorded and
        // getNextStartedActivity returns null.
        assertNull(shadowOf(home).getNextStartedActivity());
        field.setText("онегин");
        find.performClick();
        Intent list = shadowOf(home).getNextStartedActivity();
        assertEquals(BooksListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(BooksListActivity.FIND_BY_STRING, list.getIntExtra(BooksListActivity.LIST_TYPE, 0));
        // The key for the search text comes from a string resource, so the test follows whatever
        // key the app's resources define.
        assertEquals("онегин", list.getStringExtra(home.getString(R.string.bookslist_activity_string_param)));
    }
}
