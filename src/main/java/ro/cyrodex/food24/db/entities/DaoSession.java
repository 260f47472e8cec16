/*
 * Gives each caller a set of nine DAOs that share one database and have an entity cache of their
 * own. The constructor copies each DAO's configuration from the master's map and attaches a new
 * identity scope of the requested type to the copy. It then builds the DAO on that copy and
 * registers the DAO under its entity class, so generic session operations can route by entity
 * type. clear empties those caches, and the getters return the same DAO instances for the life of
 * the session.
 */
package ro.cyrodex.food24.db.entities;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs; their identity scopes are what clear empties.
     */
    private final DaoConfig restaurantDaoConfig;
    private final DaoConfig categoryDaoConfig;
    private final DaoConfig productDaoConfig;
    private final DaoConfig productAttributeDaoConfig;
    private final DaoConfig attributeValueDaoConfig;
    private final DaoConfig productVariationDaoConfig;
    private final DaoConfig variationAttributeDaoConfig;
    private final DaoConfig productAccessoryDaoConfig;
    private final DaoConfig addressDaoConfig;

    private final RestaurantDao restaurantDao;
    private final CategoryDao categoryDao;
    private final ProductDao productDao;
    private final ProductAttributeDao productAttributeDao;
    private final AttributeValueDao attributeValueDao;
    private final ProductVariationDao productVariationDao;
    private final VariationAttributeDao variationAttributeDao;
    private final ProductAccessoryDao productAccessoryDao;
    private final AddressDao addressDao;

    /**
     * daoConfigMap must hold an entry for each of the nine DAO classes, as DaoMaster's constructor
     * registers them; a missing entry makes get return null and the clone call throw a
     * NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone leaves the master's shared config untouched, so two sessions from one master
        // get separate identity scopes and do not see each other's cached entities.
        restaurantDaoConfig = daoConfigMap.get(RestaurantDao.class).clone();
        restaurantDaoConfig.initIdentityScope(type);

        categoryDaoConfig = daoConfigMap.get(CategoryDao.class).clone();
        categoryDaoConfig.initIdentityScope(type);

        productDaoConfig = daoConfigMap.get(ProductDao.class).clone();
        productDaoConfig.initIdentityScope(type);

        productAttributeDaoConfig = daoConfigMap.get(ProductAttributeDao.class).clone();
        productAttributeDaoConfig.initIdentityScope(type);

        attributeValueDaoConfig = daoConfigMap.get(AttributeValueDao.class).clone();
        attributeValueDaoConfig.initIdentityScope(type);

        productVariationDaoConfig = daoConfigMap.get(ProductVariationDao.class).clone();
        productVariationDaoConfig.initIdentityScope(type);

        variationAttributeDaoConfig = daoConfigMap.get(VariationAttributeDao.class).clone();
        variationAttributeDaoConfig.initIdentityScope(type);

        productAccessoryDaoConfig = daoConfigMap.get(ProductAccessoryDao.class).clone();
        productAccessoryDaoConfig.initIdentityScope(type);

        addressDaoConfig = daoConfigMap.get(AddressDao.class).clone();
        addressDaoConfig.initIdentityScope(type);

        // The configs must be ready before this point because each DAO is built from its own;
        // passing this lets each DAO reach the session and, through it, the other DAOs.
        restaurantDao = new RestaurantDao(restaurantDaoConfig, this);
        categoryDao = new CategoryDao(categoryDaoConfig, this);
        productDao = new ProductDao(productDaoConfig, this);
        productAttributeDao = new ProductAttributeDao(productAttributeDaoConfig, this);
        attributeValueDao = new AttributeValueDao(attributeValueDaoConfig, this);
        productVariationDao = new ProductVariationDao(productVariationDaoConfig, this);
        variationAttributeDao = new VariationAttributeDao(variationAttributeDaoConfig, this);
        productAccessoryDao = new ProductAccessoryDao(productAccessoryDaoConfig, this);
        addressDao = new AddressDao(addressDaoConfig, this);

        // Keyed by entity class rather than DAO class, so the inherited generic operations that
        // take an entity or an entity class find the matching DAO here.
        registerDao(Restaurant.class, restaurantDao);
        registerDao(Category.class, categoryDao);
        registerDao(Product.class, productDao);
        registerDao(ProductAttribute.class, productAttributeDao);
        registerDao(AttributeValue.class, attributeValueDao);
        registerDao(ProductVariation.class, productVariationDao);
        registerDao(VariationAttribute.class, variationAttributeDao);
        registerDao(ProductAccessory.class, productAccessoryDao);
        registerDao(Address.class, addressDao);
    }
    
    /**
     * Empties every identity scope so later loads read from the database again instead of
     * returning cached objects; objects already handed out keep their current field values.
     */
    public void clear() {
        restaurantDaoConfig.getIdentityScope().clear();
        categoryDaoConfig.getIdentityScope().clear();
        productDaoConfig.getIdentityScope().clear();
        productAttributeDaoConfig.getIdentityScope().clear();
        attributeValueDaoConfig.getIdentityScope().clear();
        productVariationDaoConfig.getIdentityScope().clear();
        variationAttributeDaoConfig.getIdentityScope().clear();
        productAccessoryDaoConfig.getIdentityScope().clear();
        addressDaoConfig.getIdentityScope().clear();
    }

    /**
     * Returns the single instance built in the constructor, so all callers of one session share
     * its cache.
     */
    public RestaurantDao getRestaurantDao() {
        return restaurantDao;
    }

    public CategoryDao getCategoryDao() {
        return categoryDao;
    }

    public ProductDao getProductDao() {
        return productDao;
    }

    public ProductAttributeDao getProductAttributeDao() {
        return productAttributeDao;
    }

    public AttributeValueDao getAttributeValueDao() {
        return attributeValueDao;
    }

    public ProductVariationDao getProductVariationDao() {
        return productVariationDao;
    }

    public VariationAttributeDao getVariationAttributeDao() {
        return variationAttributeDao;
    }

    public ProductAccessoryDao getProductAccessoryDao() {
        return productAccessoryDao;
    }

    public AddressDao getAddressDao() {
        return addressDao;
    }

}
