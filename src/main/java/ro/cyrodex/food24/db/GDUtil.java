/*
 * Writes menu data from the server into the local SQLite tables through a DAO session and reads it
 * back. Each method looks up a row by its id with a query builder, then inserts it, updates it or
 * reads its flags. The checkForUpdate overloads write a category or product only when no row
 * exists or when its updated value differs from the stored one. store replaces a whole product
 * together with its attributes, variations and accessories. The session sits in a static field, so
 * constructing any GDUtil changes the session that every instance uses.
 */
package ro.cyrodex.food24.db;

import java.util.List;

import ro.cyrodex.food24.db.entities.AttributeValue;
import ro.cyrodex.food24.db.entities.AttributeValueDao;
import ro.cyrodex.food24.db.entities.Category;
import ro.cyrodex.food24.db.entities.CategoryDao;
import ro.cyrodex.food24.db.entities.DaoSession;
import ro.cyrodex.food24.db.entities.Product;
import ro.cyrodex.food24.db.entities.ProductAccessory;
import ro.cyrodex.food24.db.entities.ProductAccessoryDao;
import ro.cyrodex.food24.db.entities.ProductAttribute;
import ro.cyrodex.food24.db.entities.ProductAttributeDao;
import ro.cyrodex.food24.db.entities.ProductDao;
import ro.cyrodex.food24.db.entities.ProductVariation;
import ro.cyrodex.food24.db.entities.ProductVariationDao;
import ro.cyrodex.food24.db.entities.Restaurant;
import ro.cyrodex.food24.db.entities.RestaurantDao;
import ro.cyrodex.food24.db.entities.VariationAttributeDao;
import ro.cyrodex.food24.entities.menu.MenuGroup;
import ro.cyrodex.food24.entities.menu.MenuProduct;
import ro.cyrodex.food24.entities.product.OptionalAttribute;
import ro.cyrodex.food24.entities.product.RequiredAttribute;
import ro.cyrodex.food24.entities.product.RequiredAttributeGroup;
import ro.cyrodex.food24.entities.product.Variation;
import ro.cyrodex.food24.entities.product.VariationAttribute;
import ro.cyrodex.food24.entities.recommended.RecommendedProduct;

public class GDUtil {
	private static DaoSession daoSession = null;

	public GDUtil(DaoSession session) {
		daoSession = session;
	}
	
	/**
	 * Clears the restaurant's needUpdate flag and returns true. When no row has that id it writes
	 * nothing and returns false. Only the first row returned is changed.
	 */
	public boolean markRestaurantAsUpdated(long restaurantId) {
		boolean result = false;
		RestaurantDao restaurantDao = daoSession.getRestaurantDao();
		List<Restaurant> restaurantsDB = restaurantDao.queryBuilder().where(RestaurantDao.Properties.Id.eq(restaurantId)).list();
		if (restaurantsDB.size() > 0) {
			Restaurant restaurant = restaurantsDB.get(0);
			restaurant.setNeedUpdate(false);
			restaurantDao.update(restaurant);
			result = true;
		}
		return result;
	}
	
	/**
	 * Works like markRestaurantAsUpdated for categories: it returns false when the id is absent,
	 * and otherwise clears the flag and returns true.
	 */
	public boolean markCategoryAsUpdated(long categoryId) {
		boolean result = false;
		CategoryDao categoryDao = daoSession.getCategoryDao();
		List<Category> categoriesDB = categoryDao.queryBuilder().where(CategoryDao.Properties.Id.eq(categoryId)).list();
		if (categoriesDB.size() > 0) {
			Category category = categoriesDB.get(0);
			category.setNeedUpdate(false);
			categoryDao.update(category);
			result = true;
		}
		return result;
	}
	
	/**
	 * Defaults to true, so a category that was never stored counts as needing an update. For
	 * example, id 7 with no row gives true, while a stored row whose needUpdate is false gives
	 * false.
	 */
	public boolean needCategoryUpdate(long categoryId) {
		boolean result = true;
		CategoryDao categoryDao = daoSession.getCategoryDao();
		List<Category> categoriesDB = categoryDao.queryBuilder().where(CategoryDao.Properties.Id.eq(categoryId)).list();
		if (categoriesDB.size() > 0) {
			Category category = categoriesDB.get(0);
			result = category.getNeedUpdate();
		}
		return result;
	}
	
	/**
	 * Clears a product's needUpdate flag; false means no product row had that id.
	 */
	public boolean markProductAsUpdated(long productId) {
		boolean result = false;
		ProductDao productDao = daoSession.getProductDao();
		List<Product> productsDB = productDao.queryBuilder().where(ProductDao.Properties.Id.eq(productId)).list();
		if (productsDB.size() > 0) {
			Product product = productsDB.get(0);
			product.setNeedUpdate(false);
			productDao.update(product);
			result = true;
		}
		return result;
	}
	
