/*
 * Implemented by the countdown's owner; HomeActivity calls stopTimer when Stop is pressed.
 */
package pk.branolia.internettimer.library;

/**
 * Lets HomeActivity stop the running countdown.
 */
public interface TimerResponse {
	void stopTimer();
}
