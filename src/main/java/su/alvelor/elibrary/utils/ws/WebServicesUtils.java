/*
 * Registers and authorizes users against a SOAP 1.1 service through ksoap2. register and login
 * both hash the login and password, send them, and build a User from the login and password fields
 * of the answer. On failure they return null and store a code in an instance field, read through
 * getError, by parsing the SOAP fault detail. The field is reset at each call, so getError
 * describes only the most recent one.
 */
package su.alvelor.elibrary.utils.ws;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

import su.alvelor.elibrary.utils.StringUtils;
import su.alvelor.elibrary.utils.vo.auth.User;
import su.alvelor.elibrary.utils.vo.auth.UserAuthorizationVo;

public class WebServicesUtils {
	
	public static final String NAMESPACE = "http://ws.pc.libportal.sounb.alvelor.su/";
	public static final String REGISTER_METHOD_NAME = "registerUser";
	public static final String LOGIN_METHOD_NAME = "authorizeUser";

	public static final String LOGIN_PROP = "login";
	public static final String PASSWORD_PROP = "password";
	
	public static final String USERDATA_PROP = "userData";
	
	public static final String DUPLICATE_USER_LOGIN_STRING = "DUPLICATE_USER_LOGIN";
	public static final String LOGIN_OR_PASSWORD_CORRUPRED_STRING = "LOGIN_OR_PASSWORD_CORRUPRED";
	
	/**
	 * Codes kept in error: 0 for success, these two for the faults the server names, and
	 * UNKNOWN_ERROR for anything else.
	 */
	public static final int DUPLICATE_USER_LOGIN = 1;
	public static final int LOGIN_OR_PASSWORD_CORRUPRED = 2;
	public static final int UNKNOWN_ERROR = -1;

	private int error = 0;
	
	public int getError() {
		return error;
	}

	public User register(String endpoint, String name, String login, String password, String email) {
		error = 0;
		String loginSHA1 = StringUtils.toSHA1(login.getBytes());
		String passwordSHA1 = StringUtils.cryptPass(login, password);
		User user;
		UserAuthorizationVo userData = new UserAuthorizationVo();
		userData.setLogin(loginSHA1);
		userData.setPassword(passwordSHA1);
		userData.setName(name);
		userData.setEmail(email);
		
		SoapObject request = new SoapObject(NAMESPACE, REGISTER_METHOD_NAME);
		PropertyInfo propertyInfo = new PropertyInfo();
		propertyInfo.setName(USERDATA_PROP);
		propertyInfo.setValue(userData);
		// The value is a whole UserAuthorizationVo sent as one complex parameter. The mapping
		// below ties the name userData in the service namespace to that class for the serializer.
		propertyInfo.setType(userData.getClass());
		request.addProperty(propertyInfo);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		envelope.addMapping(NAMESPACE, USERDATA_PROP, UserAuthorizationVo.class);
		HttpTransportSE ht = new HttpTransportSE(endpoint);
		try {
			ht.call(NAMESPACE + REGISTER_METHOD_NAME, envelope);
			SoapObject response = (SoapObject) envelope.getResponse();
			user = new User();
			String respLogin = response.getPropertyAsString(LOGIN_PROP);
			String respPassword = response.getPropertyAsString(PASSWORD_PROP);
			user.setLogin(respLogin);
			user.setPassword(respPassword);
		} catch (Exception e) {
			e.printStackTrace();

			try {
				// Only a fault answer leaves a SoapFault in bodyIn. After a transport error, the
				// cast or the detail parsing throws and the code becomes UNKNOWN_ERROR.
				Node detail = ((SoapFault) envelope.bodyIn).detail;
				error = getErrorCode(detail);
			} catch (Exception e1) {
				e1.printStackTrace();
				error = UNKNOWN_ERROR;
			}
			user = null;
		}
		return user;
	}
	
	public User login(String endpoint, String login, String password) {
		error = 0;
		User user;
		SoapObject request = new SoapObject(NAMESPACE, LOGIN_METHOD_NAME);
		
		String loginSHA1 = StringUtils.toSHA1(login.getBytes());
		String passwordSHA1 = StringUtils.cryptPass(login, password);

		request.addProperty(LOGIN_PROP, loginSHA1);
		request.addProperty(PASSWORD_PROP, passwordSHA1);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		HttpTransportSE se = new HttpTransportSE(endpoint);

		try {
			se.call(NAMESPACE + LOGIN_METHOD_NAME, envelope);
			// Same response handling as register: a fault answer makes getResponse throw, which
			// lands in the catch below.
			SoapObject response = (SoapObject) envelope.getResponse();
			
			user = new User();
			String respLogin = response.getPropertyAsString(LOGIN_PROP);
			String respPassword = response.getPropertyAsString(PASSWORD_PROP);
			user.setLogin(respLogin);
			user.setPassword(respPassword);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				Node detail = ((SoapFault) envelope.bodyIn).detail;
				error = getErrorCode(detail);
			} catch (Exception e1) {
				e1.printStackTrace();
				error = UNKNOWN_ERROR;
			}
			user = null;
		}
		return user;
	}

	// Reads the error code text nested inside the SOAP fault detail element
	private int getErrorCode(Node detail) throws Exception {
		// The expected path runs from detail to its first element, then that element's first child
		// element, then that one's first child element, whose first child is the text. The text
		// DUPLICATE_USER_LOGIN gives 1, unknown text gives -1, and any other shape throws.
		Element type = (Element)((Element)detail.getElement(0).getChild(0)).getChild(0);
		String errorCode = (String)type.getChild(0);
		return DUPLICATE_USER_LOGIN_STRING.equals(errorCode) ? DUPLICATE_USER_LOGIN :
			LOGIN_OR_PASSWORD_CORRUPRED_STRING.equals(errorCode) ? LOGIN_OR_PASSWORD_CORRUPRED :
				UNKNOWN_ERROR;
	}
	
}
