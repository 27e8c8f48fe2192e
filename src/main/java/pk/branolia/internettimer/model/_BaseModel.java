/*
 * Stores the table name and context a subclass passes in; the package-private constructor limits
 * direct construction to this package.
 */
package pk.branolia.internettimer.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class _BaseModel {
    private String tableName;

    private SQLiteDatabase _db;
    private Context _context;

    _BaseModel(String tableName, Context context)
    {
        _context = context;
        this.tableName = tableName;
    }
}
