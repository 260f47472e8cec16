/*
 * Maps Restaurant objects to and from the RESTAURANT table for greenDAO's AbstractDao, which calls
 * these hooks when it inserts, updates, loads or refreshes rows. createTable and dropTable build
 * and remove the table. bindValues writes an entity's fields into a prepared statement, and the
 * two readEntity overloads and readKey read a cursor row back. All of them depend on one fixed
 * column order, the ordinal in Properties: column n sits at statement index n + 1 and at cursor
 * index offset + n. The session passed to the second constructor is handed on to every entity this
 * DAO attaches.
 */
package ro.cyrodex.food24.db.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Keys are the nullable Long id column; a null id on insert lets SQLite choose the row id, which
 * updateKeyAfterInsert copies back into the entity.
 */
public class RestaurantDao extends AbstractDao<Restaurant, Long> {

    /**
     * The same name is also written out literally, in quotes, inside createTable and dropTable, so
     * renaming the table means changing all three places.
     */
    public static final String TABLENAME = "RESTAURANT";

    /**
     * Properties of entity Restaurant.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal must equal the column's position in createTable, because bindValues
         * binds at ordinal + 1 and readEntity reads at offset + ordinal. Id is the only property
         * flagged as primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Logo = new Property(2, String.class, "logo", false, "LOGO");
        public final static Property Banner = new Property(3, String.class, "banner", false, "BANNER");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
        public final static Property PromoBox = new Property(5, String.class, "promoBox", false, "PROMO_BOX");
        public final static Property PromoContent = new Property(6, String.class, "promoContent", false, "PROMO_CONTENT");
        public final static Property Cuisine = new Property(7, String.class, "cuisine", false, "CUISINE");
        public final static Property Distance = new Property(8, Double.class, "distance", false, "DISTANCE");
        /**
         * Boolean properties live in INTEGER columns as 1 or 0; on reading, any non-zero value
         * becomes true.
         */
        public final static Property Favorite = new Property(9, Boolean.class, "favorite", false, "FAVORITE");
        public final static Property Featured = new Property(10, Boolean.class, "featured", false, "FEATURED");
        public final static Property Open = new Property(11, Boolean.class, "open", false, "OPEN");
        public final static Property Rating = new Property(12, Double.class, "rating", false, "RATING");
        public final static Property AllowReservation = new Property(13, Boolean.class, "allowReservation", false, "ALLOW_RESERVATION");
        public final static Property HasPickup = new Property(14, Boolean.class, "hasPickup", false, "HAS_PICKUP");
        public final static Property HasDelivery = new Property(15, Boolean.class, "hasDelivery", false, "HAS_DELIVERY");
        public final static Property CanDeliver = new Property(16, Boolean.class, "canDeliver", false, "CAN_DELIVER");
        public final static Property MinimumOrder = new Property(17, Long.class, "minimumOrder", false, "MINIMUM_ORDER");
        public final static Property DeliveryTime = new Property(18, Long.class, "deliveryTime", false, "DELIVERY_TIME");
        public final static Property DeliveryFee = new Property(19, Long.class, "deliveryFee", false, "DELIVERY_FEE");
        public final static Property Address = new Property(20, String.class, "address", false, "ADDRESS");
        public final static Property City = new Property(21, String.class, "city", false, "CITY");
        public final static Property PostalCode = new Property(22, String.class, "postalCode", false, "POSTAL_CODE");
        public final static Property County = new Property(23, String.class, "county", false, "COUNTY");
        public final static Property Email = new Property(24, String.class, "email", false, "EMAIL");
        public final static Property Phone = new Property(25, String.class, "phone", false, "PHONE");
        public final static Property Fax = new Property(26, String.class, "fax", false, "FAX");
        public final static Property Website = new Property(27, String.class, "website", false, "WEBSITE");
        public final static Property Schedule = new Property(28, String.class, "schedule", false, "SCHEDULE");
        public final static Property Latitude = new Property(29, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(30, Double.class, "longitude", false, "LONGITUDE");
        public final static Property Reviews = new Property(31, Long.class, "reviews", false, "REVIEWS");
        public final static Property Updated = new Property(32, String.class, "updated", false, "UPDATED");
        public final static Property NeedUpdate = new Property(33, Boolean.class, "needUpdate", false, "NEED_UPDATE");
    }

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then passes that null
     * on to each entity.
     */
    private DaoSession daoSession;


