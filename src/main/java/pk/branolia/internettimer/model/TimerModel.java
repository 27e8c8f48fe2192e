/*
 * Reads and writes rows of the "timer" SQLite table as TimerVO objects. Each method builds a new
 * Database helper from the stored context, opens a connection into the shared _db field, runs one
 * statement, then closes it, so no connection stays open between calls. Reads copy the
 * duration_id, start_time, duration and stop_time columns as strings. updateStopTime acts on the
 * row with the largest duration_id.
 */
package pk.branolia.internettimer.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import pk.branolia.internettimer.library.Database;
import pk.branolia.internettimer.vo.TimerVO;

public class TimerModel extends _BaseModel {

    private static String tableName = "timer";
    private SQLiteDatabase _db;
    private Context _context;

    public TimerModel(Context context) {
        super(tableName, context);
        _context = context;
    }

    /**
     * An empty clause gives "SELECT  * FROM timer ", so the result is the first row the table
     * returns.
     */
    public TimerVO getDurations() {
        return getDurations("");
    }

    // searchText is appended to the query as a raw SQL clause
    public TimerVO getDurations(String searchText) {
        Database dbHelper = new Database(_context);
        _db = dbHelper.getReadableDatabase();

        TimerVO timerVO = new TimerVO();
        String selectQuery = "SELECT  * FROM " + tableName + " " + searchText;
        Cursor cursor = _db.rawQuery(selectQuery, null);

        // With no matching row, the returned VO keeps its fields unset and is not null.
        if (cursor.moveToFirst()) {
            timerVO.setDurationID(cursor.getString(cursor.getColumnIndex("duration_id")));
            timerVO.setStartTime(cursor.getString(cursor.getColumnIndex("start_time")));
            timerVO.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
            timerVO.setStopTime(cursor.getString(cursor.getColumnIndex("stop_time")));
        }

        cursor.close();
        _db.close();

        return timerVO;
    }

    public ArrayList<TimerVO> getAllDurations(String searchText) {
        Database dbHelper = new Database(_context);
        _db = dbHelper.getReadableDatabase();

        // An empty result yields an empty list, never null.
        ArrayList<TimerVO> records = new ArrayList<TimerVO>();
        // The caller's clause sits between the table name and the ordering, so it may filter but
        // must not add its own order by; the newest ids come first.
        String selectQuery = "SELECT  * FROM " + tableName + " " + searchText +
                " order by duration_id desc";
        Cursor cursor = _db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                TimerVO timerVO = new TimerVO();
                timerVO.setDurationID(cursor.getString(cursor.getColumnIndex("duration_id")));
                timerVO.setStartTime(cursor.getString(cursor.getColumnIndex("start_time")));
                timerVO.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
                timerVO.setStopTime(cursor.getString(cursor.getColumnIndex("stop_time")));
                records.add(timerVO);
            } while (cursor.moveToNext());
        }

        cursor.close();
        _db.close();

        return records;
    }

    public Boolean addTimer(TimerVO timerVO) {
        Database dbHelper = new Database(_context);
        _db = dbHelper.getReadableDatabase();

        // duration_id is not set here, so the database supplies it.
        String query = "insert into " + tableName + " (start_time, duration, stop_time) values(?,?,?)";
        // String.valueOf turns a null start time or duration into the text "null", while the stop
        // time is bound as is and a null stays SQL NULL.
        _db.execSQL(query, new Object[]{
                String.valueOf(timerVO.getStartTime()),
                String.valueOf(timerVO.getDuration()),
                timerVO.getStopTime()});
        _db.close();

        return true;
    }

    public Boolean updateStopTime(String stopTime) {
        Database dbHelper = new Database(_context);
        _db = dbHelper.getReadableDatabase();

        // The subquery picks the largest id, e.g. with ids 1, 2 and 3 only row 3 gets the stop
        // time.
        String query = "Update " + tableName + " set stop_time = ? where duration_id = (SELECT MAX(duration_id) FROM timer)";
        _db.execSQL(query, new Object[]{String.valueOf(stopTime)});
        _db.close();

        return true;
    }

    public Boolean removeBookmark(String bookmark_id) {
        Database dbHelper = new Database(_context);
        _db = dbHelper.getReadableDatabase();

        String query = "Delete from " + tableName + " where bookmark_id = ?";
        // The finally block closes the connection even when the delete throws.
        try {
            _db.execSQL(query, new Object[]{bookmark_id});
        } finally {
            _db.close();
        }

        return true;
    }
}
