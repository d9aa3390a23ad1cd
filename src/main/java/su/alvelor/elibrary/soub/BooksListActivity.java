/*
 * Shows a list of catalog books from one of three sources picked by the LIST_TYPE extra: a text
 * search on the web service, an ISBN search, or books stored through DbOpenHelper. Each source
 * runs in an AsyncTask whose onPostExecute appends its list to books, the same list the
 * BooksAdapter holds, so clearing the adapter empties books too. Text searches are paged by the
 * window resultFrom to resultTo, which onScroll moves forward when the end of the list comes into
 * view, while loading and previousTotal keep one page request in flight at a time. Tapping a row
 * either opens BookDetailsActivity or returns a result and finishes.
 */
package su.alvelor.elibrary.soub;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

import su.alvelor.elibrary.utils.DbOpenHelper;
import su.alvelor.elibrary.utils.vo.CatalogDocumentConsolidatedVo;
import su.alvelor.elibrary.utils.vo.LibraryCatalogSearchConsolidatedResultVo;

public class BooksListActivity extends ListActivity implements AbsListView.OnScrollListener{

    protected static final String TAG =BooksListActivity.class.getSimpleName();
	public static final String LIST_TYPE = "LIST_TYPE";
	public static final int FIND_BY_STRING=1;
	public static final int FIND_BY_ISBN=2;
	public static final String REQUEST_CODE_PARAM="requestCode";
	public static final String ISBN_PARAM="isbn";
	/**
	 * Step added to resultFrom to get resultTo for each page window.
	 */
	public static final int DINAMICLY_ITEMS = 10;
	/**
	 * Read from REQUEST_CODE_PARAM at the end of onCreate; 0 makes taps open details,
	 * REQUEST_GETBOOK makes taps return a result.
	 */
	public int requestCode=0;
	private BooksAdapter adapter;
	private EditText searchEditText;
	private ProgressDialog dialog;
	private String searchingString;
	/**
	 * Page window sent to the server as its from and to parameters. These initializers give 1 and
	 * 11; a new text query from the screen resets it to 1 and 10.
	 */
	private int resultFrom = 1;
	private int resultTo = resultFrom + DINAMICLY_ITEMS;
	private List<CatalogDocumentConsolidatedVo> books = new ArrayList<CatalogDocumentConsolidatedVo>();
	/**
	 * True while a page request is pending; onScroll clears it once the item count grows past
	 * previousTotal.
	 */
	private boolean loading = true;
	private int previousTotal = 0;
	/**
	 * With 0, a new page is asked for only when the last row is visible.
	 */
	private int visibleThreshold = 0;
	private ProgressBar progressBar;
	int activityParam;
	public static final int REQUEST_GETBOOK=1;
	
	
	
		
	/**
	 * Null or empty strings do nothing; otherwise a cancelable progress dialog is kept in dialog
	 * so the task's onPostExecute can dismiss it.
	 */
	private void searchByString(final String searchingString){
		if ((searchingString!=null)&&(!searchingString.equals(""))) {										
            dialog = ProgressDialog.show(BooksListActivity.this, getString(R.string.finding), getString(R.string.whait));
            dialog.setCancelable(true);
            new FindByStringLongTask().execute(searchingString);
        }
	}
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchbook);
        
        
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
                
        // This activity's onScroll drives the loading of further pages.
        getListView().setOnScrollListener(this);

        // The adapter is given books itself, so refreshList only has to add to books and notify.
        adapter = new BooksAdapter(this, R.layout.bookslist_item, books);
        
        setListAdapter(adapter);
        
        searchEditText = (EditText) findViewById(R.id.searchEditText);
        
       
        
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && 
                        (keyCode == KeyEvent.KEYCODE_ENTER)) { //ENTER key pressed
                	// Resets paging, as at the start, before a new query. Books is cleared here
                	// because results are only ever appended.
                	loading = true;
                	previousTotal = 0;
                	resultFrom = 1;
                	resultTo = DINAMICLY_ITEMS;
                	adapter.clear();//refresh books list
                	searchingString=searchEditText.getText().toString();
                	searchByString(searchingString);
                    return true;
                }
                return false;
            }
        });
        
        Intent intent=getIntent();
        // A missing extra gives 0 and so falls to the default case.
        activityParam=intent.getIntExtra(BooksListActivity.LIST_TYPE, 0);
        
        switch (activityParam){
        	case FIND_BY_STRING:{
        		// The extra key is a string resource, the same one HomeActivity uses when it
        		// starts this screen.
        		searchingString=intent.getStringExtra(getString(R.string.bookslist_activity_string_param));
        		searchByString(searchingString);
        		break;
        	}
        	case FIND_BY_ISBN:{
        		String isbn=intent.getStringExtra(BooksListActivity.ISBN_PARAM);
        		if ((isbn!=null)&&(!isbn.equals(""))) {										
                    dialog = ProgressDialog.show(BooksListActivity.this, getString(R.string.finding), getString(R.string.whait));
                    dialog.setCancelable(true);
                    new FindByIsbnTask().execute(isbn);
                    // Returning here skips the requestCode read below, so an ISBN list keeps
                    // requestCode 0 and taps open details.
                    return;
                }
        		break;
        	}
        	// Any other LIST_TYPE, including none, lists the books stored by BookDetailsActivity.
        	default:{
        		dialog = ProgressDialog.show(BooksListActivity.this, getString(R.string.finding), getString(R.string.whait));
                dialog.setCancelable(true);
                new LastSearchedTask().execute();
                break;
        	}
        }
        
        requestCode=intent.getIntExtra(REQUEST_CODE_PARAM, 0);
               
    }

	/**
	 * Same reset and search as pressing ENTER in the search field.
	 */
	public void onClickFeature(View v) {
        switch (v.getId()) {
            case R.id.findbook: {
            	loading = true;
            	previousTotal = 0;
            	resultFrom = 1;
            	resultTo = DINAMICLY_ITEMS;
            	adapter.clear();//refresh books list
            	searchingString=searchEditText.getText().toString();
            	searchByString(searchingString);
            	break;
            }

        }
    }
    
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent intent=new Intent(this,BookDetailsActivity.class);
		// The position indexes books directly because the adapter shows that very list.
		CatalogDocumentConsolidatedVo book = books.get(position);     
        if (book != null) {
        	// Puts fixed string extras on the intent that started this activity, returns it with
        	// RESULT_OK and finishes, so no details screen opens.
        	if (requestCode == REQUEST_GETBOOK) {
                Intent resultIntent=getIntent();
                resultIntent.putExtra("invNumb", "123");
                resultIntent.putExtra("tittle", "tittle");
                resultIntent.putExtra("place", "place");
                resultIntent.putExtra("NN", "NN");
                resultIntent.putExtra("shifr", "shifr");
                resultIntent.putExtra("author", "author");
                resultIntent.putExtra("year", "year");
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        	
        	if (requestCode==0) {
                intent.putExtra("NEW_DOC_ID", book.getNewDocId());
                intent.putExtra("LONG_NAME", book.getLongName());
                intent.putExtra("SHORT_NAME", book.getShortName());
                startActivity(intent);
            }
        }
	}
	
	/**
	 * Appends rather than replaces, since page results arrive one after another; callers clear the
	 * list before a new query.
	 */
	private void refreshList(List<CatalogDocumentConsolidatedVo> _books) {		
        this.books.addAll(_books);
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
    }
    
    /**
     * A null list is ignored, leaving the list and the progress bar as they were.
     */
    private void displayResponse(List<CatalogDocumentConsolidatedVo> docs) { 
    	if(docs !=null){
			refreshList(docs);
		}									
    }
    
    /**
     * Loads the stored books with no paging; searchingString stays null for this list, so onScroll
     * never asks for more.
     */
    class LastSearchedTask extends AsyncTask<Void, Void, List<CatalogDocumentConsolidatedVo>> {
    	
    	DbOpenHelper dbOpenHelper;
    	@Override
		protected void onPostExecute(List<CatalogDocumentConsolidatedVo> result) {
			super.onPostExecute(result);			
			dialog.dismiss();
			displayResponse(result);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();			
			// Runs on the UI thread before doInBackground, so the helper exists when the
			// background read starts.
			dbOpenHelper = new DbOpenHelper(getApplicationContext());
		}
		@Override
		protected List<CatalogDocumentConsolidatedVo> doInBackground(Void... params) {
            return dbOpenHelper.getBooks();
		}      
    }
    
    @Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
    
    @Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
    	// Only text searches page; ISBN and stored lists leave searchingString empty or null.
    	if((searchingString!=null)&&(!"".equals(searchingString))){
			// E.g. a page arrives and totalItemCount goes from 0 to 10: loading clears and
			// previousTotal becomes 10.
			if (loading && (totalItemCount > previousTotal)) {
					loading = false; previousTotal = totalItemCount;
			}
			// With 10 items, 6 visible and the first visible at 4, 10 - 6 <= 4 + 0 holds and the
			// next page is fetched.
			if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
					progressBar.setVisibility(View.VISIBLE);
					// After a reset to 1 and 10, the next window is 11 to 21, then 22 to 32.
					resultFrom = resultTo + 1; resultTo = resultFrom+ DINAMICLY_ITEMS;
					new FindByStringLongTask().execute(searchingString);
					// Set again at once so further scroll events before the page arrives start no
					// second request.
					loading = true;
			}
    	}
	}
		
    class FindByStringLongTask extends AsyncTask<String, Void, List<CatalogDocumentConsolidatedVo>> {


        public static final int ERROR_UNCKOWN=-1;
        public static final int ERROR_NETWORK=-2;
        private String searchString ;
        /**
         * Each search makes a new task, so this starts at 0 for every request.
         */
        private int errorCode=0;


        @Override
		protected void onPostExecute(List<CatalogDocumentConsolidatedVo> result) {
			super.onPostExecute(result);
			dialog.dismiss();
            // An unknown error shows a toast and leaves the list untouched.
            if (errorCode==ERROR_UNCKOWN) {
                Toast.makeText(getApplicationContext(),getString(R.string.connection_error),Toast.LENGTH_LONG).show();
            }else{
                // A network error shows its toast but still passes the empty list on, which hides
                // the progress bar.
                if (errorCode==ERROR_NETWORK){
                    Toast.makeText(getApplicationContext(),getString(R.string.err_network),Toast.LENGTH_LONG).show();
                }
                displayResponse(result);
            }
		}

		@Override
		protected List<CatalogDocumentConsolidatedVo> doInBackground(String... params) {
			// Kept so getForObject can fill the {searchString} variable below.
			searchString=params[0];
			final String url = getString(R.string.base_url)+"/"+getString(R.string.searchbook_by_string_method);

			HttpHeaders requestHeaders = new HttpHeaders();
			requestHeaders.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
						
			String searchStringParam = getString(R.string.searchbook_by_string_method_param_search_str);
			String searchFromParam = getString(R.string.searchbook_by_string_method_param_from);
			String searchToParam = getString(R.string.searchbook_by_string_method_param_to);
			String searchCatalogIdentityParam = getString(R.string.searchbook_by_string_method_param_catalog_identity);
			// Search string, window bounds and catalog identity all go in as query parameters
			// whose names come from string resources. The search string is a URI variable, so
			// RestTemplate encodes it.
			String urlparams = "?"+searchStringParam+"={searchString}&"+searchFromParam+"="+resultFrom+"&"+searchToParam+"="+resultTo;            						
			urlparams += "&"+searchCatalogIdentityParam+"="+getString(R.string.catalogIdentity);
			final String newurl = url+urlparams;			
			RestTemplate restTemplate = new RestTemplate();
			// Lets RestTemplate read the JSON body into LibraryCatalogSearchConsolidatedResultVo.
			restTemplate.getMessageConverters().add(new MappingJacksonHttpMessageConverter());			
			List<CatalogDocumentConsolidatedVo> ret=new ArrayList<CatalogDocumentConsolidatedVo>();
			try {				
            	Log.d(TAG,newurl);
            	LibraryCatalogSearchConsolidatedResultVo responseObject = restTemplate.getForObject(
            			newurl,
            			LibraryCatalogSearchConsolidatedResultVo.class, searchString);            	
				// A null body leaves ret as the empty list.
				if (responseObject!=null) ret = responseObject.getResults();
			} catch (ResourceAccessException e){
                e.printStackTrace();
                errorCode=ERROR_NETWORK;
                ret=new ArrayList<CatalogDocumentConsolidatedVo>();
            } catch (RestClientException | HttpMessageNotReadableException e){
                e.printStackTrace();
                // Any other error answer (an error status, a body that cannot be read).
                errorCode=ERROR_UNCKOWN;
            }			
			return ret;
		}    	
		}
        /**
         * Fetches books for one ISBN with the same query shape as the text search; it is started
         * once from onCreate and never paged.
         */
        class FindByIsbnTask extends AsyncTask<String, Void, List<CatalogDocumentConsolidatedVo>> {

            private String isbn ;
            private boolean error=false;

            @Override
            protected List<CatalogDocumentConsolidatedVo> doInBackground(String... params) {
                isbn=params[0];
                final String url = getString(R.string.base_url)+"/"+getString(R.string.searchbook_by_isbn_method);

                HttpHeaders requestHeaders = new HttpHeaders();
                requestHeaders.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
                String searchIsbnParam = getString(R.string.searchbook_by_string_method_param_search_isbn);
                String searchFromParam = getString(R.string.searchbook_by_string_method_param_from);
                String searchToParam = getString(R.string.searchbook_by_string_method_param_to);
                String searchCatalogIdentityParam = getString(R.string.searchbook_by_string_method_param_catalog_identity);
                String urlparams = "?"+searchIsbnParam+"={isbn}";
                // Uses the window fields as they are on creation, i.e. 1 and 11.
                urlparams += "&"+searchFromParam+"="+resultFrom+"&"+searchToParam+"="+resultTo;
                urlparams += "&"+searchCatalogIdentityParam+"="+getString(R.string.catalogIdentity);
                final String newurl = url+urlparams;
                RestTemplate restTemplate = new RestTemplate();
                restTemplate.getMessageConverters().add(new MappingJacksonHttpMessageConverter());
                List<CatalogDocumentConsolidatedVo> ret=new ArrayList<CatalogDocumentConsolidatedVo>();
                try {
                    Log.d(TAG,newurl);
                    LibraryCatalogSearchConsolidatedResultVo responseObject = restTemplate.getForObject(
                            newurl,
                            LibraryCatalogSearchConsolidatedResultVo.class, isbn);
                    if (responseObject!=null) ret = responseObject.getResults();
                }
                catch (Exception e){
                    e.printStackTrace();
                    error=true;
                    ret=new ArrayList<CatalogDocumentConsolidatedVo>();
                }
                return ret;
            }

            @Override
            protected void onPostExecute(List<CatalogDocumentConsolidatedVo> result) {
                super.onPostExecute(result);
                dialog.dismiss();
                // a failed request also yields an empty list, so the error is checked first
                if (error) {
                    Toast.makeText(getApplicationContext(),getString(R.string.connection_error),Toast.LENGTH_LONG).show();
                    return;
                }else{
                    // An empty result still goes to displayResponse so the progress bar is hidden.
                    if (result.isEmpty()) {
                        Toast.makeText(getApplicationContext(),getString(R.string.no_records),Toast.LENGTH_LONG).show();
                    }
                }
                displayResponse(result);
            }
        }
    
}
