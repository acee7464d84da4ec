// Stand-in for the direct entitlement server's calls, answered from the data folder's files.
// readers.xml lists the readers, with their passwords, and the devices, each with what it is
// entitled to:
//   <readers>
//       <reader emailAddress="ann@example.com" password="tides">
//           <entitlement productId="..." type="..." subscriberId="..." subscriberType="..."/>
//       </reader>
//       <device uuid="...">
//           <entitlement productId="..." type="..."/>
//       </device>
//   </readers>
// Nothing is entitled, and nobody can sign in, unless that file says so. The tokens handed out
// live in this server's memory only.
package com.syvivik.GTG.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class EntitlementApi implements HttpHandler {
    static final String READERS_FILE = "readers.xml";

    private final File _dataFolder;
    /** The email address of the reader each live token was handed to. */
    private final Map<String, String> _tokens = new ConcurrentHashMap<String, String>();

    EntitlementApi(File dataFolder) {
        _dataFolder = dataFolder;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring("/api/".length());
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String answer;
        try {
            if (call.equals("SignInWithCredentials")) {
                answer = signIn(exchange, query);
            } else if (call.equals("entitlements")) {
                answer = entitlements(query);
            } else if (call.equals("RegisterDevice") && "POST".equals(exchange.getRequestMethod())) {
                answer = registerDevice(query);
            } else if (call.equals("RenewAuthToken")) {
                answer = renewAuthToken(query);
            } else {
                StandInServer.send(exchange, 404, new byte[0]);
                return;
            }
        } catch (Exception e) {
            StandInServer.send(exchange, 500, new byte[0]);
            return;
        }
        if (answer == null) {
            StandInServer.send(exchange, 401, new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/xml");
        StandInServer.send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
    }

    /** Version 1 sends the credentials as query parameters, version 2 as an XML body. */
    private String signIn(HttpExchange exchange, Map<String, String> query) throws Exception {
        String email = query.get("emailAddress");
        String password = query.get("password");
        if ("POST".equals(exchange.getRequestMethod())) {
            Element credentials = parse(exchange.getRequestBody()).getDocumentElement();
            email = childText(credentials, "emailAddress");
            password = childText(credentials, "password");
        }
        Element reader = findReader(email);
        if (reader == null || password == null || !password.equals(reader.getAttribute("password"))) {
            return "<result httpResponseCode=\"401\" errorCode=\"InvalidCredentials\"/>";
        }
        return handOutToken(email);
    }

    /**
     * The signed-in reader's entitlements, or the device's when no token is given; null (answered
     * 401) for a token this server did not hand out.
     */
    private String entitlements(Map<String, String> query) throws Exception {
        Element holder;
        String token = query.get("authToken");
        if (token != null) {
            String email = _tokens.get(token);
            if (email == null) {
                return null;
            }
            holder = findReader(email);
        } else {
            holder = find("device", "uuid", query.get("uuid"));
        }
        StringBuilder answer = new StringBuilder("<result httpResponseCode=\"200\"><entitlements>");
        NodeList entitlements = holder == null ? null : holder.getElementsByTagName("entitlement");
        for (int i = 0; entitlements != null && i < entitlements.getLength(); i++) {
            Element entitlement = (Element) entitlements.item(i);
            answer.append("<entitlement");
            for (String name : new String[] {"productId", "type", "subscriberId", "subscriberType"}) {
                if (entitlement.hasAttribute(name)) {
                    answer.append(' ').append(name).append("=\"").append(escape(entitlement.getAttribute(name)))
                            .append('"');
                }
            }
            answer.append("/>");
        }
        return answer.append("</entitlements></result>").toString();
    }

    /** Gives the device a new ticket; a device without a uuid is refused. */
    private String registerDevice(Map<String, String> query) {
        String uuid = query.get("uuid");
        if (uuid == null || uuid.isEmpty()) {
            return "<result httpResponseCode=\"400\" errorCode=\"MissingDevice\"/>";
        }
        return "<result httpResponseCode=\"200\"><deviceTicket>" + UUID.randomUUID() + "</deviceTicket></result>";
    }

    /** Swaps a live token for a new one; an unknown token is refused. */
    private String renewAuthToken(Map<String, String> query) {
        String token = query.get("authToken");
        String email = token == null ? null : _tokens.remove(token);
        if (email == null) {
            return "<result httpResponseCode=\"401\" errorCode=\"InvalidToken\"/>";
        }
        return handOutToken(email);
    }

    private String handOutToken(String email) {
        String token = UUID.randomUUID().toString();
        _tokens.put(token, email);
        return "<result httpResponseCode=\"200\"><authToken>" + token + "</authToken></result>";
    }

    private Element findReader(String email) throws Exception {
        return find("reader", "emailAddress", email);
    }

    /** The element of readers.xml with the tag whose attribute has the value; null when none. */
    private Element find(String tag, String attribute, String value) throws Exception {
        File file = new File(_dataFolder, READERS_FILE);
        if (value == null || !file.isFile()) {
            return null;
        }
        NodeList elements = parse(new FileInputStream(file)).getElementsByTagName(tag);
        for (int i = 0; i < elements.getLength(); i++) {
            Element element = (Element) elements.item(i);
            if (value.equalsIgnoreCase(element.getAttribute(attribute))) {
                return element;
            }
        }
        return null;
    }

    private static Document parse(InputStream input) throws Exception {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input);
        } finally {
            input.close();
        }
    }

    private static String childText(Element parent, String tag) {
        NodeList children = parent.getElementsByTagName(tag);
        return children.getLength() == 0 ? null : children.item(0).getTextContent();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                            URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return query;
    }
}
