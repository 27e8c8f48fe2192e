/*
 * Callback receiving an asynchronous task's result as output and info strings.
 */
package pk.branolia.internettimer.library;

public interface AsyncResponse {
	void processFinish(String output,String info);
}
