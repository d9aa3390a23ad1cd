/*
 * Tests the news screen against the portal server set up by PortalTest. Each test stores a user,
 * opens the personal cabinet, picks the news item from its menu and follows the intent to
 * NewsActivity. The tests then check the feed titles, the toasts for empty, failed and unreachable
 * feeds, and refreshing by pulling or tapping the list header. They also check the menu-key
 * panel's links to contacts and catalog. A feed load finishes only after idle() runs the main
 * looper: AsyncTasks run inline, but their results still post to the main thread.
 */
package su.alvelor.elibrary.soub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import su.alvelor.elibrary.soub.personalcab.PersonalCabActivity;
import su.alvelor.elibrary.utils.DbOpenHelper;
import su.alvelor.elibrary.utils.vo.News;
import su.alvelor.elibrary.utils.vo.auth.User;

public class NewsTest extends PortalTest {

    /** The cabinet of a stored user, then its options menu's news item. */
    private static NewsActivity openNews() {
        User user = new User();
        user.setLogin("reader");
        user.setPassword("secret");
        // This first activity is never set up and only lends a Context to the database, so the
        // user is stored before the cabinet that is set up gets created.
        PersonalCabActivity cabinet = Robolectric.buildActivity(PersonalCabActivity.class).get();
        new DbOpenHelper(cabinet).addUser(user);
        cabinet = Robolectric.buildActivity(PersonalCabActivity.class).setup().get();
        RoboMenu menu = new RoboMenu(cabinet);
        cabinet.onCreateOptionsMenu(menu);
        // The menu's first item is taken to be news; follow() then asserts that the started
        // activity really is NewsActivity.
        cabinet.onOptionsItemSelected(menu.getItem(0));
        NewsActivity news = follow(cabinet, NewsActivity.class);
        idle();
        return news;
    }

    private static List<String> titles(NewsActivity news) {
        List<String> titles = new ArrayList<String>();
        ListView list = news.getListView();
        // Starts after the header views, such as the pull-to-refresh header, so that only feed
        // items are cast to News.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            titles.add(((News) list.getItemAtPosition(i)).getTitle());
        }
        return titles;
    }

    private static String header(NewsActivity news) {
        return ((TextView) news.findViewById(R.id.pull_to_refresh_text)).getText().toString();
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Every event uses a fixed x of 100 and only y changes, so a sequence of calls reads as
        // one vertical drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
    }

    @Test
    public void newsListsTheFeedsTitlesInOrder() {
        List<String> titles = titles(openNews());
        // The portal's default answer is expected to give five items, and the first and last are
        // checked by title.
        assertEquals(5, titles.size());
        assertEquals("Библиотека работает в праздничные дни по особому графику", titles.get(0));
        assertEquals("Открыта выставка редких книг", titles.get(4));
    }

    @Test
    public void emptyOrFailedFeedIsReported() throws Exception {
        // Three failures in a row: an empty JSON array yields no_records, while a 503 with an
        // empty body and then a stopped server each yield connection_error.
        replacePortal(200, "[]");
        NewsActivity empty = openNews();
        assertEquals(empty.getString(R.string.no_records), ShadowToast.getTextOfLatestToast());
        replacePortal(503, "");
        NewsActivity failed = openNews();
        assertEquals(failed.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
        portal.stop();
        // Resetting the toasts ensures the last assertion sees the offline attempt's toast, not
        // the one left by the 503 case, which has the same text.
        ShadowToast.reset();
        NewsActivity offline = openNews();
        assertEquals(offline.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
        assertTrue(titles(offline).isEmpty());
    }

    @Test
    public void pullOrTapOnTheHeaderReloadsTheFeed() throws Exception {
        NewsActivity news = openNews();
        ListView list = news.getListView();
        // The new feed is served before the drag, so the reload that the release triggers reads
        // it.
        replacePortal(200, "[{\"title\": \"Библиотечная ночь\"}, {\"title\": \"День открытых дверей\"}]");
        touch(list, MotionEvent.ACTION_DOWN, 10);
        // A 390-pixel drag, from y 10 to 400, is expected to pass the release threshold and switch
        // the header to the release label; lifting the finger then starts the refresh.
        touch(list, MotionEvent.ACTION_MOVE, 400);
        assertEquals(news.getString(R.string.pull_to_refresh_release_label), header(news));
        touch(list, MotionEvent.ACTION_UP, 400);
        assertEquals(news.getString(R.string.pull_to_refresh_refreshing_label), header(news));
        // Only after idling does the reloaded feed replace the list and the header return to the
        // tap label.
        idle();
        assertEquals(List.of("Библиотечная ночь", "День открытых дверей"), titles(news));
        assertEquals(news.getString(R.string.pull_to_refresh_tap_label), header(news));

        replacePortal(200, "[{\"title\": \"Конкурс чтецов\"}]");
        // A click on the header, with no drag, must also reload the feed.
        news.findViewById(R.id.pull_to_refresh_header).performClick();
        idle();
        assertEquals(List.of("Конкурс чтецов"), titles(news));
    }

    @Test
    public void menuKeyTogglesThePanelWhoseButtonsOpenContactsAndCatalog() {
        NewsActivity news = openNews();
        View panel = news.findViewById(R.id.transparent_panelNews);
        assertEquals(View.GONE, panel.getVisibility());
        // The panel starts GONE, and each menu key press flips it, which is checked here and again
        // at the end.
        news.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals(View.VISIBLE, panel.getVisibility());

        news.findViewById(R.id.menu_btn_contacts).performClick();
        ContactsActivity contacts = follow(news, ContactsActivity.class);
        List<String> texts = new ArrayList<String>();
        ViewGroup content = contacts.findViewById(android.R.id.content);
        // collect walks the content tree depth first, so the expected texts are in layout order:
        // the title, then each building's name and its address.
        collect(content, texts);
        assertEquals(List.of(contacts.getString(R.string.contacts_tittle), contacts.getString(R.string.contacts_korp1),
                contacts.getString(R.string.contacts_korp1_address), contacts.getString(R.string.contacts_korp2),
                contacts.getString(R.string.contacts_korp2_address)), texts);

        news.findViewById(R.id.menu_btn_catalog).performClick();
        BooksListActivity catalog = follow(news, BooksListActivity.class);
        // The catalog button starts the books list with a list type that reads as 0, the same
        // value an absent extra gives.
        assertEquals(0, catalog.getIntent().getIntExtra(BooksListActivity.LIST_TYPE, 0));

        news.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals(View.GONE, panel.getVisibility());
    }

    /**
     * Gathers every TextView's text depth first; subclasses such as Button count too, and
     * invisible views are not skipped.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