	/**
	 * A missing product reports true, the same default as needCategoryUpdate.
	 */
	public boolean needProductUpdate(long productId) {
		boolean result = true;
		ProductDao productDao = daoSession.getProductDao();
		List<Product> productsDB = productDao.queryBuilder().where(ProductDao.Properties.Id.eq(productId)).list();
		if (productsDB.size() > 0) {
			Product product = productsDB.get(0);
			result = product.getNeedUpdate();
		}
		return result;
	}
	
	/**
	 * Upserts a menu category. If a row has its id and the stored updated value equals the
	 * incoming one, nothing is written; if the values differ, the row is rewritten from
	 * toGD(restaurantId, order); if no row exists, the converted category is inserted. For
	 * example, stored A and incoming B causes an update, while incoming A causes no write.
	 */
	public void checkForUpdate(MenuGroup category, long restaurantId, long order) {
		CategoryDao categoryDao = daoSession.getCategoryDao();
		List<Category> categoriesDB = categoryDao.queryBuilder().where(CategoryDao.Properties.Id.eq(category.id)).list();
		if (categoriesDB.size() > 0) {
			Category categoryDB = categoriesDB.get(0);
			if (!category.updated.equals(categoryDB.getUpdated()))
				categoryDao.update(category.toGD(restaurantId, order));
		} else
			categoryDao.insert(category.toGD(restaurantId, order));
	}
	
	/**
	 * Same upsert as the category overload, with product.toGD() supplying the row; an unchanged
	 * updated value leaves the stored product untouched.
	 */
	public void checkForUpdate(MenuProduct product) {
		ProductDao productDao = daoSession.getProductDao();
		List<Product> productsDB = productDao.queryBuilder().where(ProductDao.Properties.Id.eq(product.id)).list();
		if (productsDB.size() > 0) {
			Product productDB = productsDB.get(0);
			if (!product.updated.equals(productDB.getUpdated()))
				productDao.update(product.toGD());
		} else
			productDao.insert(product.toGD());
	}

	/**
	 * Recommended products go through the same comparison and land in the same product table as
	 * menu products.
	 */
	public void checkForUpdate(RecommendedProduct product) {
		ProductDao productDao = daoSession.getProductDao();
		List<Product> productsDB = productDao.queryBuilder().where(ProductDao.Properties.Id.eq(product.id)).list();
		if (productsDB.size() > 0) {
			Product productDB = productsDB.get(0);
			if (!product.updated.equals(productDB.getUpdated()))
				productDao.update(product.toGD());
		} else
			productDao.insert(product.toGD());
	}

	public Product getProduct(long id) {
		ProductDao productDao = daoSession.getProductDao();
		List<Product> productsDB = productDao.queryBuilder().where(ProductDao.Properties.Id.eq(id)).list();
		return productsDB.size() > 0 ? productsDB.get(0) : null;
	}

	/**
	 * Like getProduct, this returns null rather than an empty result when the id is not stored.
	 */
	public Restaurant getRestaurant(long id) {
		RestaurantDao restaurantDao = daoSession.getRestaurantDao();
		List<Restaurant> restaurantsDB = restaurantDao.queryBuilder().where(RestaurantDao.Properties.Id.eq(id)).list();
		return restaurantsDB.size() > 0 ? restaurantsDB.get(0) : null;
	}
	
