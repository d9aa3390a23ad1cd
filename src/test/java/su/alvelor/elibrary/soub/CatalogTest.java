package su.alvelor.elibrary.soub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import su.alvelor.elibrary.utils.DbOpenHelper;
import su.alvelor.elibrary.utils.vo.CatalogDocumentConsolidatedVo;

public class CatalogTest extends PortalTest {

    private static void enter(EditText field, String text) {
        field.setText(text);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    private static BooksListActivity search(String text) {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        enter(home.findViewById(R.id.serchingText), text);
        return follow(home, BooksListActivity.class);
    }

    private static List<String> titles(BooksListActivity list) {
        List<String> titles = new ArrayList<String>();
        ListView view = list.getListView();
        for (int i = 0; i < view.getCount(); i++) {
            titles.add(((CatalogDocumentConsolidatedVo) view.getItemAtPosition(i)).getLongName());
        }
        return titles;
    }

    private static void scrollToEnd(BooksListActivity list) {
        list.getListView().setSelection(list.getListView().getCount() - 1);
        idle();
    }

    @Test
    public void textSearchListsMatchesAndScrollingLoadsPagesUntilOneAddsNothing() {
        BooksListActivity list = search("история");
        List<String> first = titles(list);
        assertEquals(11, first.size());
        assertTrue(first.get(0).startsWith("Петров А. В. История России"));
        scrollToEnd(list);
        assertEquals(13, list.getListView().getCount());
        scrollToEnd(list);
        assertEquals(13, list.getListView().getCount());
        TextView row = (TextView) list.getListView().getChildAt(0);
        assertEquals(titles(list).get(list.getListView().getFirstVisiblePosition()), row.getText().toString());
    }

    @Test
    public void searchTextIsSentAsTyped() {
        assertEquals(List.of("Троелсен Э. Язык программирования C# и платформа .NET. — М., 2018. — 1328 с."), titles(search("c#")));
    }

    @Test
    public void newSearchOnTheListStartsFromTheFirstWindowOfTen() {
        BooksListActivity list = search("история");
        enter(list.findViewById(R.id.searchEditText), "");
        assertEquals(0, list.getListView().getCount());
        enter(list.findViewById(R.id.searchEditText), "ИСТОРИЯ");
        assertEquals(10, list.getListView().getCount());
        scrollToEnd(list);
        List<String> all = titles(list);
        assertEquals(13, all.size());
        assertEquals(13, new HashSet<String>(all).size());

        ((EditText) list.findViewById(R.id.searchEditText)).setText("онегин");
        list.findViewById(R.id.findbook).performClick();
        idle();
        assertEquals(1, list.getListView().getCount());
    }

    @Test
    public void failedPageShowsErrorAndKeepsTheList() throws Exception {
        BooksListActivity list = search("история");
        portal.stop();
        scrollToEnd(list);
        assertEquals(list.getString(R.string.err_network), ShadowToast.getTextOfLatestToast());
        assertEquals(11, list.getListView().getCount());

        // An error answer other than a lost connection.
        replacePortal(500, "");
        enter(list.findViewById(R.id.searchEditText), "история");
        assertEquals(list.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        replacePortal(200, "{");
        enter(list.findViewById(R.id.searchEditText), "история");
        assertEquals(list.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void isbnListShowsTheBookOrNoRecordsOrConnectionError() {
        assertEquals(List.of("Пушкин А. С. Евгений Онегин: роман в стихах. — М., 2019. — 288 с."),
                titles(isbnList("9785301019180")));
        BooksListActivity none = isbnList("9780000000002");
        assertEquals(none.getString(R.string.no_records), ShadowToast.getTextOfLatestToast());
        portal.stop();
        BooksListActivity failed = isbnList("9785301019180");
        assertEquals(failed.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, failed.getListView().getCount());
    }

    /** The list as the scanner opens it. */
    private static BooksListActivity isbnList(String isbn) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BooksListActivity.class);
        intent.putExtra(BooksListActivity.LIST_TYPE, BooksListActivity.FIND_BY_ISBN);
        intent.putExtra(BooksListActivity.ISBN_PARAM, isbn);
        BooksListActivity list = Robolectric.buildActivity(BooksListActivity.class, intent).setup().get();
        idle();
        return list;
    }

    @Test
    public void tappedBookOpensDetailsAndIsStoredOnce() {
        BooksListActivity list = search("онегин");
        shadowOf(list.getListView()).performItemClick(0);
        BookDetailsActivity details = follow(list, BookDetailsActivity.class);
        assertEquals("Евгений Онегин", ((TextView) details.findViewById(R.id.shortName)).getText().toString());
        assertTrue(((TextView) details.findViewById(R.id.longName)).getText().toString().startsWith("Пушкин А. С."));
        shadowOf(list.getListView()).performItemClick(0);
        follow(list, BookDetailsActivity.class);
        List<CatalogDocumentConsolidatedVo> stored = new DbOpenHelper(details).getBooks();
        assertEquals(1, stored.size());
        assertEquals("DOC-0014", stored.get(0).getNewDocId());
    }

    @Test
    public void listWithoutTypeShowsRecentlyViewedBooks() {
        for (String text : new String[] {"онегин", "война"}) {
            BooksListActivity list = search(text);
            shadowOf(list.getListView()).performItemClick(0);
            follow(list, BookDetailsActivity.class);
        }
        BooksListActivity recent = Robolectric.buildActivity(BooksListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BooksListActivity.class)).setup().get();
        idle();
        assertEquals(2, recent.getListView().getCount());
        assertTrue(titles(recent).get(1).startsWith("Толстой Л. Н. Война и мир"));
    }

    @Test
    public void bookingSendsAnEmailAboutTheBook() {
        BooksListActivity list = search("онегин");
        shadowOf(list.getListView()).performItemClick(0);
        BookDetailsActivity details = follow(list, BookDetailsActivity.class);
        details.findViewById(R.id.book_btn_booking).performClick();
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());
        assertEquals(details.getString(R.string.booking_email), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(details.getString(R.string.booking_email_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("Евгений Онегин: роман в стихах"));
        assertNull(shadowOf(details).getNextStartedActivity());
    }
}
