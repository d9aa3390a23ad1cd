/*
 * Sends one reserveBook SOAP request for a given library, department and return date, with a fixed
 * login, book name and inventory number, and reports the outcome as an int.
 */
package su.alvelor.elibrary.utils.ws;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import su.alvelor.elibrary.utils.StringUtils;

public class ProlongationService {
	
	public static final String NAMESPACE = "http://ws.pc.libportal.sounb.alvelor.su/";
	public static final String METHOD_NAME = "reserveBook";

	public static final String LOGIN_PROP = "userLogin";
	public static final String PASS_PROP = "userPassword";
	public static final String LIBRARY_PROP = "library";
	public static final String DEPARTMENT_PROP = "libraryDepartmentId";
	public static final String RETURN_DATE = "requestDate";
	public static final String BOOKNAME_PROP = "bookName";
	public static final String INVNUMB_PROP = "invNumber";
	
	/**
	 * Returns 0 when the call completes and -1 when sending it or reading the answer throws. A
	 * null returnDate throws from the date formatting before the try and reaches the caller.
	 */
	public int prolongate(String endpoint, String libraryId, String departmentId, Date returnDate) {
		int error = 0;
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
	    String login = "test2";
	    String pass = "PASSWORD_PLACEHOLDER";
		// The login goes out through toSHA1, and the password through cryptPass, which takes the
		// login as well.
		String loginSHA1 = StringUtils.toSHA1(login.getBytes());
		String passwordSHA1 = StringUtils.cryptPass(login, pass);
		
	    request.addProperty(LOGIN_PROP, loginSHA1);
	    request.addProperty(PASS_PROP, passwordSHA1);
	    request.addProperty(LIBRARY_PROP, libraryId);
	    request.addProperty(DEPARTMENT_PROP, departmentId);
	    // The date goes out as text: two-digit day, two-digit month and four-digit year, separated
	    // by dots.
	    request.addProperty(RETURN_DATE, new SimpleDateFormat("dd.MM.yyyy").format(returnDate));
	    request.addProperty(BOOKNAME_PROP, "bookName");
	    request.addProperty(INVNUMB_PROP, "1203948");
	    
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		HttpTransportSE se = new HttpTransportSE(endpoint);

		try {
			se.call(NAMESPACE + METHOD_NAME, envelope);
			// getResponse throws SoapFault when the server answers with a fault, so such answers
			// also give -1.
			SoapObject response = (SoapObject) envelope.getResponse();
		} catch (Exception e) {
			e.printStackTrace();
			error = -1;
		}
		return error;
	}
}
