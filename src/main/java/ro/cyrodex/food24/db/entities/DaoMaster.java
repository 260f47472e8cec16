/*
 * Holds the schema version and the nine generated DAO classes in one place. Static helpers create
 * or drop every table, and the open helpers call them when Android creates or upgrades the
 * database file. An instance built on an open database registers each DAO class so it can hand out
 * sessions. The usual order is to open a database through an OpenHelper, wrap it in a DaoMaster,
 * then call newSession to get DAO objects.
 */
package ro.cyrodex.food24.db.entities;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 4): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper and stored by the base master; when it is higher than the version
     * stored in an existing database file, Android calls onUpgrade on open.
     */
    public static final int SCHEMA_VERSION = 4;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        RestaurantDao.createTable(db, ifNotExists);
        CategoryDao.createTable(db, ifNotExists);
        ProductDao.createTable(db, ifNotExists);
        ProductAttributeDao.createTable(db, ifNotExists);
        AttributeValueDao.createTable(db, ifNotExists);
        ProductVariationDao.createTable(db, ifNotExists);
        VariationAttributeDao.createTable(db, ifNotExists);
        ProductAccessoryDao.createTable(db, ifNotExists);
        AddressDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        RestaurantDao.dropTable(db, ifExists);
        CategoryDao.dropTable(db, ifExists);
        ProductDao.dropTable(db, ifExists);
        ProductAttributeDao.dropTable(db, ifExists);
        AttributeValueDao.dropTable(db, ifExists);
        ProductVariationDao.dropTable(db, ifExists);
        VariationAttributeDao.dropTable(db, ifExists);
        ProductAccessoryDao.dropTable(db, ifExists);
        AddressDao.dropTable(db, ifExists);
    }
    
    /**
     * Abstract because it leaves onUpgrade unimplemented, so each subclass decides how an older
     * database is migrated.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false because onCreate runs on a database with no tables for this schema, either a
            // new file or one just emptied by DevOpenHelper's drop, so a plain CREATE TABLE is
            // expected to succeed.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Passing true lets the drop tolerate missing tables, and the onCreate call that
            // follows rebuilds them empty, so every stored row is lost on each version bump.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // Each registration builds the DaoConfig that newSession later copies into a session; a
        // DAO class left out here would make the session constructor's lookup return null.
        super(db, SCHEMA_VERSION);
        registerDaoClass(RestaurantDao.class);
        registerDaoClass(CategoryDao.class);
        registerDaoClass(ProductDao.class);
        registerDaoClass(ProductAttributeDao.class);
        registerDaoClass(AttributeValueDao.class);
        registerDaoClass(ProductVariationDao.class);
        registerDaoClass(VariationAttributeDao.class);
        registerDaoClass(ProductAccessoryDao.class);
        registerDaoClass(AddressDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Session scope caches loaded entities by key, so loading the same row twice in one
        // session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
