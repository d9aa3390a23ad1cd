package su.alvelor.elibrary.soub;

import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.List;

import su.alvelor.elibrary.utils.vo.LibraryDepartmentVo;
import su.alvelor.elibrary.utils.ws.PrivateCabinetService;

/**
 * Loads all departments off the UI thread, then shows them in the spinner. ArrayAdapter labels
 * each entry with the item's toString().
 */
class DepartmentsTask extends AsyncTask<Void, Void, List<LibraryDepartmentVo>> {

    private PrivateCabinetService privateCabinetService;
    private Spinner departmentSpinner;

    DepartmentsTask(PrivateCabinetService privateCabinetService, Spinner departmentSpinner) {
        this.privateCabinetService = privateCabinetService;
        this.departmentSpinner = departmentSpinner;
    }

    @Override
    protected List<LibraryDepartmentVo> doInBackground(Void... params) {
        return privateCabinetService.getLibraryDepartments();
    }

    @Override
    protected void onPostExecute(List<LibraryDepartmentVo> departmentList) {
        ArrayAdapter<LibraryDepartmentVo> adapter = new ArrayAdapter<LibraryDepartmentVo>(departmentSpinner.getContext().getApplicationContext(), R.layout.spinner_item, departmentList);
        departmentSpinner.setAdapter(adapter);
    }
}
