package com.galreto.httpHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * HttpTask against a server on this machine: /ok answers 200, /cut answers 200 and ends its body
 * early, any other path answers 404.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpTaskTest {

	private HttpServer server;
	private String url;
	/**
	 * volatile because the server's thread writes these fields and the test thread reads them.
	 */
	private volatile String method;
	private volatile Headers headers;
	private volatile String body;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port; url is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			method = exchange.getRequestMethod();
			headers = exchange.getRequestHeaders();
			body = new String(exchange.getRequestBody().readAllBytes());
			byte[] answer = "answer".getBytes();
			String path = exchange.getRequestURI().getPath();
			// A length of 0 makes HttpServer send the body chunked. /cut then throws after
			// flushing, so the connection ends without the final chunk, and the body never
			// completes despite code 200.
			exchange.sendResponseHeaders(path.equals("/ok") || path.equals("/cut") ? 200 : 404, path.equals("/cut") ? 0 : answer.length);
			exchange.getResponseBody().write(answer);
			if (path.equals("/cut")) {
				exchange.getResponseBody().flush();
				throw new IOException("connection dropped");
			}
			exchange.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** Runs the request as callers do and returns what reached its callback on the UI thread. */
	private static String run(HttpRequest request) throws InterruptedException {
		// An array so the anonymous callback can hand its result back.
		String[] result = {null};
		request.setCallback(new HttpRequest.RequestCallback() {
			@Override
			public void onResponse(HttpResponse response) {
				// Adds a marker when the callback runs off the main looper, so every expected
				// plain string also checks the thread.
				result[0] = response.getResponseCode() + " " + new String(response.getBody()) + " " + response.getId()
						+ (Looper.myLooper() == Looper.getMainLooper() ? "" : " off the UI thread");
			}

			@Override
			public void OnFail(int id) {
				result[0] = "fail " + id;
			}
		});
		new HttpTask().execute(request);
		// Polls up to 1000 times 10 ms, about 10 seconds, idling the main looper each time so a
		// callback posted to it can run; returns null if none came.
		for (int i = 0; i < 1000 && result[0] == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return result[0];
	}

	@Test
	public void getAnswersOnResponseWithHeadersSent() throws Exception {
		HttpRequest request = new HttpRequest(HttpRequest.Method.GET, url + "/ok", null, null, 7);
		HashMap<String, String> sent = new HashMap<>();
		sent.put("X-Token", "abc");
		request.setHeaders(sent);
		assertEquals("200 answer 7", run(request));
		assertEquals("GET", method);
		assertEquals("abc", headers.getFirst("X-Token"));
	}

	@Test
	public void otherCodesAndErrorsFail() throws Exception {
		HttpRequest missing = new HttpRequest(HttpRequest.Method.GET, url + "/missing");
		missing.setId(3);
		int closed;
		// Binding port 0 and then closing the socket leaves a port with nothing listening, so the
		// request there is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		HttpRequest refused = new HttpRequest(HttpRequest.Method.GET, "http://127.0.0.1:" + closed + "/ok");
		refused.setId(4);
		HttpRequest noUrl = new HttpRequest(HttpRequest.Method.GET, null);
		noUrl.setId(5);
		HttpRequest cut = new HttpRequest(HttpRequest.Method.GET, url + "/cut");
		cut.setId(6);
		assertEquals("fail 3", run(missing));
		assertEquals("fail 4", run(refused));
		assertEquals("fail 5", run(noUrl));
		// A cut body fails even though its code is 200.
		assertEquals("fail 6", run(cut));
	}

	@Test
	public void postSendsDataUnchanged() throws Exception {
		assertEquals("200 answer 1", run(new HttpRequest(HttpRequest.Method.POST, url + "/ok", "a=1&b=2".getBytes(), null, 1)));
		assertEquals("POST a=1&b=2", method + " " + body);
		// Method UPDATE goes out as PUT.
		assertEquals("200 answer 8", run(new HttpRequest(HttpRequest.Method.UPDATE, url + "/ok", "a=3".getBytes(), null, 8)));
		assertEquals("PUT a=3", method + " " + body);
	}

	@Test
	public void postWithFilesSendsMultipart() throws Exception {
		File file = new File(Files.createTempDirectory("logs").toFile(), "log.txt");
		Files.write(file.toPath(), "LOG".getBytes());
		// The empty path adds no part: the expected body runs straight from the form fields to the
		// file part, named attached_file_2.
		ArrayList<String> files = new ArrayList<>(Arrays.asList("", file.getPath()));
		assertEquals("200 answer 2", run(new HttpRequest(HttpRequest.Method.POST, url + "/ok", "name=a&age=3".getBytes(), files, 2)));
		// Each part opens with two dashes and the boundary "__---------------". The body ends with
		// the boundary followed by two more dashes.
		String part = "--__---------------\r\nContent-Disposition: form-data; name=";
		assertTrue(headers.getFirst("Content-Type").startsWith("multipart/form-data; boundary=__---------------"));
		assertTrue(body, body.startsWith(part + "\"name\"\r\nContent-Type: text/plain\r\n\r\na\r\n"
				+ part + "\"age\"\r\nContent-Type: text/plain\r\n\r\n3\r\n"
				+ part + "\"attached_file_2\"; filename=\"log.txt\"\r\nContent-Type: application/octet-stream\r\n"
				+ "Content-Transfer-Encoding: binary\r\n\r\nLOG\r\n--__-----------------"));
		// Fields split at & and then at the first =: "note=" gives an empty value, and "sig=a=b"
		// gives the value a=b.
		assertEquals("200 answer 9", run(new HttpRequest(HttpRequest.Method.POST, url + "/ok", "note=&sig=a=b".getBytes(), files, 9)));
		assertTrue(body, body.startsWith(part + "\"note\"\r\nContent-Type: text/plain\r\n\r\n\r\n"
				+ part + "\"sig\"\r\nContent-Type: text/plain\r\n\r\na=b\r\n" + part + "\"attached_file_2\""));
		// With no data, the file part comes first.
		assertEquals("200 answer 10", run(new HttpRequest(HttpRequest.Method.POST, url + "/ok", null, files, 10)));
		assertTrue(body, body.startsWith(part + "\"attached_file_2\"; filename=\"log.txt\""));
	}
}
