/*
 * First step of a book reservation: the user picks a department and an issue date. The next button
 * then resolves the library by a fixed id in LibraryTask and opens ReservationActivityStep2 with
 * the libraryId, departmentId and toDate extras. onActivityResult handles a second path: when
 * BooksListActivity returns a book under REQUEST_GETBOOK, its details are copied into fields and
 * forwarded as extras to step 2. The progress dialog is shown by onClick and dismissed by
 * LibraryTask on either outcome.
 */
package su.alvelor.elibrary.soub;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.GregorianCalendar;

import su.alvelor.elibrary.utils.vo.LibraryDepartmentVo;
import su.alvelor.elibrary.utils.vo.LibraryVo;
import su.alvelor.elibrary.utils.ws.PrivateCabinetService;

/**
 * First step of the book reservation form.
 */
public class ReservationActivity extends Activity {

    private PrivateCabinetService privateCabinetService; 
    private ProgressDialog dialog;
    private DatePicker outDatePicker;
    private Spinner departmentSpinner;
    
  //двухшаговая форма
    private String invNumb ;
    /**
     * These fields are filled from the book returned to onActivityResult. Each key read there must
     * be present in the result extras, since toString is called on the value Bundle.get returns.
     */
    private String tittle ;
    private String place ;
    private String NN;
    private String shifr ;
    private String author ;
    private String year ;
    private String tom;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation);
        privateCabinetService = new PrivateCabinetService(getString(R.string.private_cabinet_endpoint));
        departmentSpinner = (Spinner)findViewById(R.id.department_spinner);
        //load departments
        new DepartmentsTask(privateCabinetService, departmentSpinner).execute();
        departmentSpinner.setPrompt(getString(R.string.department));        
        
        outDatePicker = (DatePicker)findViewById(R.id.outer_datepicker);
        dialog = new ProgressDialog(this);
        dialog.setCancelable(true);
    }
     
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    // A null data means the called activity finished without setting a result intent; then
	    // nothing happens.
	    if(data != null ) {
	        switch(requestCode) {
	            case BooksListActivity.REQUEST_GETBOOK :
	            	Bundle bundle = data.getExtras();
                   invNumb = bundle.get("invNumb").toString();
                   tittle = bundle.get("tittle").toString();
                   place = bundle.get("place").toString();
                   NN= bundle.get("NN").toString();
                   shifr = bundle.get("shifr").toString();
                   author = bundle.get("author").toString();
                   year = bundle.get("year").toString();
                   
                   
                   // Step 2 is started as a new screen on top of this one, which is not finished
                   // and stays in the back stack.
                   Intent reservationIntentPart2 = new Intent(ReservationActivity.this, ReservationActivityStep2.class);
                   reservationIntentPart2.putExtra("invNumb", invNumb);
                   reservationIntentPart2.putExtra("place", place);
                   reservationIntentPart2.putExtra("NN", NN);
                   reservationIntentPart2.putExtra("shifr", shifr);
                   reservationIntentPart2.putExtra("author", author);
                   reservationIntentPart2.putExtra("year", year);
                   
  	            	startActivity(reservationIntentPart2);
	            	
	                break;
	            }
	    }
	}
    
    /**
     * next_btn opens step 2 carrying libraryId, departmentId and the picked toDate. Step 2 calls
     * toString on libraryId and departmentId, so LibraryTask puts the one and this the other.
     */
    public void onClick(View view) {
    	switch (view.getId()) {
		case R.id.next_btn:
			
			// The Intent is built here and handed to LibraryTask, which adds libraryId only after
			// a successful lookup, so this path never opens step 2 without it.
			Intent receiptIntent = new Intent(ReservationActivity.this, ReservationActivityStep2.class);
			
	        LibraryDepartmentVo department = (LibraryDepartmentVo)departmentSpinner.getSelectedItem();
	        receiptIntent.putExtra("departmentId", department.getId());
	        // DatePicker months are zero-based, as GregorianCalendar expects, so they pass
	        // straight through: picking the third month gives getMonth() 2, which the calendar
	        // reads as March. The time is midnight local time, and Date is Serializable, so
	        // putExtra can store it.
	        receiptIntent.putExtra("toDate", new GregorianCalendar(outDatePicker.getYear(), outDatePicker.getMonth(), outDatePicker.getDayOfMonth()).getTime());
	        
			dialog.show();
			// The half-built Intent is the task's single parameter.
			new LibraryTask().execute(receiptIntent);
			break;
		}
    }
    
    /**
     * Looks the library up off the UI thread, then opens step 2 with it. An unreachable portal
     * shows a network error.
     */
    class LibraryTask extends AsyncTask<Intent, Void, LibraryVo> {
        /**
         * Written in doInBackground and read in onPostExecute. AsyncTask runs these two in order
         * and makes the write visible to the UI thread.
         */
        private Intent receiptIntent;

        @Override
        protected LibraryVo doInBackground(Intent... params) {
            receiptIntent = params[0];
	        //HARDCODED library
	        return privateCabinetService.findLibrary("0005270F-D9FC-4B09-B966-59F49B904B0B");
        }

        @Override
        protected void onPostExecute(LibraryVo library) {
            dialog.dismiss();
            // Returning here leaves the form as it was, so the user can press next again.
            if (library == null) {
                Toast.makeText(getApplicationContext(), getString(R.string.err_network), Toast.LENGTH_LONG).show();
                return;
            }
	        receiptIntent.putExtra("libraryId", library.getId());
			startActivity(receiptIntent);
        }
    }
    
}
