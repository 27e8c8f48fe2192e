/*
 * Tests FeedbackActivity's Submit against the BackendRule backend. On a connected device the
 * message and email reach the server and the email is remembered. No network, an empty message, an
 * empty email or a stopped server each bring their own toast, and nothing is recorded.
 */
package pk.branolia.internettimer.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pk.branolia.internettimer.TestSupport.text;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import pk.branolia.internettimer.BackendRule;
import pk.wiseapps.internettimer.R;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	/**
	 * Sets the active network to a connected Wi-Fi network, or to null for none, then builds a
	 * fresh FeedbackActivity.
	 */
	private FeedbackActivity open(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
		return Robolectric.buildActivity(FeedbackActivity.class).setup().get();
	}

	private String send(FeedbackActivity feedback, String message, String email) {
		((EditText) feedback.findViewById(R.id.eText)).setText(message);
		((EditText) feedback.findViewById(R.id.eTextEmail)).setText(email);
		feedback.findViewById(R.id.bSubmit).performClick();
		// runTasks sends the held request and runs its callback, so the latest toast is the result
		// of this submit.
		backend.runTasks();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void feedbackReachesTheBackendAndTheEmailIsRemembered() {
		assertEquals("Feedback received. Thanks for your feedback", send(open(true), "Stops too early", "me@example.com"));
		// The server records each submission as an array: the "bug" entry, then the message, then
		// the email.
		assertArrayEquals(new String[]{"bug", "Stops too early", "me@example.com"}, backend.server.feedback.get(0));
		// A second, fresh activity shows the email, so it outlives the instance that sent it.
		assertEquals("me@example.com", text((EditText) open(true).findViewById(R.id.eTextEmail)));
	}

	@Test
	public void checksAndAnUnreachableBackendSendNothing() {
		assertEquals("Internet is not available, please connect to internet and try again",
				send(open(false), "Hi", "me@example.com"));
		FeedbackActivity feedback = open(true);
		assertEquals("Please provide some detail", send(feedback, "", "me@example.com"));
		assertEquals("Please enter your email", send(feedback, "Hi", ""));
		// Stopping the server after the validation checks means only the last send can try to
		// reach it, and its failure must bring the unable-to-submit toast.
		backend.server.stop();
		assertEquals("Unable to submit your feedback at the moment. Please try again later.",
				send(feedback, "Hi", "me@example.com"));
		// None of the four sends was recorded: three were stopped before sending and the last
		// found no server.
		assertTrue(backend.server.feedback.isEmpty());
	}
}
