/*
 * Describes the app's database schema in code and writes the matching Java sources. It declares
 * nine entities with their columns, then links them by foreign-key properties into a tree. A
 * restaurant has ordered categories and a category has ordered products. A product has ordered
 * attributes with ordered values, variations with their variation attributes, and ordered
 * accessories, while addresses stand alone. Each relation is declared on both sides over the same
 * property object, a to-one on the child and a named to-many on the parent, and the last step
 * hands the whole schema to the generator.
 */
package ro.cyrodex.food24.db.entities;

import de.greenrobot.daogenerator.DaoGenerator;
import de.greenrobot.daogenerator.Entity;
import de.greenrobot.daogenerator.Property;
import de.greenrobot.daogenerator.Schema;
import de.greenrobot.daogenerator.ToMany;

/**
 * Build-time tool, not part of the app at runtime. Running main regenerates the entity classes,
 * the DAOs, DaoMaster and DaoSession into src/main/java, overwriting any hand edits in them.
 */
public class ORMGenerator {

    public static void main(String[] args) throws Exception {
        // The 4 becomes SCHEMA_VERSION in the generated DaoMaster; raising it is what makes
        // Android call onUpgrade on existing databases, and with DevOpenHelper that drops all
        // data. The package string decides where the generated classes are placed.
        Schema schema = new Schema(4, "ro.cyrodex.food24.db.entities");

        Entity restaurant = schema.addEntity("Restaurant");
        // Primary key without autoincrement, so ids are not drawn from a never-reused sequence;
        // the result of getProperty is not kept.
        restaurant.addLongProperty("id").primaryKey().getProperty();
        // notNull makes the column NOT NULL, so inserting a restaurant without a name fails at the
        // database.
        restaurant.addStringProperty("name").notNull();
        restaurant.addStringProperty("logo");
        restaurant.addStringProperty("banner");
        restaurant.addStringProperty("description");
        restaurant.addStringProperty("promoBox");
        restaurant.addStringProperty("promoContent");
        restaurant.addStringProperty("cuisine");
        restaurant.addDoubleProperty("distance");
        restaurant.addBooleanProperty("favorite");
        restaurant.addBooleanProperty("featured");
        restaurant.addBooleanProperty("open");
        restaurant.addDoubleProperty("rating");
        restaurant.addBooleanProperty("allowReservation");
        restaurant.addBooleanProperty("hasPickup");
        restaurant.addBooleanProperty("hasDelivery");
        restaurant.addBooleanProperty("canDeliver");
        restaurant.addLongProperty("minimumOrder");
        restaurant.addLongProperty("deliveryTime");
        restaurant.addLongProperty("deliveryFee");
        restaurant.addStringProperty("address");
        restaurant.addStringProperty("city");
        restaurant.addStringProperty("postalCode");
        restaurant.addStringProperty("county");
        restaurant.addStringProperty("email");
        restaurant.addStringProperty("phone");
        restaurant.addStringProperty("fax");
        restaurant.addStringProperty("website");
        restaurant.addStringProperty("schedule");
        restaurant.addDoubleProperty("latitude");
        restaurant.addDoubleProperty("longitude");
        restaurant.addLongProperty("reviews");
        restaurant.addStringProperty("updated");
        restaurant.addBooleanProperty("needUpdate");

        Entity category = schema.addEntity("Category");
        category.addLongProperty("id").primaryKey().getProperty();
        // Kept in a variable because the same property backs both the to-one link to the
        // restaurant and the restaurant's to-many list below.
        Property cRestaurantId = category.addLongProperty("restaurantId").notNull().getProperty();
        // iorder only sets the order of the categories list; it is not unique and nothing here
        // constrains its values.
        Property cOrder = category.addLongProperty("iorder").getProperty();
        category.addStringProperty("name").notNull();
        category.addBooleanProperty("featured");
        category.addStringProperty("updated");
        category.addBooleanProperty("needUpdate");

        category.addToOne(restaurant, cRestaurantId);
        // setName names the list generated on the parent, and orderAsc sorts that list by iorder
        // ascending, so a category with iorder 1 comes before one with iorder 3.
        ToMany restaurantToCategories = restaurant.addToMany(category, cRestaurantId);
        restaurantToCategories.setName("categories");
        restaurantToCategories.orderAsc(cOrder);

        Entity product = schema.addEntity("Product");
        product.addLongProperty("id").primaryKey().getProperty();
        Property pCategoryId = product.addLongProperty("categoryId").notNull().getProperty();
        Property pOrder = product.addLongProperty("iorder").getProperty();
        product.addStringProperty("name").notNull();
        product.addStringProperty("image");
        product.addStringProperty("description");
        product.addDoubleProperty("price");
        product.addDoubleProperty("base");
        product.addBooleanProperty("featured");
        product.addLongProperty("productLinkedAccessoriesMin");
        product.addLongProperty("productLinkedAccessoriesMax");
        product.addStringProperty("updated");
        product.addBooleanProperty("needUpdate");

        product.addToOne(category, pCategoryId);
        ToMany categoryToProducts = category.addToMany(product, pCategoryId);
        categoryToProducts.setName("products");
        categoryToProducts.orderAsc(pOrder);

        Entity productAttribute = schema.addEntity("ProductAttribute");
        productAttribute.addLongProperty("id").primaryKey().getProperty();
        Property aProductId = productAttribute.addLongProperty("productId").notNull().getProperty();
        Property aOrder = productAttribute.addLongProperty("iorder").getProperty();
        productAttribute.addStringProperty("name").notNull();
        productAttribute.addStringProperty("updated");

        productAttribute.addToOne(product, aProductId);
        ToMany productToAttributes = product.addToMany(productAttribute, aProductId);
        productToAttributes.setName("attributes");
        productToAttributes.orderAsc(aOrder);

        Entity attributeValue = schema.addEntity("AttributeValue");
        attributeValue.addLongProperty("id").primaryKey().getProperty();
        // The column is named attributeId but points at ProductAttribute rows through the to-one
        // declared below.
        Property avProductAttributeId = attributeValue.addLongProperty("attributeId").notNull().getProperty();
        Property avOrder = attributeValue.addLongProperty("iorder").getProperty();
        attributeValue.addStringProperty("name").notNull();
        attributeValue.addStringProperty("updated");

        attributeValue.addToOne(productAttribute, avProductAttributeId);
        ToMany productAttributeToValues = productAttribute.addToMany(attributeValue, avProductAttributeId);
        productAttributeToValues.setName("values");
        productAttributeToValues.orderAsc(avOrder);

        Entity productVariation = schema.addEntity("ProductVariation");
        productVariation.addLongProperty("id").primaryKey().getProperty();
        Property vpProductId = productVariation.addLongProperty("productId").notNull().getProperty();
        productVariation.addStringProperty("name").notNull();
        productVariation.addDoubleProperty("price");
        productVariation.addDoubleProperty("basePrice");
        productVariation.addDoubleProperty("weight");
        productVariation.addStringProperty("updated");

        productVariation.addToOne(product, vpProductId);
        // No orderAsc here, so the variations list comes back in whatever order the database
        // returns.
        ToMany productToVariations = product.addToMany(productVariation, vpProductId);
        productToVariations.setName("variations");

        Entity variationAttribute = schema.addEntity("VariationAttribute");
        // VariationAttribute uses an autoincrement _id as its key; its id column is not a key but
        // the foreign key to ProductAttribute declared below, so several rows may share the same
        // id.
        variationAttribute.addLongProperty("_id").primaryKey().autoincrement().getProperty();
        Property vaAttributeId = variationAttribute.addLongProperty("id").notNull().getProperty();
        Property vaVariationId = variationAttribute.addLongProperty("variationId").notNull().getProperty();
        // valueId has no relation declared, so it stays a plain number with no generated getter
        // for the related AttributeValue object.
        variationAttribute.addLongProperty("valueId");

        variationAttribute.addToOne(productAttribute, vaAttributeId);
        variationAttribute.addToOne(productVariation, vaVariationId);
        // Only the variation side gets a list; the link to ProductAttribute is to-one only, so a
        // product attribute has no list of its variation attributes.
        ToMany productVariationToVariationsAttributes = productVariation.addToMany(variationAttribute, vaVariationId);
        productVariationToVariationsAttributes.setName("variationAttributes");

        Entity productAccessory = schema.addEntity("ProductAccessory");
        productAccessory.addLongProperty("id").primaryKey().getProperty();
        Property paProductId = productAccessory.addLongProperty("productId").notNull().getProperty();
        // variationId is required but, unlike the other ids here, has no relation declared on it.
        productAccessory.addLongProperty("variationId").notNull().getProperty();
        Property paOrder = productAccessory.addLongProperty("iorder").getProperty();
        productAccessory.addStringProperty("name").notNull();
        productAccessory.addDoubleProperty("price");
        productAccessory.addDoubleProperty("basePrice");
        productAccessory.addDoubleProperty("weight");
        productAccessory.addLongProperty("quantity");
        productAccessory.addBooleanProperty("linked");
        productAccessory.addStringProperty("updated");

        productAccessory.addToOne(product, paProductId);
        ToMany productToAccessories = product.addToMany(productAccessory, paProductId);
        productToAccessories.setName("accessories");
        productToAccessories.orderAsc(paOrder);

        Entity address = schema.addEntity("Address");
        // Autoincrement key, unlike most entities here, so ids assigned on insert are not reused
        // after a delete.
        address.addLongProperty("id").primaryKey().autoincrement();
        // userId is a plain column with no relation to any entity in this schema.
        address.addLongProperty("userId");
        address.addStringProperty("name").notNull();
        address.addStringProperty("phone");
        address.addStringProperty("streetName");
        address.addStringProperty("streetNumber");
        address.addStringProperty("building");
        address.addStringProperty("apartment");
        address.addStringProperty("entrance");
        address.addStringProperty("floor");
        address.addStringProperty("interior");
        address.addStringProperty("city");
        address.addStringProperty("info");
        address.addDoubleProperty("latitude");
        address.addDoubleProperty("longitude");
        address.addBooleanProperty("isDefault");
        address.addStringProperty("updated");


        // The output path is relative, so it resolves against the working directory the program is
        // started from; run it from the module folder or the sources land elsewhere.
        new DaoGenerator().generateAll(schema, "src/main/java");
    }
}
