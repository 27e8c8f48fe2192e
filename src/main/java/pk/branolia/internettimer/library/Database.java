/*
 * Opens the app's SQLite database internettimer at version 1; SQLiteAssetHelper supplies it from a
 * copy packaged in the app's assets.
 */
package pk.branolia.internettimer.library;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class Database extends SQLiteAssetHelper  {

    private static final String DATABASE_NAME = "internettimer";
    private static final int DATABASE_VERSION = 1;

    public Database(Context context) {
        super (context, DATABASE_NAME, null, DATABASE_VERSION);
    }

}