    /**
     * Without a session, entities read through this DAO are attached with a null session.
     */
    public RestaurantDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeping the session here is what lets attachEntity give each loaded or inserted Restaurant a
     * real session.
     */
    public RestaurantDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'RESTAURANT'
        // (...), so calling it when the table already exists does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is declared INTEGER PRIMARY KEY, which SQLite treats as the row id, so inserting a
        // NULL id gets a fresh value. NAME is the only NOT NULL column; every other column may
        // hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "'RESTAURANT' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'NAME' TEXT NOT NULL ," + // 1: name
                "'LOGO' TEXT," + // 2: logo
                "'BANNER' TEXT," + // 3: banner
                "'DESCRIPTION' TEXT," + // 4: description
                "'PROMO_BOX' TEXT," + // 5: promoBox
                "'PROMO_CONTENT' TEXT," + // 6: promoContent
                "'CUISINE' TEXT," + // 7: cuisine
                "'DISTANCE' REAL," + // 8: distance
                "'FAVORITE' INTEGER," + // 9: favorite
                "'FEATURED' INTEGER," + // 10: featured
                "'OPEN' INTEGER," + // 11: open
                "'RATING' REAL," + // 12: rating
                "'ALLOW_RESERVATION' INTEGER," + // 13: allowReservation
                "'HAS_PICKUP' INTEGER," + // 14: hasPickup
                "'HAS_DELIVERY' INTEGER," + // 15: hasDelivery
                "'CAN_DELIVER' INTEGER," + // 16: canDeliver
                "'MINIMUM_ORDER' INTEGER," + // 17: minimumOrder
                "'DELIVERY_TIME' INTEGER," + // 18: deliveryTime
                "'DELIVERY_FEE' INTEGER," + // 19: deliveryFee
                "'ADDRESS' TEXT," + // 20: address
                "'CITY' TEXT," + // 21: city
                "'POSTAL_CODE' TEXT," + // 22: postalCode
                "'COUNTY' TEXT," + // 23: county
                "'EMAIL' TEXT," + // 24: email
                "'PHONE' TEXT," + // 25: phone
                "'FAX' TEXT," + // 26: fax
                "'WEBSITE' TEXT," + // 27: website
                "'SCHEDULE' TEXT," + // 28: schedule
                "'LATITUDE' REAL," + // 29: latitude
                "'LONGITUDE' REAL," + // 30: longitude
                "'REVIEWS' INTEGER," + // 31: reviews
                "'UPDATED' TEXT," + // 32: updated
                "'NEED_UPDATE' INTEGER);"); // 33: needUpdate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL throw an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RESTAURANT'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Restaurant entity) {
        // Clearing first matters because the statement is reused: any field left unbound below
        // becomes NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so the insert gets a SQLite-assigned id, which
        // updateKeyAfterInsert then stores back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound without a null check, in line with NAME NOT NULL; a null name makes bindString
        // throw IllegalArgumentException.
        stmt.bindString(2, entity.getName());
 
        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(3, logo);
        }
 
        String banner = entity.getBanner();
        if (banner != null) {
            stmt.bindString(4, banner);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
 
        String promoBox = entity.getPromoBox();
        if (promoBox != null) {
            stmt.bindString(6, promoBox);
        }
 
        String promoContent = entity.getPromoContent();
        if (promoContent != null) {
            stmt.bindString(7, promoContent);
        }
 
        String cuisine = entity.getCuisine();
        if (cuisine != null) {
            stmt.bindString(8, cuisine);
        }
 
        // Doubles go into REAL columns; a null distance leaves the column NULL rather than 0.
        Double distance = entity.getDistance();
        if (distance != null) {
            stmt.bindDouble(9, distance);
        }
 
        Boolean favorite = entity.getFavorite();
        if (favorite != null) {
            // Booleans are written as 1L or 0L; for example, favorite true binds 1 at index 10
            // (ordinal 9 + 1).
            stmt.bindLong(10, favorite ? 1L: 0L);
        }
 
        Boolean featured = entity.getFeatured();
        if (featured != null) {
            stmt.bindLong(11, featured ? 1L: 0L);
        }
 
        Boolean open = entity.getOpen();
        if (open != null) {
            stmt.bindLong(12, open ? 1L: 0L);
        }
 
        Double rating = entity.getRating();
        if (rating != null) {
            stmt.bindDouble(13, rating);
        }
 
        Boolean allowReservation = entity.getAllowReservation();
        if (allowReservation != null) {
            stmt.bindLong(14, allowReservation ? 1L: 0L);
        }
 
        Boolean hasPickup = entity.getHasPickup();
        if (hasPickup != null) {
            stmt.bindLong(15, hasPickup ? 1L: 0L);
        }
 
        Boolean hasDelivery = entity.getHasDelivery();
        if (hasDelivery != null) {
            stmt.bindLong(16, hasDelivery ? 1L: 0L);
        }
 
        Boolean canDeliver = entity.getCanDeliver();
        if (canDeliver != null) {
            stmt.bindLong(17, canDeliver ? 1L: 0L);
        }
 
        // Long values bind as they are; minimumOrder, ordinal 17, goes to index 18.
        Long minimumOrder = entity.getMinimumOrder();
        if (minimumOrder != null) {
            stmt.bindLong(18, minimumOrder);
        }
 
        Long deliveryTime = entity.getDeliveryTime();
        if (deliveryTime != null) {
            stmt.bindLong(19, deliveryTime);
        }
 
        Long deliveryFee = entity.getDeliveryFee();
        if (deliveryFee != null) {
            stmt.bindLong(20, deliveryFee);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(21, address);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(22, city);
        }
 
        String postalCode = entity.getPostalCode();
        if (postalCode != null) {
            stmt.bindString(23, postalCode);
        }
 
        String county = entity.getCounty();
        if (county != null) {
            stmt.bindString(24, county);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(25, email);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(26, phone);
        }
 
        String fax = entity.getFax();
        if (fax != null) {
            stmt.bindString(27, fax);
        }
 
        String website = entity.getWebsite();
        if (website != null) {
            stmt.bindString(28, website);
        }
 
        String schedule = entity.getSchedule();
        if (schedule != null) {
            stmt.bindString(29, schedule);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(30, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(31, longitude);
        }
 
        Long reviews = entity.getReviews();
        if (reviews != null) {
            stmt.bindLong(32, reviews);
        }
 
        // updated is stored as text exactly as given; nothing here parses it.
        String updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindString(33, updated);
        }
 
        Boolean needUpdate = entity.getNeedUpdate();
        if (needUpdate != null) {
            // needUpdate is the last property, at ordinal 33, and takes the highest index, 34; a
            // new column would need its own bind here at the next index.
            stmt.bindLong(34, needUpdate ? 1L: 0L);
        }
    }

    @Override
    protected void attachEntity(Restaurant entity) {
        // The superclass does its attach bookkeeping first; then the entity receives this DAO's
        // session, which is null if the one-argument constructor was used.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column at offset + 0. The isNull check comes first because what
        // getLong returns for NULL depends on the Cursor implementation, and a NULL here must give
        // a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Restaurant readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the all-fields constructor, whose argument order must follow
        // the column ordinals. offset is the index of this entity's first column in the row: with
        // offset 0, favorite is read from column 9, and with offset 5 it would be column 14. Each
        // nullable column is checked with isNull so that NULL becomes a null field; name is read
        // directly because its column is NOT NULL.
        Restaurant entity = new Restaurant( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // logo
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // banner
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // promoBox
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // promoContent
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // cuisine
            cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8), // distance
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // favorite
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // featured
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // open
            cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12), // rating
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // allowReservation
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // hasPickup
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // hasDelivery
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // canDeliver
            cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17), // minimumOrder
            cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18), // deliveryTime
            cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19), // deliveryFee
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // address
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // city
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // postalCode
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // county
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // email
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // phone
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // fax
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // website
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // schedule
            cursor.isNull(offset + 29) ? null : cursor.getDouble(offset + 29), // latitude
            cursor.isNull(offset + 30) ? null : cursor.getDouble(offset + 30), // longitude
            cursor.isNull(offset + 31) ? null : cursor.getLong(offset + 31), // reviews
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // updated
            cursor.isNull(offset + 33) ? null : cursor.getShort(offset + 33) != 0 // needUpdate
        );
        // The caller receives a fresh object; the attaching step that gives it a session is left
        // to the base class.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Restaurant entity, int offset) {
        // Overwrites every field of an existing entity from the row, in the same column order as
        // the constructor form. The object keeps its identity while its values change.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setLogo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBanner(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPromoBox(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPromoContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCuisine(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDistance(cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8));
        entity.setFavorite(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setFeatured(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setOpen(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setRating(cursor.isNull(offset + 12) ? null : cursor.getDouble(offset + 12));
        entity.setAllowReservation(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setHasPickup(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setHasDelivery(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setCanDeliver(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setMinimumOrder(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setDeliveryTime(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
        entity.setDeliveryFee(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
        entity.setAddress(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setCity(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setPostalCode(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setCounty(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setEmail(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setPhone(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setFax(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setWebsite(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setSchedule(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setLatitude(cursor.isNull(offset + 29) ? null : cursor.getDouble(offset + 29));
        entity.setLongitude(cursor.isNull(offset + 30) ? null : cursor.getDouble(offset + 30));
        entity.setReviews(cursor.isNull(offset + 31) ? null : cursor.getLong(offset + 31));
        entity.setUpdated(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setNeedUpdate(cursor.isNull(offset + 33) ? null : cursor.getShort(offset + 33) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Restaurant entity, long rowId) {
        // Called after an insert with the row id SQLite returned. Since ID is the row id alias,
        // that value is the entity's key; for example, an insert that got row id 42 leaves getId()
        // returning 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Restaurant entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that these entities can be changed in place, which the
        // setter-based readEntity overload relies on.
        return true;
    }
    
}
