/*
 * Runs HttpTask against an in-process HttpServer on a loopback port, which is created before each
 * test and stopped after it. The handler returns "hello" with an ETag, returns a 206 "llo" with a
 * Content-Range when a Range header is present, and returns a 404 "gone" for /missing. run submits
 * a task through TaskDispatcher and waits for the listener's single callback. The tests expect
 * state 200 for both 200 and 206 answers, -3 for an HTTP error, -4 for a refused connection and -2
 * after cancel.
 */
package com.ds.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpTaskTest {

	private HttpServer server;

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port; url reads the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String range = exchange.getRequestHeaders().getFirst("Range");
				byte[] body = "hello".getBytes();
				int status = 200;
				// /missing is checked before Range, so it answers 404 even when a Range header is
				// sent.
				if (exchange.getRequestURI().getPath().equals("/missing")) {
					status = 404;
					body = "gone".getBytes();
				} else if (range != null) {
					status = 206;
					body = "llo".getBytes();
					exchange.getResponseHeaders().add("Content-Range", "bytes 2-4/5");
				}
				exchange.getResponseHeaders().add("ETag", "v1");
				// The body length is passed as the fixed content length, and headers must be sent
				// before the body is written; closing the stream ends the exchange.
				exchange.sendResponseHeaders(status, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** Submits the task and waits for its one report, which must come from another thread. */
	private int run(NetworkTask task) throws InterruptedException {
		// Single-element arrays let the anonymous listener hand results back; the latch makes the
		// listener thread's writes visible after await returns.
		final int[] reported = new int[1];
		final Thread[] reporter = new Thread[1];
		final CountDownLatch done = new CountDownLatch(1);
		task.setListener(new StateListener() {
			@Override
			public void onStateChanged(NetworkTask task, int state) {
				reported[0] = state;
				reporter[0] = Thread.currentThread();
				done.countDown();
			}
		});
		new TaskDispatcher().submit(task);
		// The ten-second bound fails the test instead of hanging if no report arrives.
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertNotSame(Thread.currentThread(), reporter[0]);
		assertEquals(reported[0], task.getState());
		return reported[0];
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1;) {
			out.write(b);
		}
		return out.toString();
	}

	@Test
	public void okAnswerOpensTheBodyWithItsHeaders() throws Exception {
		HttpTask task = new HttpTask(RuntimeEnvironment.getApplication(), new HttpRequest(url("/app.apk")));
		assertEquals(200, run(task));
		assertEquals("hello", read(task.getContentStream()));
		// Looked up in lower case although the server sent "ETag".
		assertEquals("v1", task.getHeaders().get("etag"));

		// Cancelling a finished task moves it to -2, and reset lets the same task be submitted
		// again with the same result.
		task.cancel();
		assertEquals(-2, task.getState());
		task.reset();
		assertEquals(200, run(task));
	}

	@Test
	public void rangeAnswerCountsAsOk() throws Exception {
		HttpRequest request = new HttpRequest(url("/app.apk"));
		request.putHeader("Range", "bytes=2-");
		HttpTask task = new HttpTask(RuntimeEnvironment.getApplication(), request);
		// The server answers 206 here, yet the task reports 200.
		assertEquals(200, run(task));
		assertEquals("llo", read(task.getContentStream()));
		assertEquals("bytes 2-4/5", task.getHeaders().get("Content-Range"));
	}

	@Test
	public void errorStatusGivesItsErrorBody() throws Exception {
		HttpTask task = new HttpTask(RuntimeEnvironment.getApplication(), new HttpRequest(url("/missing")));
		// An error status gives -3, and the server's error body stays readable through getError.
		assertEquals(-3, run(task));
		assertEquals("gone", read(task.getError()));
	}

	@Test
	public void refusedConnectionFails() throws Exception {
		// Binding a system-chosen port and then closing it yields a port that should have no
		// listener, so the connection is refused; no error body exists, so getError is null.
		ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		int port = socket.getLocalPort();
		socket.close();
		HttpTask task = new HttpTask(RuntimeEnvironment.getApplication(), new HttpRequest("http://127.0.0.1:" + port + "/app.apk"));
		assertEquals(-4, run(task));
		assertNull(task.getError());
	}
}
