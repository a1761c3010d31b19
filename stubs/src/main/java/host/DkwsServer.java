package host;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the DKWS image-system server: answers the five SOAP operations of its scan service
 * from its own memory of images by barcode. GET /scan?barcode=X records a scanned image; GET
 * /view?barcode=X shows one.
 */
public class DkwsServer {
    public static final String SERVICE_PATH = "/X-Smart.WebService/services/IScanWebServiceImplService.asmx";

    private final Map<String, String> images = new ConcurrentHashMap<>();
    private final HttpServer server;

    public DkwsServer(String host, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext(SERVICE_PATH, this::soap);
        server.createContext("/scan", exchange -> {
            String barcode = query(exchange, "barcode");
            if (barcode != null) {
                images.put(barcode, "scanned");
            }
            reply(exchange, 200, "text/plain", barcode == null ? "scan page" : "scanned " + barcode);
        });
        server.createContext("/view", exchange -> {
            String barcode = query(exchange, "barcode");
            reply(exchange, 200, "text/plain", "image " + barcode + ": " + images.getOrDefault(barcode, "unknown"));
        });
    }

    public DkwsServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void soap(HttpExchange exchange) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element body = (Element) factory.newDocumentBuilder().parse(exchange.getRequestBody())
                    .getElementsByTagNameNS("*", "Body").item(0);
            Element call = firstElement(body.getFirstChild());
            String operation = call.getLocalName();
            String result = answer(operation, call, "http://" + exchange.getRequestHeaders().getFirst("Host"));
            reply(exchange, 200, "text/xml; charset=utf-8", envelope("<" + operation + "Response xmlns=\""
                    + call.getNamespaceURI() + "\"><" + operation + "Result>" + escape(result) + "</" + operation
                    + "Result></" + operation + "Response>"));
        } catch (Exception e) {
            reply(exchange, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
                    + escape(String.valueOf(e.getMessage())) + "</faultstring></soap:Fault>"));
        }
    }

    private String answer(String operation, Element call, String base) {
        String barcode = param(call, "barcodeno");
        String state = barcode == null ? null : images.get(barcode);
        switch (operation) {
            case "GetScanHomeUrl":
                return base + "/scan?user=" + encode(param(call, "scanUserID"));
            case "GetViewUrl2ReScan":
                String imageNo = param(call, "imageNo");
                return images.containsKey(imageNo) ? base + "/view?barcode=" + encode(imageNo) + "&user=" + encode(param(call, "viewUserID")) : "";
            case "RejectImage":
                return change(barcode, state, "scanned", "rejected");
            case "CanCel_RejectImage":
                return change(barcode, state, "rejected", "scanned");
            case "DestroyBillImage":
                return images.remove(barcode) == null ? "-1" : "1";
            default:
                throw new IllegalArgumentException("unknown operation " + operation);
        }
    }

    private String change(String barcode, String state, String from, String to) {
        if (state == null) {
            return "-1";
        }
        if (!from.equals(state)) {
            return "0";
        }
        images.put(barcode, to);
        return "1";
    }

    private static Element firstElement(Node node) {
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    private static String param(Element call, String name) {
        Node node = call.getElementsByTagNameNS("*", name).item(0);
        return node == null ? null : node.getTextContent();
    }

    private static String query(HttpExchange exchange, String name) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return null;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>";
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void reply(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
