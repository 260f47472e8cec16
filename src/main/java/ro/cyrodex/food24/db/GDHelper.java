/*
 * Opens the app's SQLite database through the generated DAO classes and keeps one DAO session in
 * static fields shared by all instances. The first db() call opens the file in the private data
 * directory, creates the tables if there are none, and builds the session. Later calls return that
 * same session until close() clears the helper.
 */
package ro.cyrodex.food24.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import ro.cyrodex.food24.db.entities.DaoMaster;
import ro.cyrodex.food24.db.entities.DaoSession;

public class GDHelper {
    private Context context;

    private static DaoMaster.DevOpenHelper openHelper = null;
	private static DaoSession daoSession = null;

    public GDHelper(Context ctx) {    	
        this.context = ctx;
    }

    /**
     * Logs the error and returns null when opening the file or creating the schema throws.
     */
    public DaoSession db() {
    	DaoSession db = null;
        try {
        	if (openHelper == null) {
            	openHelper = new DaoMaster.DevOpenHelper(context, dbFullPath(context), null);
            	// Opening for writing creates the file if it is absent, which is why the table
            	// check comes next.
            	SQLiteDatabase sqldb = openHelper.getWritableDatabase();
                // create the schema when the database has no tables yet
                Cursor c = sqldb.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
                if (c.getCount() == 0) {
                	c.close();
                	// The true argument makes creation skip any table that already exists.
                	DaoMaster.createAllTables(sqldb, true);
                }
                else
                	c.close();
                DaoMaster daoMaster = new DaoMaster(sqldb);
                daoSession = daoMaster.newSession();
        	}
        	db = daoSession;
        } catch (Exception ie) {
            Log.e(GDHelper.class.getName(), ie.toString());
        }
        return db;
    }

    private String dbFullPath(Context ctx) {
        return ctx.getDir("data", Context.MODE_PRIVATE) + "/food24.sqlite";
    }

    /**
     * Closes the session's database and then the helper. Clearing openHelper makes the next db()
     * call reopen and build a new session.
     */
    public void close() {
    	if (openHelper != null) {
        	daoSession.getDatabase().close();	
        	openHelper.close();
        	openHelper = null;
    	}
    }
}
