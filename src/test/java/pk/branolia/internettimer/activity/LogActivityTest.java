/*
 * Tests that LogActivity lists stored timers newest first, shows its empty view when there are
 * none, and formats each row through its adapter.
 */
package pk.branolia.internettimer.activity;

import static org.junit.Assert.assertEquals;
import static pk.branolia.internettimer.TestSupport.addTimer;
import static pk.branolia.internettimer.TestSupport.text;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pk.wiseapps.internettimer.R;

@RunWith(RobolectricTestRunner.class)
public class LogActivityTest {

	private ListView openLog() {
		return (ListView) Robolectric.buildActivity(LogActivity.class).setup().get().findViewById(R.id.bookmarks_list);
	}

	/**
	 * Asks the adapter for a fresh row, with no view to recycle, and reads one TextView from it.
	 */
	private String cell(ListView list, int row, int id) {
		return text((TextView) list.getAdapter().getView(row, null, list).findViewById(id));
	}

	@Test
	public void logListsTimersNewestFirstOrItsEmptyText() {
		ListView list = openLog();
		assertEquals(0, list.getCount());
		assertEquals(View.VISIBLE, ((View) list.getEmptyView()).getVisibility());

		// The first timer started three hours ago and has finished; the second started a minute
		// ago and still runs, so it is the newest and comes first.
		addTimer(3 * 3600000, 10 * 60000, "1700000000000");
		addTimer(60000, 20 * 60000, "0");
		list = openLog();
		assertEquals(2, list.getCount());
		assertEquals("20 min", cell(list, 0, R.id.txtDuration));
		assertEquals("Not finished", cell(list, 0, R.id.txtStopTime));
		assertEquals("10 min", cell(list, 1, R.id.txtDuration));
		// Formatted with the adapter's pattern in the default time zone and locale, so the
		// expectation matches wherever the test runs.
		String stop = new SimpleDateFormat("MMM d, hh:mm:ss a").format(new Date(1700000000000L));
		assertEquals(stop, cell(list, 1, R.id.txtStopTime));
	}
}
