// Stand-in for the app's server (the live host and the debug build's test host), not the real one:
// a small HTTP server on this machine that answers the paths the app calls from data files. A
// setting, not the code, sends the app here: a hosts file given to the JVM
// (-Djdk.net.hosts.file=stubs/hosts) resolves the code's hosts to 127.0.0.1.
//
// Data files: the path of a request, with repeated slashes folded, names a file below the data
// folder: "/android-api/data/index" is "android-api/data/index.json" (or .html, .js, .txt). A file
// "NAME@k=v,k2=v2.EXT" answers only requests whose query holds those pairs, and wins over a plainer
// one; of two that match, the one with more pairs wins. Tests may also register answers in code
// (answer) and read every request that came in (requests).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class StubServer implements HttpHandler {

	/** One request as it came in. */
	public static class Received {
		public final String method;
		public final String path;
		public final Map<String, String> query;
		public final String body;
		public final Map<String, List<String>> headers;

		Received(String method, String path, Map<String, String> query, String body,
				Map<String, List<String>> headers) {
			this.method = method;
			this.path = path;
			this.query = query;
			this.body = body;
			this.headers = headers;
		}

		@Override
		public String toString() {
			return method + " " + path + " " + query;
		}
	}

	private static class Answer {
		final Map<String, String> pairs;
		final int status;
		final String body;

		Answer(Map<String, String> pairs, int status, String body) {
			this.pairs = pairs;
			this.status = status;
			this.body = body;
		}
	}

	private final File dataDir;
	private final List<HttpServer> servers = new ArrayList<HttpServer>();
	private final Map<String, List<Answer>> answers = new LinkedHashMap<String, List<Answer>>();
	public final List<Received> requests = Collections.synchronizedList(new ArrayList<Received>());

	public StubServer(File dataDir) {
		this.dataDir = dataDir;
	}

	/** Listens on 127.0.0.1 at each port. */
	public StubServer start(int... ports) throws IOException {
		for (int port : ports) {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			server.createContext("/", this);
			server.start();
			servers.add(server);
		}
		return this;
	}

	public void stop() {
		for (HttpServer server : servers) {
			server.stop(0);
		}
		servers.clear();
	}

	/**
	 * Answers requests to the path (with the query pairs given after "?", if any) with the status
	 * and body, ahead of the data files; the latest registration wins.
	 */
	public synchronized void answer(String pathAndQuery, int status, String body) {
		int q = pathAndQuery.indexOf('?');
		String path = q < 0 ? pathAndQuery : pathAndQuery.substring(0, q);
		Map<String, String> pairs = q < 0 ? new LinkedHashMap<String, String>() : parseQuery(pathAndQuery.substring(q + 1));
		List<Answer> list = answers.get(path);
		if (list == null) {
			answers.put(path, list = new ArrayList<Answer>());
		}
		list.add(0, new Answer(pairs, status, body));
	}

	public synchronized void clearAnswers() {
		answers.clear();
	}

	/** The requests whose path is this one, oldest first. */
	public List<Received> requestsTo(String path) {
		List<Received> list = new ArrayList<Received>();
		synchronized (requests) {
			for (Received r : requests) {
				if (r.path.equals(path)) {
					list.add(r);
				}
			}
		}
		return list;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		// the request line as sent: the debug host's paths begin with "//", which a URI would read
		// as a host
		String target = exchange.getRequestURI().toString().replaceFirst("^[a-z]+://[^/]*", "");
		int q = target.indexOf('?');
		String path = (q < 0 ? target : target.substring(0, q)).replaceAll("/{2,}", "/");
		Map<String, String> query = parseQuery(q < 0 ? null : target.substring(q + 1));
		String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
		if ("application/x-www-form-urlencoded".equals(exchange.getRequestHeaders().getFirst("Content-Type"))) {
			query.putAll(parseQuery(body));
		}
		requests.add(new Received(exchange.getRequestMethod(), path, query, body,
				new LinkedHashMap<String, List<String>>(exchange.getRequestHeaders())));

		int status = 404;
		byte[] out = ("no data for " + path).getBytes("UTF-8");
		String type = "text/plain; charset=utf-8";
		Answer answer = findAnswer(path, query);
		File file = answer == null ? findFile(path, query) : null;
		if (answer != null) {
			status = answer.status;
			out = answer.body.getBytes("UTF-8");
			type = answer.body.trim().startsWith("{") ? "application/json; charset=utf-8" : type;
		} else if (file != null) {
			status = 200;
			out = Files.readAllBytes(file.toPath());
			type = contentType(file.getName());
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		String acceptEncoding = exchange.getRequestHeaders().getFirst("Accept-Encoding");
		if (acceptEncoding != null && acceptEncoding.contains("gzip")) {
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(zipped);
			gzip.write(out);
			gzip.close();
			out = zipped.toByteArray();
			exchange.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		exchange.sendResponseHeaders(status, out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	private synchronized Answer findAnswer(String path, Map<String, String> query) {
		List<Answer> list = answers.get(path);
		if (list != null) {
			for (Answer answer : list) {
				if (query.entrySet().containsAll(answer.pairs.entrySet())) {
					return answer;
				}
			}
		}
		return null;
	}

	private File findFile(String path, Map<String, String> query) throws IOException {
		File target = new File(dataDir, path);
		File dir = target.getParentFile();
		String name = target.getName();
		File[] files = dir == null ? null : dir.listFiles();
		File best = null;
		int bestPairs = -1;
		if (files == null) {
			return null;
		}
		for (File file : files) {
			String fileName = file.getName();
			int dot = fileName.lastIndexOf('.');
			String stem = dot < 0 ? fileName : fileName.substring(0, dot);
			Map<String, String> pairs = new LinkedHashMap<String, String>();
			int at = stem.indexOf('@');
			if (at >= 0) {
				pairs = parseQuery(stem.substring(at + 1).replace(',', '&'));
				stem = stem.substring(0, at);
			}
			// a path that names the file whole, extension and all, is answered by that file
			if (fileName.equals(name)) {
				stem = name;
			}
			if (file.isFile() && stem.equals(name) && query.entrySet().containsAll(pairs.entrySet())
					&& pairs.size() > bestPairs) {
				best = file;
				bestPairs = pairs.size();
			}
		}
		return best;
	}

	private static String contentType(String fileName) {
		if (fileName.endsWith(".json")) {
			return "application/json; charset=utf-8";
		} else if (fileName.endsWith(".html")) {
			return "text/html; charset=utf-8";
		} else if (fileName.endsWith(".js")) {
			return "text/javascript; charset=utf-8";
		}
		return "text/plain; charset=utf-8";
	}

	static Map<String, String> parseQuery(String query) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (query == null) {
			return map;
		}
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			try {
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				map.put(key, value);
			} catch (IllegalArgumentException | IOException e) {
				map.put(pair, "");
			}
		}
		return map;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}

	/** java stubserver.StubServer DATA_DIR PORT...: serves the folder until stopped. */
	public static void main(String[] args) throws IOException {
		int[] ports = new int[args.length - 1];
		for (int i = 1; i < args.length; i++) {
			ports[i - 1] = Integer.parseInt(args[i]);
		}
		new StubServer(new File(args[0])).start(ports);
		System.out.println("serving " + args[0] + " on 127.0.0.1 " + java.util.Arrays.toString(ports));
	}
}
