package su.alvelor.elibrary.soub;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

import su.alvelor.elibrary.utils.vo.News;
import su.alvelor.widgets.PullToRefreshListView;
import su.alvelor.widgets.TransparentPanel;

/**
 * Shows news titles loaded from the news feed URL. Pull-to-refresh reloads the feed, and the MENU
 * key shows or hides the feature panel.
 */
public class NewsActivity extends ListActivity {

	/**
	 * Backs the list adapter. refreshList adds to this same list and then notifies the adapter
	 * built from it, so items are added here rather than by replacing the list.
	 */
	private List<News> news = new ArrayList<News>();
	private NewsAdapter adapter;
	private ProgressDialog dialog;
	private TransparentPanel menu;
	private Animation animShow, animHide;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);

		menu = (TransparentPanel) findViewById(R.id.transparent_panelNews);
		// Starts GONE because toggleMenu only acts on VISIBLE or GONE. The first MENU press
		// therefore shows the panel.
		menu.setVisibility(View.GONE);
		// load the animation
		animShow = AnimationUtils.loadAnimation(this, R.anim.popup_show);
		animHide = AnimationUtils.loadAnimation(this, R.anim.popup_hide);

		// Set a listener to be invoked when the list should be refreshed.
		((PullToRefreshListView) getListView())
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Do work to refresh the list here.
						new GetDataTask().execute();
					}
				});

		adapter = new NewsAdapter(this, R.layout.news_item, news);
		setListAdapter(adapter);

		// Dismissed in GetNewsTask.onPostExecute. Cancelling it with back only hides the dialog;
		// the task keeps running.
		dialog = ProgressDialog.show(this, "", getString(R.string.whait));
		dialog.setCancelable(true);
		new GetNewsTask().execute();
	}

	/**
	 * Goes through all news and sorts them. Then notifies the feed adapter.
	 * 
	 * @param newItems
	 *            - News that was fetched in GetNewsTask.
	 */
	private void refreshList(List<News> newItems) {

		// Dump all elements in the main list
		news.addAll(newItems);

		// Sort them
		Collections.sort(news);

		// Notify the adapter that it changed.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Refreshes the list with the loaded news, if any.
	 * 
	 * @param response
	 *            - News loaded by GetNewsTask, may be null.
	 */
	private void displayResponse(List<News> response) {
		// refreshList appends and re-sorts, so calling it twice with the same items shows
		// duplicates.
		if (response != null)
			refreshList(response);

	}

	/**
	 * Fetches the feed as a JSON array of objects, each needing a "title" string. error is set
	 * when the server answers with a status other than 200 or can't be reached.
	 */
	private class GetNewsTask extends AsyncTask<Void, Void, List<News>> {

		private boolean error = false;

		/**
		 * Joins the body's lines with no separator, which JSON parsing tolerates. On a non-200
		 * status it returns "". On an IOException it sets error and returns whatever was read
		 * before the failure.
		 */
		private String readNewsFeed() {
			String website_url = getString(R.string.news_service_url);

			StringBuilder builder = new StringBuilder();
			HttpClient client = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(website_url);
			try {
				HttpResponse response = client.execute(httpGet);
				StatusLine statusLine = response.getStatusLine();
				int statusCode = statusLine.getStatusCode();
				if (statusCode == HttpStatus.SC_OK) {
					HttpEntity entity = response.getEntity();
					InputStream content = entity.getContent();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(content));
					String line;
					while ((line = reader.readLine()) != null) {
						builder.append(line);
					}
				} else {
					error = true;
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				error = true;
			} catch (IOException e) {
				e.printStackTrace();
				error = true;
			}
			// Releases the connection, whether or not the body was read.
			client.getConnectionManager().shutdown();

			return builder.toString();
		}

		@Override
		protected List<News> doInBackground(Void... params) {
			// This local shadows the activity's list. Items reach the activity's list only in
			// onPostExecute, on the UI thread.
			List<News> news = new ArrayList<News>();
			String response = readNewsFeed();
			try {
				// Parse the JSON feed
				JSONArray array = new JSONArray(response);
				// Get a list of feed items
				for (int i = 0; i < array.length(); i++) {
					// An element without "title" throws here and ends the loop. Items parsed
					// before it are still returned.
					JSONObject obj = array.getJSONObject(i);
					News n = new News(obj.getString("title"));
					news.add(n);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return news;
		}

		@Override
		protected void onPostExecute(List<News> result) {
			super.onPostExecute(result);
			dialog.dismiss();

			// A failed feed also yields an empty list, so the error is checked first and returns
			// before displayResponse. An empty list shows no_records and still falls through to
			// displayResponse, which adds nothing.
			if (error) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.connection_error),
						Toast.LENGTH_LONG).show();
				return;
			} else if (result.isEmpty()) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.no_records), Toast.LENGTH_LONG)
						.show();

			}
			displayResponse(result);
		}

	}

	/**
	 * Reloads the feed, then tells the list the refresh is over, so the pull header resets. The
	 * reloaded titles replace the shown ones; a failed reload keeps them.
	 */
	private class GetDataTask extends GetNewsTask {
		@Override
		protected void onPostExecute(List<News> result) {
			((PullToRefreshListView) getListView()).onRefreshComplete();
			if (!super.error) {
				news.clear();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Ids other than the two buttons are ignored.
	 */
	public void onClickFeature(View view) {
		switch (view.getId()) {
		case R.id.menu_btn_contacts:
			startActivity(new Intent(getApplicationContext(),
					ContactsActivity.class));
			break;
		case R.id.menu_btn_catalog:
			Intent intent = new Intent(getApplicationContext(),
					BooksListActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Hiding starts the animation before GONE; showing sets VISIBLE first so the show animation is
	 * drawn. An INVISIBLE panel matches neither branch and stays as it is.
	 */
	private void toggleMenu() {
		if (menu.getVisibility() == View.VISIBLE) {
			menu.startAnimation(animHide);
			menu.setVisibility(View.GONE);
		} else if (menu.getVisibility() == View.GONE) {
			// we need to show the button list
			menu.setVisibility(View.VISIBLE);
			// now start the menu-show animation
			menu.startAnimation(animShow);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// here we test to see if the MENU key was pressed
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			toggleMenu();
		}
		// Passes every key on, so MENU also keeps its default handling.
		return super.onKeyDown(keyCode, event);
	}

}