	/**
	 * Writes the full product. featured, needUpdate and order are always set to false, false and
	 * 0, whatever the server sent. Child rows are inserted with the server's ids; a stored
	 * product's old child rows are deleted first.
	 */
	public void store(ro.cyrodex.food24.entities.product.Product product) {
		// The row is built from scratch rather than loaded, so the update below overwrites every
		// column with these values.
		Product productDB = new Product();
		productDB.setCategoryId(product.categoryId);
		productDB.setDescription(product.description);
		productDB.setFeatured(false);
		productDB.setId(product.id);
		productDB.setImage(product.image);
		productDB.setName(product.name);
		productDB.setNeedUpdate(false);
		productDB.setIorder(0l);
		productDB.setPrice(product.price);
		productDB.setBase(product.basePrice);
		productDB.setProductLinkedAccessoriesMin(product.productLinkedAccessoriesMin);
		productDB.setProductLinkedAccessoriesMax(product.productLinkedAccessoriesMax);
		productDB.setUpdated(product.updated);
		ProductDao productDao = daoSession.getProductDao();
		// This lookup only decides between update and insert; the loaded row itself is not used.
		List<Product> productsDB = productDao.queryBuilder().where(ProductDao.Properties.Id.eq(product.id)).list();
		if (productsDB.size() > 0) {
			// After the update, the child lists are read through productDB and their rows are
			// deleted. Values go before their attributes and variation attributes before their
			// variations, so that no value or variation attribute is left without its parent.
			productDao.update(productDB);
			for (ProductAttribute attribute : productDB.getAttributes())
				daoSession.getAttributeValueDao().deleteInTx(attribute.getValues());
			daoSession.getProductAttributeDao().deleteInTx(productDB.getAttributes());
			for (ProductVariation variation : productDB.getVariations())
				daoSession.getVariationAttributeDao().deleteInTx(variation.getVariationAttributes());
			daoSession.getProductVariationDao().deleteInTx(productDB.getVariations());
			daoSession.getProductAccessoryDao().deleteInTx(productDB.getAccessories());
			// Emptying the in-memory lists means this object no longer holds the rows just
			// deleted.
			productDB.getAttributes().clear();
			productDB.getVariations().clear();
			productDB.getAccessories().clear();
		} else
			productDao.insert(productDB);

		ProductAttributeDao productAttributeDao = daoSession.getProductAttributeDao();
		AttributeValueDao attributeValueDao = daoSession.getAttributeValueDao();
		// Each required group becomes an attribute row keyed by the group's id, and each of its
		// choices becomes an attribute value row that points at that group id.
		for (RequiredAttributeGroup requiredAttributeGroup : product.requiredGroups) {
			ProductAttribute productAttributeDB = new ProductAttribute();
			productAttributeDB.setId(requiredAttributeGroup.id);
			productAttributeDB.setName(requiredAttributeGroup.name);
			productAttributeDB.setProductId(product.id);
			productAttributeDao.insert(productAttributeDB);
			for (RequiredAttribute requiredAttribute : requiredAttributeGroup.requiredAttributes) {
				AttributeValue attributeValueDB = new AttributeValue();
				attributeValueDB.setId(requiredAttribute.id);
				attributeValueDB.setName(requiredAttribute.name);
				attributeValueDB.setAttributeId(requiredAttributeGroup.id);
				attributeValueDao.insert(attributeValueDB);
			}
		}

		ProductVariationDao productVariationDao = daoSession.getProductVariationDao();
		VariationAttributeDao variationAttributeDao = daoSession.getVariationAttributeDao();
		ProductAccessoryDao productAccessoryDao = daoSession.getProductAccessoryDao();
		// Each variation becomes a row linked to the product, and each of its attribute pairs
		// becomes a row linking that variation to one attribute id and one value id.
		for (Variation variation : product.variations) {
			ProductVariation productVariationDB = new ProductVariation();
			productVariationDB.__setDaoSession(daoSession);
			productVariationDB.setId(variation.id);
			productVariationDB.setName(variation.name);
			productVariationDB.setUpdated(variation.updated);
			productVariationDB.setPrice(variation.price);
			productVariationDB.setBasePrice(variation.basePrice);
			productVariationDB.setWeight(variation.weight);
			productVariationDB.setProductId(product.id);
			productVariationDao.insert(productVariationDB);
			for (VariationAttribute variationAttribute : variation.attributes) {
				ro.cyrodex.food24.db.entities.VariationAttribute variationAttributeDB = new ro.cyrodex.food24.db.entities.VariationAttribute();
				// The attribute id is stored as this row's id, with the value id beside it.
				variationAttributeDB.setId(variationAttribute.attributeId);
				variationAttributeDB.setValueId(variationAttribute.valueId);
				variationAttributeDB.setVariationId(variation.id);
				variationAttributeDao.insert(variationAttributeDB);
			}
		}

		// only the first optional group is stored as accessories
		if (!product.optionalGroups.isEmpty())
			for (OptionalAttribute accessory : product.optionalGroups.get(0).attributes) {
				// When optionalGroups is empty, or its first group has no attributes, no accessory
				// rows are written; otherwise each one keeps its server order in iorder.
				ProductAccessory productAccessoryDB = new ProductAccessory();
				productAccessoryDB.setId(accessory.id);
				productAccessoryDB.setProductId(product.id);
				productAccessoryDB.setVariationId(accessory.variationId);
				productAccessoryDB.setName(accessory.name);
				productAccessoryDB.setIorder(accessory.order);
				productAccessoryDB.setPrice(accessory.price);
				productAccessoryDB.setBasePrice(accessory.basePrice);
				productAccessoryDB.setWeight(accessory.weight);
				productAccessoryDB.setQuantity(accessory.quantity);
				productAccessoryDB.setLinked(accessory.linked);
				productAccessoryDB.setUpdated(accessory.updated);
				productAccessoryDao.insert(productAccessoryDB);
			}
	}
}
