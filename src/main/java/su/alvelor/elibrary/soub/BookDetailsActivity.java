/*
 * Shows the short and long name of one book passed in as intent extras, and stores that book
 * through DbOpenHelper.addBook each time the screen is created. A booking button builds an email
 * about the book and hands it to an app the user picks.
 */
package su.alvelor.elibrary.soub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import su.alvelor.elibrary.utils.DbOpenHelper;
import su.alvelor.elibrary.utils.vo.CatalogDocumentConsolidatedVo;

public class BookDetailsActivity extends Activity {
    public static final String LIBRARIES = "libraries";
    
    private TextView shortNameTextView;
    private TextView longNameTextView;
	private CatalogDocumentConsolidatedVo book;	

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookdetails);
        
        shortNameTextView = (TextView) findViewById(R.id.shortName);
        longNameTextView = (TextView) findViewById(R.id.longName);
        
        Intent intent=getIntent();
        // These three keys must match the extras that BooksListActivity.onListItemClick puts on
        // its intent; a missing extra arrives as null and is stored and shown as such.
        String newDocId= intent.getStringExtra("NEW_DOC_ID");
        String longName=intent.getStringExtra("LONG_NAME");
        String shortName=intent.getStringExtra("SHORT_NAME");
        
        book = new CatalogDocumentConsolidatedVo();
        book.setNewDocId(newDocId);
        book.setLongName(longName);
        book.setShortName(shortName);
        
        DbOpenHelper dbOpenHelper = new DbOpenHelper(this);
        // Each opened book is stored here, which is what the default list in BooksListActivity
        // later reads back through getBooks.
        dbOpenHelper.addBook(book);
                       
        
        shortNameTextView.setText(book.getShortName());
        longNameTextView.setText(book.getLongName());
    }
    
    /**
     * Only the booking button acts; book is set in onCreate, so the null check only matters if a
     * click arrives before that.
     */
    public void onClickFeature(View v) {
        switch (v.getId()) {
        case R.id.book_btn_booking:{
        	if(book!=null){
		        final String bookName = book.getLongName();
		        final Intent emailIntent = new Intent(
		                android.content.Intent.ACTION_SEND);
		        emailIntent.setType("message/rfc822");
		        emailIntent.putExtra(
		                android.content.Intent.EXTRA_EMAIL,
		                new String[] { getString(R.string.booking_email)});
		        emailIntent
		                .putExtra(android.content.Intent.EXTRA_SUBJECT,
		                		getString(R.string.booking_email_subject));
		        emailIntent
		                .putExtra(
		                        android.content.Intent.EXTRA_TEXT,
		                        getString(R.string.booking_email_body) + " - [ "+bookName+"]");
		
		        // A failure to start the chooser is only printed; the user sees nothing.
		        try {
		            startActivity(Intent.createChooser(emailIntent,
		            		getString(R.string.booking_by_email)));
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
        	}
			break;
        }
        default:
            break;
        }
    }
}
