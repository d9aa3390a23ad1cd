/*
 * Second reservation step. It takes libraryId, departmentId and toDate from the starting intent
 * and lets the user type the book details. On submit it hands them to ReservationService through
 * ReservateTask. onClick shows the progress dialog and passes the eight field values as task
 * parameters. The task reads service.error after reservate, and onPostExecute dismisses the dialog
 * and closes the screen when that code is 0.
 */
package su.alvelor.elibrary.soub;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;

import su.alvelor.elibrary.utils.ws.ReservationService;

/**
 * Second step of the book reservation form: book details and submission.
 */
public class ReservationActivityStep2 extends Activity {

    private ProgressDialog dialog;
    //TODO выпилить departments из формы
    private String departmentId;
    /**
     * Both ids are kept as Strings, made with toString in onCreate, whatever type the sender
     * stored; ReservationActivity puts department.getId() and library.getId().
     */
    private String libraryId;
    /**
     * Cast back from the Serializable extra that step 1 built with GregorianCalendar.
     */
    private Date toDate;
    
    private EditText inv_numb;
	private EditText title;
	private EditText place;
	private EditText shifr;
    private EditText NN;
    private EditText tom;
	private EditText author;
    private EditText year;
    
    private TextView textView;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_step2);
                
        inv_numb = (EditText)findViewById(R.id.inv_numb);
        title = (EditText)findViewById(R.id.title);
        place = (EditText)findViewById(R.id.place);
        shifr = (EditText)findViewById(R.id.shifr);
        NN = (EditText)findViewById(R.id.NN);
        author = (EditText)findViewById(R.id.author);
        year= (EditText)findViewById(R.id.year);
        tom= (EditText)findViewById(R.id.tom);
        
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();        
        
        // The starting intent must carry both keys; a missing one makes Bundle.get return null and
        // toString throw.
        libraryId = bundle.get("libraryId").toString();
        departmentId = bundle.get("departmentId").toString();
        toDate = (Date)bundle.get("toDate");
        dialog = new ProgressDialog(this);
        dialog.setCancelable(true);
    }
    
    public void onClick(View view) {    	
    	switch (view.getId()) {
		case R.id.submit_btn:
			dialog.show();
			// The fields are read here, on the UI thread, in reservate's order from inv_numb on.
			new ReservateTask().execute(inv_numb.getText().toString(),title.getText().toString(),place.getText().toString(),NN.getText().toString(),shifr.getText().toString(),author.getText().toString(),year.getText().toString(),tom.getText().toString());
			break;
		}
    }
    
    /**
     * Sends the form with the date picked in step 1. The returned code is the service's error,
     * so the success toast shows only when the portal accepted the request.
     */
    class ReservateTask extends AsyncTask<String,Void,Integer> {
    	/**
    	 * A new instance is made for each task in onPreExecute, so its error field reflects only
    	 * this submission.
    	 */
    	private ReservationService service;
    	
    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		service = new ReservationService();
    	}

		@Override
		protected Integer doInBackground(String... params) {
	        String userEndpoint = getString(R.string.user_pcab_endpoint);
	        // params map as 0 inventory number, 1 title, 2 place, 3 NN, 4 shifr, 5 author, 6 year,
	        // 7 tom, the order onClick passes them.
	        service.reservate(userEndpoint, libraryId, departmentId,toDate,params[0],params[1],params[2],params[3],params[4],params[5],params[6],params[7]);
	        return service.error;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// A nonzero result only dismisses the dialog and leaves the form filled in for another
			// try.
			if(result == 0) {
        		Toast.makeText(getApplicationContext(), "Запрос на бронирование успешно отправлен", Toast.LENGTH_LONG).show();        		
        		finish();
        	}
		}
    	
    }

}
