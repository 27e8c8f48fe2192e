/*
 * Static helpers for the Robolectric tests: seed the timer table, read which service was started,
 * advance or drain the main looper, and wait for work done on other threads.
 */
package pk.branolia.internettimer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import pk.branolia.internettimer.model.TimerModel;
import pk.branolia.internettimer.vo.TimerVO;

/** Helpers shared by the tests. */
public final class TestSupport {

	private TestSupport() {}

	/** Stores a timer that started startedAgo ms before now, by the wall clock the service reads. */
	public static void addTimer(long startedAgo, long duration, String stopTime) {
		TimerVO timer = new TimerVO();
		// Example: startedAgo 600000 with duration 1800000 leaves 1200000 ms, twenty minutes, to
		// run.
		timer.setStartTime(Long.toString(Calendar.getInstance().getTimeInMillis() - startedAgo));
		timer.setDuration(Long.toString(duration));
		timer.setStopTime(stopTime);
		new TimerModel(RuntimeEnvironment.getApplication()).addTimer(timer);
	}

	/** The class name of the next service started, or null. */
	public static String nextStartedService() {
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Each call consumes one recorded start, so the next call returns the following one or
		// null.
		return started == null ? null : started.getComponent().getClassName();
	}

	public static void idle(long seconds) {
		// Advances the looper's clock and runs every post due within those seconds, delayed ones
		// included.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Runs the main looper until the condition holds, for work done on other threads. */
	public static void waitFor(BooleanSupplier condition) {
		// Gives up after 10 seconds, polling every 20 ms and draining the main looper each round
		// so callbacks posted from other threads run; the last check fails with "timed out".
		long end = System.nanoTime() + 10_000_000_000L;
		while (!condition.getAsBoolean() && System.nanoTime() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	public static String text(TextView view) {
		return view.getText().toString();
	}
}
