/*
 * Sends one reserveBook SOAP request describing a book copy to reserve, with library, department,
 * date and the book's catalogue fields, under a fixed login. The outcome is not returned but left
 * in the public error field, 0 for success and -1 for any failure, so callers read it after
 * reservate.
 */
package su.alvelor.elibrary.utils.ws;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import su.alvelor.elibrary.utils.StringUtils;

public class ReservationService {
	
	public static final String NAMESPACE = "http://ws.pc.libportal.sounb.alvelor.su/";
	public static final String METHOD_NAME = "reserveBook";

	public static final String LOGIN_PROP = "userLogin";
	public static final String PASS_PROP = "userPassword";
	public static final String LIBRARY_PROP = "library";
	public static final String DEPARTMENT_PROP = "libraryDepartmentId";
	public static final String TODATE_PROP = "requestDate";
	public static final String TITTLE_PROP = "bookName";
	public static final String INVNUMB_PROP = "invNumber";
	public static final String PLACE_PROP = "editionPlace";
	public static final String NN_PROP = "code";
	public static final String SHIFR_PROP = "shifr";
	public static final String AUTHOR_PROP = "author";
	public static final String YEAR_PROP = "editionYear";
	public static final String TOM_PROP = "tom";
	
	/**
	 * Reset to 0 at the start of every reservate call, so it reflects only the last call.
	 */
	public int error = 0;
	
	/**
	 * Each text argument is added as is under its own property name. A null toDate throws from the
	 * formatting before the try and reaches the caller with error still 0.
	 */
	public void reservate(String endpoint, String libraryId, String departmentId,
			Date toDate, String invNumb, String tittle, String place, String NN,
			String shifr, String author, String year, String tom) {
		error = 0;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
		
	    String login = "test2";
	    String pass = "PASSWORD_PLACEHOLDER";
		String loginSHA1 = StringUtils.toSHA1(login.getBytes());
		String passwordSHA1 = StringUtils.cryptPass(login, pass);
		
	    request.addProperty(LOGIN_PROP, loginSHA1);
	    request.addProperty(PASS_PROP, passwordSHA1);
	    request.addProperty(LIBRARY_PROP, libraryId);
	    request.addProperty(DEPARTMENT_PROP, departmentId);
	    // The date goes out as text: two-digit day, two-digit month and four-digit year, separated
	    // by dots.
	    request.addProperty(TODATE_PROP, new SimpleDateFormat("dd.MM.yyyy").format(toDate));
	    request.addProperty(INVNUMB_PROP, invNumb);
	    request.addProperty(TITTLE_PROP, tittle);
	    request.addProperty(PLACE_PROP, place);
	    request.addProperty(NN_PROP, NN);
	    request.addProperty(SHIFR_PROP, shifr);
	    request.addProperty(AUTHOR_PROP, author);
	    request.addProperty(YEAR_PROP, year);
	    request.addProperty(TOM_PROP, tom);
	    
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		HttpTransportSE se = new HttpTransportSE(endpoint);

		try {
			se.call(NAMESPACE + METHOD_NAME, envelope);
			// A SoapFault raised by getResponse for a fault answer also sets -1.
			SoapObject response = (SoapObject) envelope.getResponse();
		} catch (Exception e) {
			e.printStackTrace();
			error = -1;
		}
	}
	
}
