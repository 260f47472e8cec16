/*
 * Holds one row linking a product variation to a product attribute, with lazily loaded references
 * to both. The id field keys a ProductAttribute and variationId keys a ProductVariation. Each
 * getter loads its target through the DaoSession on first use and caches it together with the key
 * it was loaded for, reloading when that key changes. The session and the entity's own DAO come
 * from __setDaoSession; the relation getters throw DaoException while the session is unset, and
 * delete, update and refresh throw while the entity's DAO is unset.
 */
package ro.cyrodex.food24.db.entities;

import de.greenrobot.dao.DaoException;

public class VariationAttribute {

    /**
     * _id is a separate nullable Long from id; id is the reference used by getProductAttribute to
     * load a ProductAttribute.
     */
    private Long _id;
    private long id;
    private long variationId;
    private Long valueId;

    /**
     * transient keeps the session and DAO out of Java serialization, so a deserialized object is
     * detached until __setDaoSession is called again.
     */
    private transient DaoSession daoSession;
    private transient VariationAttributeDao myDao;

    private ProductAttribute productAttribute;
    /**
     * The key the cached productAttribute was loaded for; null means nothing has been loaded yet.
     */
    private Long productAttribute__resolvedKey;

    private ProductVariation productVariation;
    private Long productVariation__resolvedKey;


    public VariationAttribute() {
    }

    public VariationAttribute(Long _id) {
        this._id = _id;
    }

    public VariationAttribute(Long _id, long id, long variationId, Long valueId) {
        this._id = _id;
        this.id = id;
        this.variationId = variationId;
        this.valueId = valueId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which detaches the entity for delete, update and
        // refresh.
        myDao = daoSession != null ? daoSession.getVariationAttributeDao() : null;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getVariationId() {
        return variationId;
    }

    public void setVariationId(long variationId) {
        this.variationId = variationId;
    }

    public Long getValueId() {
        return valueId;
    }

    /** To-one relationship, resolved on first access. */
    public ProductAttribute getProductAttribute() {
        long __key = id;
        // Reloads only when nothing is cached or id has changed since the last load. For example,
        // with id 5 the first call loads key 5 and caches it, a second call returns the cache
        // without a query, and after setId(6) the next call loads key 6. load returns null when no
        // row has that key, and that null is cached too.
        if (productAttribute__resolvedKey == null || !productAttribute__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ProductAttributeDao targetDao = daoSession.getProductAttributeDao();
            ProductAttribute productAttributeNew = targetDao.load(__key);
            // Only the assignment is synchronized; the load above runs outside the lock.
            synchronized (this) {
                productAttribute = productAttributeNew;
            	productAttribute__resolvedKey = __key;
            }
        }
        return productAttribute;
    }

    public void setProductAttribute(ProductAttribute productAttribute) {
        // Rejected because id is a primitive long and cannot record a missing reference.
        if (productAttribute == null) {
            throw new DaoException("To-one property 'id' has not-null constraint; cannot set to-one to null");
        } 
        synchronized (this) {
            this.productAttribute = productAttribute;
            // Copies the target's key into id and marks it as resolved, so the next
            // getProductAttribute returns this object without a query.
            id = productAttribute.getId();
            productAttribute__resolvedKey = id;
        }
    }

    public void setValueId(Long valueId) {
        this.valueId = valueId;
    }

    /** To-one relationship, resolved on first access. */
    public ProductVariation getProductVariation() {
        long __key = variationId;
        // Works like getProductAttribute, but keyed by variationId: a changed variationId forces a
        // fresh load on the next call.
        if (productVariation__resolvedKey == null || !productVariation__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ProductVariationDao targetDao = daoSession.getProductVariationDao();
            ProductVariation productVariationNew = targetDao.load(__key);
            synchronized (this) {
                productVariation = productVariationNew;
            	productVariation__resolvedKey = __key;
            }
        }
        return productVariation;
    }

    public void setProductVariation(ProductVariation productVariation) {
        if (productVariation == null) {
            throw new DaoException("To-one property 'variationId' has not-null constraint; cannot set to-one to null");
        } 
        synchronized (this) {
            this.productVariation = productVariation;
            // Sets variationId from the given variation and marks it as resolved, so no query
            // follows on the next getProductVariation.
            variationId = productVariation.getId();
            productVariation__resolvedKey = variationId;
        }
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}. Entity must be attached to an entity context. */
    public void delete() {
        // myDao is set only through __setDaoSession; an object made with a constructor has none
        // until then.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.delete(this);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#update(Object)}. Entity must be attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.update(this);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#refresh(Object)}. Entity must be attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.refresh(this);
    }

}
