/*
 * Stand-in for the library portal server, which can't be had here: its REST catalog, its news
 * feed and its SOAP cabinet services. One HTTP server on localhost, at the port and paths that the
 * app's strings.xml names. It works from the data files in stubs/data (books, news, the library
 * and its departments) and keeps registered users and reservation requests in memory.
 */
package portal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class PortalServer {

    public static final String NAMESPACE = "http://ws.pc.libportal.sounb.alvelor.su/";
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String STRINGS = "src/main/res/values/strings.xml";
    private static final String DATA = "stubs/data/";

    private final ObjectMapper json = new ObjectMapper();
    private final Map<String, String> strings = readStrings();
    private final List<Map<String, String>> books = read("books.json", new TypeReference<List<Map<String, String>>>() {});
    private final List<String> news = read("news.json", new TypeReference<List<String>>() {});
    private final Map<String, Object> library = read("library.json", new TypeReference<Map<String, Object>>() {});
    /** Registered users by login: login, password, name, email. */
    private final Map<String, Map<String, String>> users = Collections.synchronizedMap(new HashMap<String, Map<String, String>>());
    /** The reservation requests accepted, each with the fields it came with. */
    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<Map<String, String>>();
    private final HttpServer server;

    public static PortalServer start() throws IOException {
        PortalServer portal = new PortalServer();
        portal.server.start();
        return portal;
    }

    public void stop() {
        server.stop(0);
    }

    private PortalServer() throws IOException {
        URI base = URI.create(strings.get("base_url"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), base.getPort()), 0);
        server.createContext(base.getPath() + "/" + strings.get("searchbook_by_string_method"), e -> catalog(e, false));
        server.createContext(base.getPath() + "/" + strings.get("searchbook_by_isbn_method"), e -> catalog(e, true));
        server.createContext(path("news_service_url"), this::news);
        soap(path("user_authorization_endpoint"), "authorizeUser", "registerUser");
        soap(path("private_cabinet_endpoint"), "getLibraries", "getDepartments");
        soap(path("user_pcab_endpoint"), "reserveBook");
    }

    private String path(String name) {
        return URI.create(strings.get(name)).getPath();
    }

    /** The catalog search, by text in long or short names or by the digits of an ISBN. */
    private void catalog(HttpExchange exchange, boolean byIsbn) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length < 2 ? "" : URLDecoder.decode(kv[1], "UTF-8"));
        }
        if (!library.get("catalogIdentity").equals(query.get(strings.get("searchbook_by_string_method_param_catalog_identity")))) {
            send(exchange, 404, "text/plain", "no such catalog".getBytes("UTF-8"));
            return;
        }
        int from;
        int to;
        try {
            from = Integer.parseInt(query.get(strings.get("searchbook_by_string_method_param_from")));
            to = Integer.parseInt(query.get(strings.get("searchbook_by_string_method_param_to")));
        } catch (NumberFormatException e) {
            send(exchange, 400, "text/plain", "from and to must be numbers".getBytes("UTF-8"));
            return;
        }
        String isbn = digits(query.getOrDefault(strings.get("searchbook_by_string_method_param_search_isbn"), ""));
        String text = query.getOrDefault(strings.get("searchbook_by_string_method_param_search_str"), "").toLowerCase(Locale.ROOT);
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        for (Map<String, String> book : books) {
            if (byIsbn ? digits(book.get("isbn")).equals(isbn)
                    : book.get("longName").toLowerCase(Locale.ROOT).contains(text)
                            || book.get("shortName").toLowerCase(Locale.ROOT).contains(text)) {
                found.add(book);
            }
        }
        // from and to are 1-based and inclusive.
        List<Map<String, String>> results = new ArrayList<Map<String, String>>();
        for (int i = Math.max(from, 1); i <= Math.min(to, found.size()); i++) {
            Map<String, String> vo = new LinkedHashMap<String, String>(found.get(i - 1));
            vo.remove("isbn");
            results.add(vo);
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("results", results);
        answer.put("fullConsolidatedCount", found.size());
        answer.put("fullCount", found.size());
        send(exchange, 200, "application/json;charset=UTF-8", json.writeValueAsBytes(answer));
    }

    private static String digits(String s) {
        return s.replaceAll("\\D", "");
    }

    private void news(HttpExchange exchange) throws IOException {
        List<Map<String, String>> feed = new ArrayList<Map<String, String>>();
        for (String title : news) {
            feed.add(Collections.singletonMap("title", title));
        }
        send(exchange, 200, "application/json;charset=UTF-8", json.writeValueAsBytes(feed));
    }

    /** A SOAP endpoint that answers the given operations, dispatched on the body's element. */
    private void soap(String path, String... operations) {
        server.createContext(path, exchange -> {
            Element call;
            try (InputStream in = exchange.getRequestBody()) {
                Element body = parse(in).getRootElement().getElement(ENV, "Body");
                call = firstElement(body);
            } catch (XmlPullParserException e) {
                send(exchange, 400, "text/plain", e.getMessage().getBytes("UTF-8"));
                return;
            }
            Map<String, Object> params = new HashMap<String, Object>();
            for (int i = 0; i < call.getChildCount(); i++) {
                Element child = call.getElement(i);
                if (child != null) {
                    params.put(child.getName(), firstElement(child) == null ? text(child) : fields(child));
                }
            }
            Element answer;
            int status = 200;
            try {
                if (!Arrays.asList(operations).contains(call.getName())) {
                    throw new Fault("UNKNOWN_OPERATION");
                }
                // As a SOAP 1.1 endpoint does, a SOAPAction naming another operation is refused.
                String action = exchange.getRequestHeaders().getFirst("SOAPAction");
                if (action != null && !action.replace("\"", "").equals(NAMESPACE + call.getName())) {
                    throw new Fault("SOAP_ACTION_MISMATCH");
                }
                answer = new Element().createElement(NAMESPACE, call.getName() + "Response");
                answer.setPrefix("ns2", NAMESPACE);
                Element result = child(answer, "return", null);
                answer(call.getName(), params, result);
            } catch (Fault fault) {
                answer = fault(fault.getMessage());
                status = 500;
            }
            send(exchange, status, "text/xml;charset=utf-8", envelope(answer));
        });
    }

    private void answer(String operation, Map<String, Object> params, Element result) throws Fault {
        switch (operation) {
        case "authorizeUser": {
            Map<String, String> user = users.get(param(params, "login"));
            if (user == null || !user.get("password").equals(param(params, "password"))) {
                throw new Fault("LOGIN_OR_PASSWORD_CORRUPRED");
            }
            fill(result, user, "login", "password");
            break;
        }
        case "registerUser": {
            @SuppressWarnings("unchecked")
            Map<String, String> user = (Map<String, String>) params.get("userData");
            if (users.putIfAbsent(user.get("login"), user) != null) {
                throw new Fault("DUPLICATE_USER_LOGIN");
            }
            fill(result, user, "login", "password", "name", "email");
            break;
        }
        case "getLibraries": {
            @SuppressWarnings("unchecked")
            Map<String, String> lib = (Map<String, String>) library.get("library");
            fill(result, lib, "id", "fullName", "shortName");
            break;
        }
        case "getDepartments":
            for (Map<String, String> department : departments()) {
                fill(child(result, "department", null), department, "id", "name");
            }
            break;
        default: {
            // reserveBook: the user's credentials and the department are checked, then recorded.
            Map<String, String> user = users.get(param(params, "userLogin"));
            if (user == null || !user.get("password").equals(param(params, "userPassword"))) {
                throw new Fault("LOGIN_OR_PASSWORD_CORRUPRED");
            }
            boolean known = false;
            for (Map<String, String> department : departments()) {
                known |= department.get("id").equals(param(params, "libraryDepartmentId"));
            }
            if (!known) {
                throw new Fault("UNKNOWN_DEPARTMENT");
            }
            Map<String, String> request = new LinkedHashMap<String, String>();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                request.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            requests.add(request);
            child(result, "id", String.valueOf(requests.size()));
        }
        }
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, String>> departments() {
        return (List<Map<String, String>>) library.get("departments");
    }

    private static String param(Map<String, ?> params, String name) {
        Object value = params.get(name);
        return value == null ? "" : value.toString();
    }

    private static void fill(Element parent, Map<String, String> values, String... names) {
        for (String name : names) {
            child(parent, name, values.get(name));
        }
    }

    private static Element child(Element parent, String name, String text) {
        Element child = parent.createElement("", name);
        if (text != null) {
            child.addChild(Node.TEXT, text);
        }
        parent.addChild(Node.ELEMENT, child);
        return child;
    }

    /** A SOAP 1.1 fault whose code sits at detail > exception > error > code > text. */
    private static Element fault(String code) {
        Element fault = new Element().createElement(ENV, "Fault");
        child(fault, "faultcode", "S:Server");
        child(fault, "faultstring", code);
        Element detail = child(fault, "detail", null);
        Element exception = detail.createElement(NAMESPACE, "PortalException");
        exception.setPrefix("ns2", NAMESPACE);
        detail.addChild(Node.ELEMENT, exception);
        child(child(exception, "error", null), "code", code);
        return fault;
    }

    private static byte[] envelope(Element content) throws IOException {
        Element envelope = new Element().createElement(ENV, "Envelope");
        envelope.setPrefix("S", ENV);
        Element body = envelope.createElement(ENV, "Body");
        envelope.addChild(Node.ELEMENT, body);
        body.addChild(Node.ELEMENT, content);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        KXmlSerializer xml = new KXmlSerializer();
        xml.setOutput(out, "UTF-8");
        envelope.write(xml);
        xml.endDocument();
        return out.toByteArray();
    }

    private static Document parse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser parser = new KXmlParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(in, "UTF-8");
        Document document = new Document();
        document.parse(parser);
        return document;
    }

    private static Element firstElement(Node node) {
        for (int i = 0; i < node.getChildCount(); i++) {
            if (node.getElement(i) != null) {
                return node.getElement(i);
            }
        }
        return null;
    }

    private static String text(Element element) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < element.getChildCount(); i++) {
            if (element.isText(i)) {
                text.append(element.getText(i));
            }
        }
        return text.toString();
    }

    private static Map<String, String> fields(Element element) {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        for (int i = 0; i < element.getChildCount(); i++) {
            if (element.getElement(i) != null) {
                fields.put(element.getElement(i).getName(), text(element.getElement(i)));
            }
        }
        return fields;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The app's string resources, by name. */
    private static Map<String, String> readStrings() throws IOException {
        try (InputStream in = new FileInputStream(STRINGS)) {
            Element resources = parse(in).getRootElement();
            Map<String, String> strings = new HashMap<String, String>();
            for (int i = 0; i < resources.getChildCount(); i++) {
                Element string = resources.getElement(i);
                if (string != null) {
                    strings.put(string.getAttributeValue(null, "name"), text(string));
                }
            }
            return strings;
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        }
    }

    private <T> T read(String file, TypeReference<T> type) throws IOException {
        return json.readValue(new File(DATA + file), type);
    }

    private static class Fault extends Exception {

        private static final long serialVersionUID = 1L;

        Fault(String code) {
            super(code);
        }
    }
}
