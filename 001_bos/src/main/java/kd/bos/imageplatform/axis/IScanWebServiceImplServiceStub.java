/*
 * Posts SOAP 1.1 requests to the image system's scan service over HttpURLConnection, with one
 * public method per operation. A caller fills a request object whose setters record parameter
 * elements in call order. The operation method passes it to call, which builds the envelope, posts
 * it to targetEndpoint and reads the text of the element named after the operation plus Result
 * into a response object. SOAP faults and HTTP errors both surface as RemoteException. Between
 * calls the stub keeps nothing but the fixed endpoint.
 */
package kd.bos.imageplatform.axis;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * 影像系统扫描服务（DKWS）的SOAP 1.1客户端：每个操作一个方法，SOAP故障或HTTP错误抛出RemoteException
 */
public class IScanWebServiceImplServiceStub {

	/**
	 * Default namespace of the operation element, and the prefix of every SOAPAction header.
	 */
	private static final String NAMESPACE = "http://tempuri.org/";

	private final String targetEndpoint;

	public IScanWebServiceImplServiceStub(String targetEndpoint) {
		this.targetEndpoint = targetEndpoint;
	}

	/**
	 * 请求：按顺序的参数元素
	 */
	public static class Request {
		/**
		 * Insertion-ordered, so elements appear in the envelope in the order their setters were
		 * first called; calling a setter again replaces the value but keeps the first position.
		 */
		private final Map<String, Object> values = new LinkedHashMap<>();

		protected void put(String name, Object value) {
			values.put(name, value);
		}
	}

	public static class GetScanHomeUrl extends Request {
		public void setScanUserID(String value) {
			put("scanUserID", value);
		}

		public void setScanLocation(String value) {
			put("scanLocation", value);
		}

		public void setAllowShowAnnotation(boolean value) {
			put("allowShowAnnotation", value);
		}

		public void setAllowHideMask(boolean value) {
			put("allowHideMask", value);
		}

		public void setAllowEditAnnotationMask(boolean value) {
			put("allowEditAnnotationMask", value);
		}

		public void setLanguage(String value) {
			put("language", value);
		}
	}

	public static class GetViewUrl2ReScan extends Request {
		public void setViewUserID(String value) {
			put("viewUserID", value);
		}

		public void setViewUserName(String value) {
			put("viewUserName", value);
		}

		public void setImageNo(String value) {
			put("imageNo", value);
		}

		public void setAllowEditAnnotationMask(boolean value) {
			put("allowEditAnnotationMask", value);
		}

		public void setAllowHideMask(boolean value) {
			put("allowHideMask", value);
		}

		public void setAllowShowAnnotation(boolean value) {
			put("allowShowAnnotation", value);
		}

		public void setLanguage(String value) {
			put("language", value);
		}

		public void setIsCanRescan(boolean value) {
			put("isCanRescan", value);
		}
	}

	public static class RejectImage extends Request {
		public void setBarcodeno(String value) {
			put("barcodeno", value);
		}

		public void setReScanPerson(String value) {
			put("reScanPerson", value);
		}

		public void setReScanMsg(String value) {
			put("reScanMsg", value);
		}
	}

	public static class CanCel_RejectImage extends Request {
		public void setBarcodeno(String value) {
			put("barcodeno", value);
		}

		public void setOperationUser(String value) {
			put("operationUser", value);
		}
	}

	public static class DestroyBillImage extends Request {
		public void setBarcodeno(String value) {
			put("barcodeno", value);
		}
	}

	/**
	 * Response holders: call writes result directly, and it is null when the reply has no matching
	 * Result element.
	 */
	public static class GetScanHomeUrlResponse {
		private String result;

		public String getGetScanHomeUrlResult() {
			return result;
		}
	}

	public static class GetViewUrl2ReScanResponse {
		private String result;

		public String getGetViewUrl2ReScanResult() {
			return result;
		}
	}

	public static class RejectImageResponse {
		private String result;

		public String getRejectImageResult() {
			return result;
		}
	}

	public static class CanCel_RejectImageResponse {
		private String result;

		public String getCanCel_RejectImageResult() {
			return result;
		}
	}

	public static class DestroyBillImageResponse {
		private String result;

		public String getDestroyBillImageResult() {
			return result;
		}
	}

