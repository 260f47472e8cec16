/*
 * Opens and hands out one db4o embedded object database kept in the app's private "data"
 * directory. The container lives in a static field, so every instance, subclasses included, shares
 * it. db() opens it lazily with the index settings from dbConfig(), and opens it again once
 * close() has closed it.
 */
package ro.cyrodex.food24.db;

import android.content.Context;
import android.util.Log;

import com.db4o.Db4oEmbedded;
import com.db4o.ObjectContainer;
import com.db4o.config.EmbeddedConfiguration;

import java.io.IOException;

public class DBHelper {
    private Context context;

    private static ObjectContainer oc = null;

    public DBHelper(Context ctx) {
        this.context = ctx;
    }

    /**
     * Logs any failure to open and then returns null instead of throwing, so callers see null when
     * the file could not be opened.
     */
    public ObjectContainer db() {
    	ObjectContainer oc = null;
        try {
        	if (DBHelper.oc == null || DBHelper.oc.ext().isClosed())
        		DBHelper.oc = Db4oEmbedded.openFile(dbConfig(), dbFullPath(context));
        	oc = DBHelper.oc;
        } catch (Exception ie) {
            Log.e(DBHelper.class.getName(), ie.toString());
        }
        return oc;
    }

    private EmbeddedConfiguration dbConfig() throws IOException {
        EmbeddedConfiguration configuration = Db4oEmbedded.newConfiguration();
        // These indexes cover the fields that the query-by-example lookups filter on.
        configuration.common().objectClass(RestaurantDB.class).objectField("code").indexed(true);
        configuration.common().objectClass(CategoryDB.class).objectField("restaurantCode").indexed(true);
        configuration.common().objectClass(ProductDB.class).objectField("categoryId").indexed(true);
        configuration.common().objectClass(ProductDB.class).objectField("id").indexed(true);
        return configuration;
    }

    private String dbFullPath(Context ctx) {
        return ctx.getDir("data", Context.MODE_PRIVATE) + "/food24.db4o";
    }

    public void close() {
        if (oc != null)
            oc.close();
    }
}
