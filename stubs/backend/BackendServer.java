// Stand-in for the app's own backend: a small HTTP server on loopback. It answers the feedback
// request (records a form that has a message and an email, answers result_code 200, else 400),
// answers every ad request with the ad JSON file it was given, and serves the files beside it.
// Start: java -cp target/classes backend.BackendServer PORT AD_JSON_FILE
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

	/** Each accepted feedback as {type, message, email}. */
	public final List<String[]> feedback = Collections.synchronizedList(new ArrayList<String[]>());

	private final HttpServer server;
	private final File adJson;

	public BackendServer(int port, File adJson) throws IOException {
		this.adJson = adJson.getAbsoluteFile();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/feedback/", this::feedback);
		server.createContext("/ads/", exchange -> answer(exchange, 200, Files.readAllBytes(this.adJson.toPath())));
		server.createContext("/", this::file);
		server.start();
	}

	/** The address the app's Constants.baseURL takes. */
	public String baseURL() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private void feedback(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		String data = query != null && query.startsWith("feedbackdata=")
				? URLDecoder.decode(query.substring("feedbackdata=".length()), "utf-8") : "";
		String message = URLDecoder.decode(field(data, "details"), "utf-8");
		String email = field(data, "email");
		String code = "400";
		if (!message.isEmpty() && !email.isEmpty()) {
			feedback.add(new String[]{field(data, "type"), message, email});
			System.out.println("feedback: " + field(data, "type") + " from " + email + ": " + message);
			code = "200";
		}
		answer(exchange, 200, ("{\"result_code\":\"" + code + "\"}").getBytes(StandardCharsets.UTF_8));
	}

	private static String field(String json, String name) {
		Matcher m = Pattern.compile("\"" + name + "\":\"([^\"]*)\"").matcher(json);
		return m.find() ? m.group(1) : "";
	}

	private void file(HttpExchange exchange) throws IOException {
		File file = new File(adJson.getParentFile(), new File(exchange.getRequestURI().getPath()).getName());
		if (file.isFile())
			answer(exchange, 200, Files.readAllBytes(file.toPath()));
		else
			answer(exchange, 404, new byte[0]);
	}

	private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		BackendServer backend = new BackendServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("backend stand-in at " + backend.baseURL());
	}
}
