/*
 * Plain holder passed to and from TimerModel. HomeActivity and the tests fill start, duration and
 * stop, and TimerModel.getDurations hands one back whose getters read null when no timer is
 * stored.
 */
package pk.branolia.internettimer.vo;

/**
 * One row of the "timer" table. Times are millisecond strings; every field is null until set.
 */
public class TimerVO {

    private String DurationID;
    private String StartTime;
    private String Duration;
    private String StopTime;

    public void setDurationID(String durationID) {
        DurationID = durationID;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }

    public String getStopTime() {
        return StopTime;
    }

    public void setStopTime(String stopTime) {
        StopTime = stopTime;
    }
}
