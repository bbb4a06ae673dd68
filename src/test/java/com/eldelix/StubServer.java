package com.eldelix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.net.Socket;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Base of the tests that talk to the stub server: each test class gets a fresh server (so a fresh
 * state), started from stubs/server/server.js on the port that serviceBaseUrl names.
 */
public abstract class StubServer {
	private static Process server;

	@BeforeClass
	public static void startServer() throws Exception {
		ProcessBuilder pb = new ProcessBuilder("node", "stubs/server/server.js");
		pb.environment().put("PORT", "8089");
		pb.redirectErrorStream(true);
		pb.redirectOutput(new File("target/stub-server.log"));
		server = pb.start();
		for (int i = 0; i < 100; i++) {
			try (Socket s = new Socket("127.0.0.1", 8089)) {
				return;
			} catch (Exception e) {
				Thread.sleep(50);
			}
		}
		throw new IllegalStateException("stub server did not start");
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.destroy();
		server.waitFor();
	}

	/** Waits until the requests that the app's own threads run have ended; their replies wait on the main looper. */
	private static void joinRequests() throws Exception {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().startsWith("Thread-")) {
				t.join(10000);
			}
		}
	}

	/** Stops (true) or resumes (false) the server process, so that a request sent meanwhile waits for its reply. */
	private static void pauseServer(boolean pause) throws Exception {
		new ProcessBuilder("kill", pause ? "-STOP" : "-CONT", String.valueOf(server.pid())).start().waitFor();
	}

	/**
	 * Taps earlier and lets its request end, then taps newer while the server is stopped, and runs
	 * the main looper: the earlier reply arrives while the newer request still waits. The newer
	 * reply waits on the main looper when this returns.
	 */
	public static void earlierReplyWhileNewerWaits(android.view.View earlier, android.view.View newer) throws Exception {
		earlier.performClick();
		joinRequests();
		pauseServer(true);
		try {
			newer.performClick();
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			pauseServer(false);
		}
	}

	/**
	 * A request still running (the app's own threads) would answer into the next test's setup,
	 * before its application exists, so it answers within its own test; the image loader stops
	 * after the screens it may redraw.
	 */
	@After
	public void endBackgroundWork() throws Exception {
		joinRequests();
		shadowOf(Looper.getMainLooper()).idle();
		ImageLoader.getInstance().destroy();
	}

	/**
	 * Runs the main looper until the condition holds (background requests reply meanwhile), for
	 * up to half a minute: the first request of a run loads the HTTP classes on a slow machine.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("condition not reached");
	}

	/**
	 * Runs the main looper until the activity's latest started activity is of the given class,
	 * and returns (takes) its intent.
	 */
	public static android.content.Intent startedActivity(android.app.Activity activity, Class<?> cls) throws Exception {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null
				&& cls.getName().equals(shadowOf(activity).peekNextStartedActivity().getComponent().getClassName()));
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Posts the key-value pairs to a server path as the app does, and returns the reply. */
	public static org.json.JSONObject post(String path, String... kv) {
		java.util.HashMap<String, String> p = new java.util.HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], kv[i + 1]);
		}
		return new com.eldelix.net.http.HttpRequest(path, p, org.robolectric.RuntimeEnvironment.getApplication()).execute().getJson();
	}

	/** The text the server printed on its console, e.g. the SMS code it sent. */
	public static String serverLog() throws Exception {
		return new String(java.nio.file.Files.readAllBytes(new File("target/stub-server.log").toPath()), "UTF-8");
	}
}
