/*
 * Holds one timer as three millisecond strings for Log_List_Adapter, which parses them only when a
 * row is drawn.
 */
package pk.branolia.internettimer.library;

/**
 * One log row: start, duration and stop as the millisecond strings stored in the "timer" table.
 * A stop time of "0" means the timer has not finished.
 */
public class Log_List_Item {
	public String startTime,duration,stopTime;

	public Log_List_Item(String startTime,String duration,String stopTime) {
		this.startTime = startTime;
		this.duration = duration;
		this.stopTime = stopTime;
	}
}
