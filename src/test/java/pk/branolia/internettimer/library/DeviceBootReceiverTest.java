/*
 * Tests the boot receiver: after BOOT_COMPLETED it should restart InternetNotificationService only
 * for an unfinished timer that still has time left.
 */
package pk.branolia.internettimer.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static pk.branolia.internettimer.TestSupport.addTimer;
import static pk.branolia.internettimer.TestSupport.idle;
import static pk.branolia.internettimer.TestSupport.nextStartedService;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceBootReceiverTest {

	private String bootStarts() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Running the main looper delivers the broadcast, so the receiver has acted before the
		// started service is read.
		idle(0);
		return nextStartedService();
	}

	@Test
	public void bootRestartsOnlyAnUnfinishedTimerWithTimeLeft() {
		assertNull(bootStarts());
		// Started 40 minutes ago with 30 to run, this one ended 10 minutes ago. The next row has
		// finished, and only the last, 10 minutes into 30, has 20 minutes left.
		addTimer(40 * 60000, 30 * 60000, "0");
		assertNull(bootStarts());
		addTimer(0, 30 * 60000, "1700000000000");
		assertNull(bootStarts());
		addTimer(10 * 60000, 30 * 60000, "0");
		assertEquals(InternetNotificationService.class.getName(), bootStarts());
	}
}
