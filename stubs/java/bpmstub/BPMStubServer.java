// Stand-in for the BPM server, which cannot be had here: part of the small working replacement in stubs/.
package bpmstub;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the BPM server: answers the SOAP calls of the invokers on 127.0.0.1, on the port
 * and paths of bpminvoker.properties, from the in-memory state of StubState. The operation is the
 * local name of the first child of the SOAP Body; the caller is the Username of the header's
 * AuthenticationToken. A StubFault goes back as a Server fault with its message; so does a
 * request whose Content-Type is not text/xml, as SOAP 1.1 asks.
 */
public final class BPMStubServer implements HttpHandler {

	static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";

	private static BPMStubServer running;

	private final HttpServer server;

	private final String servicePath;

	private final String iomPath;

	private final WorkflowService workflow;

	private final OtherServices others;

	private BPMStubServer() throws Exception {
		Properties settings = new Properties();
		InputStream in = BPMStubServer.class.getClassLoader().getResourceAsStream("bpminvoker.properties");
		try {
			settings.load(in);
		} finally {
			in.close();
		}
		URL common = new URL(settings.getProperty("CommonEndpoint"));
		servicePath = common.getPath();
		iomPath = new URL(settings.getProperty("IOMEndpoint")).getPath();
		StubState state = new StubState();
		workflow = new WorkflowService(state);
		others = new OtherServices(state);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", common.getPort()), 50);
		server.createContext("/", this);
		server.start();
	}

	/** Starts the stand-in once in this JVM and returns it. */
	public static synchronized BPMStubServer start() throws Exception {
		if (running == null) {
			running = new BPMStubServer();
		}
		return running;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("BPM stand-in server listening on 127.0.0.1, see bpminvoker.properties");
	}

	public void handle(HttpExchange exchange) {
		String reply;
		try {
			String path = exchange.getRequestURI().getPath();
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type == null || !type.toLowerCase().startsWith("text/xml")) {
				throw new StubFault("Content-Type is not text/xml: " + type);
			}
			Call call = new Call(read(exchange.getRequestBody()));
			Element out;
			if (path.equals(iomPath)) {
				out = call.reply("return");
				others.iom(call, out);
			} else if (path.startsWith(servicePath)) {
				String service = path.substring(servicePath.length());
				out = call.reply("out");
				if (service.equals("Workflow")) {
					workflow.handle(call, out);
				} else {
					others.handle(service, call, out);
				}
			} else {
				throw new StubFault("No service at " + path);
			}
			reply = asLine(out.getDocument().getRootElement());
		} catch (Exception e) {
			String message = (e instanceof StubFault) ? e.getMessage() : e.toString();
			reply = fault(message);
		}
		try {
			byte[] bytes = reply.getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			OutputStream os = exchange.getResponseBody();
			os.write(bytes);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toString("UTF-8");
	}

	private static String fault(String message) {
		Element envelope = DocumentHelper.createDocument().addElement(QName.get("Envelope", "soap", SOAP));
		Element fault = envelope.addElement(QName.get("Body", "soap", SOAP)).addElement(QName.get("Fault", "soap", SOAP));
		fault.addElement("faultcode").setText("Server");
		fault.addElement("faultstring").setText(message == null ? "error" : message);
		return asLine(envelope);
	}

	/** The client drops line breaks, so they travel as character references. */
	private static String asLine(Element root) {
		return root.asXML().replace("\r", "&#13;").replace("\n", "&#10;");
	}

	/** A request: its operation element, with the parameters in0, in1, … and the caller. */
	static final class Call {
		final Element op;
		final String user;

		Call(String body) throws Exception {
			Document doc = DocumentHelper.parseText(body);
			Element bodyElement = (Element) doc.selectSingleNode("//*[local-name()='Body']");
			op = (Element) bodyElement.elements().get(0);
			Element u = (Element) doc.selectSingleNode("//*[local-name()='AuthenticationToken']/*[local-name()='Username']");
			user = (u == null) ? null : u.getText();
		}

		String name() {
			return op.getName();
		}

		Element param(int i) {
			Element e = op.element("in" + i);
			if (e == null) {
				throw new StubFault("Parameter in" + i + " is missing");
			}
			return e;
		}

		String text(int i) {
			return param(i).getTextTrim();
		}

		/** A text parameter where "" and "null" mean none. */
		String opt(int i) {
			String s = text(i);
			return (s.equals("") || s.equals("null")) ? null : s;
		}

		int num(int i) {
			return Integer.parseInt(text(i));
		}

		long lnum(int i) {
			return Long.parseLong(text(i));
		}

		boolean bool(int i) {
			return Boolean.valueOf(text(i)).booleanValue();
		}

		List items(int i) {
			return param(i).elements();
		}

		long[] longs(int i) {
			List list = items(i);
			long[] ids = new long[list.size()];
			for (int j = 0; j < ids.length; j++) {
				ids[j] = Long.parseLong(((Element) list.get(j)).getTextTrim());
			}
			return ids;
		}

		String[] strings(int i) {
			List list = items(i);
			String[] s = new String[list.size()];
			for (int j = 0; j < s.length; j++) {
				s[j] = ((Element) list.get(j)).getText();
			}
			return s;
		}

		/** The reply envelope, returning its out (or return) element to fill. */
		Element reply(String outName) {
			Namespace ns = op.getNamespace();
			Element envelope = DocumentHelper.createDocument().addElement(QName.get("Envelope", "soap", SOAP));
			Element response = envelope.addElement(QName.get("Body", "soap", SOAP))
					.addElement(QName.get(name() + "Response", "ns1", ns.getURI()));
			return response.addElement(QName.get(outName, "ns1", ns.getURI()));
		}
	}

	/** Adds an item element with the given field/value pairs; null values are left out. */
	static Element item(Element out, String name, Object[] fields) {
		Element item = out.addElement(name);
		for (int i = 0; i < fields.length; i += 2) {
			if (fields[i + 1] != null) {
				item.addElement((String) fields[i]).setText(String.valueOf(fields[i + 1]));
			}
		}
		return item;
	}

	/** Adds the field/value pairs directly to out. */
	static void fields(Element out, Object[] fields) {
		for (int i = 0; i < fields.length; i += 2) {
			if (fields[i + 1] != null) {
				out.addElement((String) fields[i]).setText(String.valueOf(fields[i + 1]));
			}
		}
	}

	/** Keeps the rows from start (below 0: from 0) on, at most length of them (0 or less: all). */
	static List page(List rows, int start, int length) {
		start = Math.max(start, 0);
		int end = (length <= 0) ? rows.size() : Math.min(rows.size(), start + length);
		return (start >= end) ? new java.util.ArrayList() : rows.subList(start, end);
	}

	/** Page pageNum (from 1; 0 or less is the first) of ten rows. */
	static List pageNum(List rows, int pageNum) {
		return page(rows, (Math.max(pageNum, 1) - 1) * 10, 10);
	}

	static String join(Iterator values) {
		StringBuilder sb = new StringBuilder();
		while (values.hasNext()) {
			sb.append(sb.length() > 0 ? "," : "").append(values.next());
		}
		return sb.toString();
	}
}
