/*
 * Lets the user pick a department and a return date, then asks the portal to prolong borrowed
 * books for a library looked up by a fixed id. onCreate builds the cabinet service from the
 * endpoint string, starts DepartmentsTask to fill the spinner, and prepares a cancelable progress
 * dialog. The submit button shows that dialog and starts SubmitTask. SubmitTask builds the date on
 * the UI thread, runs the library lookup and the prolongation call in the background, then
 * dismisses the dialog: 0 shows success and closes the screen, and -1 shows a network error.
 */
package su.alvelor.elibrary.soub;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import su.alvelor.elibrary.utils.vo.LibraryDepartmentVo;
import su.alvelor.elibrary.utils.vo.LibraryVo;
import su.alvelor.elibrary.utils.ws.PrivateCabinetService;
import su.alvelor.elibrary.utils.ws.ProlongationService;

/**
 * Screen that requests prolongation of borrowed books.
 */
public class ProlongationActivity extends Activity {

    /**
     * Built once per activity from the private cabinet endpoint string, and shared by onCreate and
     * SubmitTask.
     */
    private PrivateCabinetService privateCabinetService; 
    private ProgressDialog dialog;
    private DatePicker returnDate;
    private Spinner departmentSpinner;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prolongation);
        privateCabinetService = new PrivateCabinetService(getString(R.string.private_cabinet_endpoint));
        
        List<LibraryVo> libraries = privateCabinetService.getLibraries();     
        
        departmentSpinner = (Spinner)findViewById(R.id.department_spinner);
        //load all departments
        new DepartmentsTask(privateCabinetService, departmentSpinner).execute();
        departmentSpinner.setPrompt(getString(R.string.department));
        returnDate = (DatePicker)findViewById(R.id.return_datepicker);
        
        // Created here without being shown; onClick shows it and SubmitTask.onPostExecute
        // dismisses it, so each submit pairs one show with one dismiss.
        dialog = new ProgressDialog(this);
        dialog.setCancelable(true);
    }
    
    public void onClick(View view) {
    	switch (view.getId()) {
		case R.id.submit_btn:
			dialog.show();
			new SubmitTask().execute();
			break;
		}
    }
    
    /**
     * Result codes: 0 means success and -1 means the library lookup failed. Any other value from
     * prolongate only dismisses the dialog, with no toast, and keeps the screen open.
     */
    class SubmitTask extends AsyncTask<String, Void, Integer> {
        private ProlongationService service;
        private Date date;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            service = new ProlongationService();
            // The picked return date is read here, on the UI thread.
            date = new GregorianCalendar(returnDate.getYear(), returnDate.getMonth(), returnDate.getDayOfMonth()).getTime();
        }
        @Override
        protected Integer doInBackground(String... arg0) {
            String userEndpoint = getString(R.string.user_pcab_endpoint);
            
            // The cast relies on the spinner's adapter holding LibraryDepartmentVo items.
            LibraryDepartmentVo dept = (LibraryDepartmentVo)departmentSpinner.getSelectedItem();
            //HARDCODED library
            LibraryVo lib = privateCabinetService.findLibrary("0005270F-D9FC-4B09-B966-59F49B904B0B");
            // findLibrary gives null when the portal can't be reached: a network error.
            if (lib == null) {
                return -1;
            }
            
            return service.prolongate(userEndpoint, lib.getId(), dept.getId(), date);
        }
        
        @Override
        protected void onPostExecute(Integer responseMessage) {
        	dialog.dismiss();
        	if(responseMessage == 0) {
        		Toast.makeText(getApplicationContext(), "Книги успешно продлены", Toast.LENGTH_LONG).show();
        		
        		finish();
        	}
        	// -1 is the code doInBackground returns when findLibrary gives null.
        	if(responseMessage == -1) {
        		Toast.makeText(getApplicationContext(), getString(R.string.err_network), Toast.LENGTH_LONG).show();
            }
        	super.onPostExecute(responseMessage);
        }
    };

}