	/**
	 * Each operation method sends its own name, and the SOAP element, the SOAPAction suffix and
	 * the expected Result element all derive from it; rejectImage, for example, sends RejectImage
	 * and reads RejectImageResult.
	 */
	public GetScanHomeUrlResponse getScanHomeUrl(GetScanHomeUrl request) throws RemoteException {
		GetScanHomeUrlResponse response = new GetScanHomeUrlResponse();
		response.result = call("GetScanHomeUrl", request);
		return response;
	}

	public GetViewUrl2ReScanResponse getViewUrl2ReScan(GetViewUrl2ReScan request) throws RemoteException {
		GetViewUrl2ReScanResponse response = new GetViewUrl2ReScanResponse();
		response.result = call("GetViewUrl2ReScan", request);
		return response;
	}

	public RejectImageResponse rejectImage(RejectImage request) throws RemoteException {
		RejectImageResponse response = new RejectImageResponse();
		response.result = call("RejectImage", request);
		return response;
	}

	public CanCel_RejectImageResponse canCel_RejectImage(CanCel_RejectImage request) throws RemoteException {
		CanCel_RejectImageResponse response = new CanCel_RejectImageResponse();
		response.result = call("CanCel_RejectImage", request);
		return response;
	}

	public DestroyBillImageResponse destroyBillImage(DestroyBillImage request) throws RemoteException {
		DestroyBillImageResponse response = new DestroyBillImageResponse();
		response.result = call("DestroyBillImage", request);
		return response;
	}

	/**
	 * 发送一个操作，返回其 操作名Result 元素的文本（无此元素时为null）
	 */
	private String call(String operation, Request request) throws RemoteException {
		// The envelope is built as text: XML declaration, soap Envelope and Body, then the
		// operation element in NAMESPACE with one child per request value.
		StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>")
				.append('<').append(operation).append(" xmlns=\"").append(NAMESPACE).append("\">");
		for (Map.Entry<String, Object> value : request.values.entrySet()) {
			// String.valueOf turns booleans into true or false and a null value into the text
			// null; escape stops &, < and > from breaking the markup.
			body.append('<').append(value.getKey()).append('>').append(escape(String.valueOf(value.getValue())))
					.append("</").append(value.getKey()).append('>');
		}
		body.append("</").append(operation).append("></soap:Body></soap:Envelope>");
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(targetEndpoint).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			// SOAPAction is the quoted namespace followed by the operation name.
			connection.setRequestProperty("SOAPAction", "\"" + NAMESPACE + operation + "\"");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			int status = connection.getResponseCode();
			// Error statuses carry their body on the error stream, which may be null; parse turns
			// null into a null document.
			InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			Document reply = parse(in);
			// Checked before the status, so a fault sent with a 500 reports its faultstring
			// instead of a bare HTTP error.
			if (reply != null && reply.getElementsByTagNameNS("*", "Fault").getLength() > 0) {
				throw new RemoteException("SOAP fault: " + text(reply, "faultstring"));
			}
			// Also catches a success status whose body is empty or is not XML.
			if (status >= 400 || reply == null) {
				throw new RemoteException("HTTP " + status + " from " + targetEndpoint);
			}
			return text(reply, operation + "Result");
		} catch (IOException e) {
			// RemoteException extends IOException, so the ones thrown above pass through
			// unchanged; any other I/O failure is wrapped with its message.
			throw e instanceof RemoteException ? (RemoteException) e : new RemoteException(e.getMessage(), e);
		}
	}

	/**
	 * Reads the whole stream into memory and closes it, then parses with namespace awareness so
	 * lookups by local name work; any parse failure gives null rather than an exception.
	 */
	private static Document parse(InputStream in) throws IOException {
		if (in == null) {
			return null;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream stream = in) {
			byte[] buffer = new byte[4096];
			int n = stream.read(buffer);
			// read returns -1 at end of stream, which ends the loop.
			while (n > 0) {
				bytes.write(buffer, 0, n);
				n = stream.read(buffer);
			}
		}
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			return factory.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(bytes.toByteArray()));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Text of the first element with this local name in any namespace, or null when there is none.
	 */
	private static String text(Document document, String localName) {
		NodeList nodes = document.getElementsByTagNameNS("*", localName);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
	}

	/**
	 * Only &, < and > are escaped, which is enough for element text; & goes first so the entities
	 * added after it are not escaped again.
	 */
	private static String escape(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
