/*
 * Queries a SOAP 1.1 service at the endpoint given to the constructor, through ksoap2, for
 * libraries and their departments. findLibrary and getLibraryDepartments each build a request
 * carrying the fixed request type, send it over HTTP and map the answer into value objects.
 * getLibraries returns a fixed list without any call. Failures are printed and turned into null or
 * an empty list rather than thrown.
 */
package su.alvelor.elibrary.utils.ws;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import su.alvelor.elibrary.utils.vo.LibraryDepartmentVo;
import su.alvelor.elibrary.utils.vo.LibraryVo;

public class PrivateCabinetService {

	public static final String NAMESPACE = "http://ws.pc.libportal.sounb.alvelor.su/";
	public static final String GET_LIBRARIES_METHOD_NAME = "getLibraries";
	public static final String GET_DEPARTMENTS_METHOD_NAME = "getDepartments";
	
	private static String REQ_TYPE_PROP = "requestType";

	private static String LIB_FULL_NAME_PROP = "fullName";
	private static String LIB_ID_PROP = "id";
	private static String LIB_SHORT_NAME_PROP = "shortName";
	private static String DEPT_NAME_PROP = "name";

	/**
	 * Every request from this class sends this value under requestType.
	 */
	private static String REQ_TYPE = "PROLONGATION";

	private String endpoint;

	public PrivateCabinetService(String endpoint) {
		this.endpoint = endpoint;
	}
	
	/**
	 * Returns the library whose id equals the argument, or null when none matches or the call
	 * fails. A null id also gives null, because id.equals throws inside the try and the catch
	 * handles it. One object is rewritten on each pass, so the loop condition stops as soon as the
	 * current entry's id matches.
	 */
	public LibraryVo findLibrary(String id) {
		LibraryVo lib = new LibraryVo();
		SoapObject request = new SoapObject(NAMESPACE, GET_LIBRARIES_METHOD_NAME);
		request.addProperty(REQ_TYPE_PROP, REQ_TYPE);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		HttpTransportSE se = new HttpTransportSE(endpoint);
		try {
			se.call(NAMESPACE + GET_LIBRARIES_METHOD_NAME, envelope);
			// bodyIn is the whole response body, so each of its properties is one library entry. A
			// SOAP fault answer fails this cast and ends in null.
			SoapObject libraries = (SoapObject) envelope.bodyIn;
			
			// The answer lists the libraries; the one with the given id is taken, else null.
			for (int i = 0; i < libraries.getPropertyCount() && !id.equals(lib.getId()); i++) {
				SoapObject response = (SoapObject) libraries.getProperty(i);
				lib.setName(response.getPropertyAsString(LIB_FULL_NAME_PROP));
				lib.setId(response.getPropertyAsString(LIB_ID_PROP));
			}
			if (!id.equals(lib.getId())) {
				lib = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			lib = null;
		}

		return lib;
	}

	public List<LibraryVo> getLibraries() {
		List<LibraryVo> ret = new ArrayList<LibraryVo>();
		LibraryVo lib = new LibraryVo();
		lib.setId("0005270F-D9FC-4B09-B966-59F49B904B0B");
		lib.setName("Городская Публичная Читальня");
		ret.add(lib);
		return ret;
	}

	public List<LibraryDepartmentVo> getLibraryDepartments() {
		List<LibraryDepartmentVo> ret = new ArrayList<LibraryDepartmentVo>();
		SoapObject request = new SoapObject(NAMESPACE, GET_DEPARTMENTS_METHOD_NAME);
		request.addProperty(REQ_TYPE_PROP, REQ_TYPE);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.setOutputSoapObject(request);
		HttpTransportSE se = new HttpTransportSE(endpoint);
		try {
			se.call(NAMESPACE + GET_DEPARTMENTS_METHOD_NAME, envelope);
			// getResponse yields the body's first child, whose properties are the departments. If
			// a later step throws, ret keeps only the departments added before it, and it stays
			// empty if the call itself fails.
			SoapObject response = (SoapObject) envelope.getResponse();
			// The answer holds one element per department, each with its id and name.
			for (int i = 0; i < response.getPropertyCount(); i++) {
				SoapObject department = (SoapObject) response.getProperty(i);
				LibraryDepartmentVo dept = new LibraryDepartmentVo();
				dept.setId(department.getPropertyAsString(LIB_ID_PROP));
				dept.setName(department.getPropertyAsString(DEPT_NAME_PROP));
				ret.add(dept);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
}
