package su.alvelor.elibrary.soub;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;

import java.util.List;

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
        //load departments
        List<LibraryDepartmentVo> departmentList = privateCabinetService.getLibraryDepartments();        
        ArrayAdapter<LibraryDepartmentVo> adapter = new ArrayAdapter<LibraryDepartmentVo>(getApplicationContext(), R.layout.spinner_item, departmentList);
        departmentSpinner = (Spinner)findViewById(R.id.department_spinner);
        departmentSpinner.setAdapter(adapter);
        departmentSpinner.setPrompt(getString(R.string.department));        
        
        outDatePicker = (DatePicker)findViewById(R.id.outer_datepicker);
        dialog = new ProgressDialog(this);
        dialog.setCancelable(true);
    }
     
	 /**
	  * Only request code 1 is handled, and resultCode is not checked, so any returned data is
	  * processed. Each of the seven keys must be present, since Bundle.get returns null for a
	  * missing key and the toString call would then throw.
	  */
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    if(data != null ) {
	        switch(requestCode) {
	            case (1) :
	            	Bundle bundle = data.getExtras();
                   invNumb = (String) bundle.get("invNumb").toString();
                   tittle = (String) bundle.get("tittle").toString();
                   place = (String) bundle.get("place").toString();
                   NN= (String) bundle.get("NN").toString();
                   shifr = (String) bundle.get("shifr").toString();
                   author = (String) bundle.get("author").toString();
                   year = (String) bundle.get("year").toString();
                   
                   
                   // Forwards six of the values read above. tittle is read but not put into this
                   // intent.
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
     * next_btn opens step 2 carrying libraryId and departmentId. Step 2 calls toString on both
     * extras, so both must be put here.
     */
    public void onClick(View view) {
    	switch (view.getId()) {
		case R.id.next_btn:
			
			Intent receiptIntent = new Intent(ReservationActivity.this, ReservationActivityStep2.class);
			
	        // The cast holds because the spinner's adapter holds only LibraryDepartmentVo items.
	        LibraryDepartmentVo department = (LibraryDepartmentVo)departmentSpinner.getSelectedItem();
	        //HARDCODED library
	        LibraryVo library = privateCabinetService.findLibrary("0005270F-D9FC-4B09-B966-59F49B904B0B");
	        receiptIntent.putExtra("libraryId", library.getId());
	        receiptIntent.putExtra("departmentId", department.getId());
	        
			startActivity(receiptIntent);
			break;
		}
    }
    
}
