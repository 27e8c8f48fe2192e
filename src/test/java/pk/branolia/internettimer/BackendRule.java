/*
 * JUnit rule for the Robolectric tests that reach the network. before serves a temporary folder
 * through BackendServer and redirects Constants.baseURL to it; after stops both. Tests change the
 * served ad with ad, add files with file, and call runTasks.
 */
package pk.branolia.internettimer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import backend.BackendServer;
import pk.branolia.internettimer.library.Constants;

/**
 * Starts the backend stand-in on a free loopback port for one test, points Constants.baseURL at
 * it, and holds the app's AsyncTasks until runTasks. Afterwards the ad switches are back at their
 * defaults.
 */
public class BackendRule extends ExternalResource {

	public BackendServer server;
	private final TemporaryFolder folder = new TemporaryFolder();
	private final PausedExecutorService tasks = new PausedExecutorService();

	@Override
	protected void before() throws Throwable {
		// The folder must exist first, because ad("") writes the empty ads.json the server is
		// given.
		folder.create();
		server = new BackendServer(0, ad(""));
		Constants.baseURL = server.baseURL();
		// Tasks stay queued here, so each test decides when a fetch or submit happens.
		ShadowPausedAsyncTask.overrideExecutor(tasks);
	}

	@Override
	protected void after() {
		server.stop();
		folder.delete();
		// Tests turn these switches off; resetting all three to true keeps one test's choice out
		// of the next.
		Constants.CUSTOM_ADS = Constants.BOTTOM_ADS = Constants.SHARE_DIALOG = true;
	}

	/** Sets the ad JSON that the stand-in answers. */
	public File ad(String json) throws IOException {
		return Files.write(file("ads.json").toPath(), json.getBytes(StandardCharsets.UTF_8)).toFile();
	}

	/** A file beside the ad JSON, served by the stand-in. */
	public File file(String name) {
		return new File(folder.getRoot(), name);
	}

	/** Runs the held AsyncTasks and what they hand to the main thread. */
	public void runTasks() {
		tasks.runAll();
		// Idling the main looper after the background work runs the onPostExecute calls that were
		// posted to it.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
