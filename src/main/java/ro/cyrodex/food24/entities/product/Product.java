/*
 * Models a product for ordering: its prices, its groups of required choices, its purchasable
 * variations and its groups of optional accessories. It is filled either by the database
 * constructor or by parse from a JSON object, and both clear the three collections and rebuild
 * them. getSelectedVariation turns the required-attribute selections into a Variation, and
 * findVariation matches that against the stored variations by attribute values. selectVariation
 * can then flag exactly one of them. The selected flags on attributes and accessories also drive
 * toString, while the linked flags drive the accessory checks.
 */
package ro.cyrodex.food24.entities.product;

import java.util.Vector;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import ro.cyrodex.food24.db.entities.AttributeValue;
import ro.cyrodex.food24.db.entities.ProductAccessory;
import ro.cyrodex.food24.db.entities.ProductAttribute;
import ro.cyrodex.food24.db.entities.ProductVariation;
import ro.cyrodex.utils.JSON;

public class Product
{	
	public long id = 0;
	public long categoryId = 0;
	public String image = "";
	public String name = "";
	public String description = "";
	public double price = 0;
	public double basePrice = 0;
	/**
	 * The database constructor sets this to the sale price, and parse never touches it.
	 */
	public double totalPrice = 0;
	/**
	 * Copied from the database entity only; nothing in this class reads these bounds.
	 */
	public long productLinkedAccessoriesMin;
	public long productLinkedAccessoriesMax;
	public String updated = "";
	
	/**
	 * Required Attribute Groups
	 */
	public Vector<RequiredAttributeGroup> requiredGroups = new Vector<>();
	/**
	 * Optional Attribute Groups
	 */
	public Vector<OptionalAttributeGroup> optionalGroups = new Vector<>();
	/**
	 * Product Variations
	 */
	public Vector<Variation> variations = new Vector<>();	
	
	public Product()
	{
	}
        
        /**
         * Builds the product from its database entity.
         */
        public Product(ro.cyrodex.food24.db.entities.Product productDB)
        {
            productDB.resetAttributes();
            productDB.resetVariations();
            productDB.resetAccessories();
            
            id = productDB.getId();
            categoryId = productDB.getCategoryId();
            image = productDB.getImage();
            name = productDB.getName();
            description = productDB.getDescription();
            price = productDB.getPrice();
            basePrice = productDB.getBase();
            // totalPrice starts out equal to the sale price.
            totalPrice = productDB.getPrice();
            productLinkedAccessoriesMin = productDB.getProductLinkedAccessoriesMin();
            productLinkedAccessoriesMax = productDB.getProductLinkedAccessoriesMax();
            updated = productDB.getUpdated();
            
            requiredGroups.clear();
            variations.clear();
            optionalGroups.clear();
            
            for (ProductAttribute attribute : productDB.getAttributes())
            {
                RequiredAttributeGroup newgroup = new RequiredAttributeGroup();
                
                newgroup.id = attribute.getId();
                newgroup.name = attribute.getName();
                // selectedIndex is set to 0 here, whereas a bare RequiredAttributeGroup starts at
                // -1. No value is marked selected, and value prices stay at 0.
                newgroup.selectedIndex = 0;
                
                for (AttributeValue value : attribute.getValues())
                {
                    RequiredAttribute newattribute = new RequiredAttribute();
                    
                    newattribute.id = value.getId();
                    newattribute.name = value.getName();
                    newattribute.selected = false;
                    
                    newgroup.requiredAttributes.add(newattribute);
                }

                requiredGroups.add(newgroup);
            }
            
            for (ProductVariation var : productDB.getVariations())
            {
                Variation variation = new Variation();
                
                variation.id = var.getId();
                variation.name = var.getName();
                variation.price = var.getPrice();
                variation.basePrice = var.getBasePrice();
                variation.weight = var.getWeight();
                variation.updated = var.getUpdated();
                
                for (ro.cyrodex.food24.db.entities.VariationAttribute att : var.getVariationAttributes())
                {
                    VariationAttribute varatt = new VariationAttribute();
                    
                    // The entity's id becomes the attribute id and its value id becomes the value.
                    // This is the pair that setAttributeValue and matchSelection compare.
                    varatt.attributeId = att.getId();
                    varatt.valueId = att.getValueId();
                    
                    variation.attributes.add(varatt);
                }
                
                variations.add(variation);
            }
            
            // One accessory group with a fixed heading is always added, even when the entity has
            // no accessories, so optionalGroups ends with exactly one entry. parse, by contrast,
            // adds a group only for a non-empty array.
            OptionalAttributeGroup optionalGroup = new OptionalAttributeGroup();
            
            optionalGroup.name = "La acest produs ar mai merge si:";
            
            for (ProductAccessory acc : productDB.getAccessories())
            {
                OptionalAttribute attribute = new OptionalAttribute();
                
                attribute.id = acc.getId();
                attribute.name = acc.getName();
                attribute.variationId = acc.getVariationId();
                attribute.price = acc.getPrice();
                attribute.basePrice = acc.getBasePrice();
                attribute.weight = acc.getWeight();
                attribute.quantity = acc.getQuantity();
                attribute.linked = acc.getLinked();
                attribute.updated = acc.getUpdated();
                
                optionalGroup.attributes.add(attribute);
            }
            
            optionalGroups.add(optionalGroup);
        }
	
	/**
	 * Rebuilds the three collections from a JSON object with optional "attributes", "variations"
	 * and "accessories" arrays, and leaves scalar fields such as name and price as they were. A
	 * missing or empty array leaves its collection empty. Each element is cast to JSONObject, so a
	 * non-object element throws ClassCastException.
	 */
	public void parse(JSONObject jsonObject)
	{
		RequiredAttributeGroup requiredAttributeGroup;
		RequiredAttribute requiredAttribute;
		JSONObject attributeObject, valueObject, variationObject, variationPriceObject, variationAttributeObject, optionalAttributeObject, priceObject;
		JSONArray attributesArray, valuesArray, variationsArray, variationAttributesArray, optionalAttributesArray;
		Variation variation;
		VariationAttribute variationAttribute;
		OptionalAttributeGroup optionalAttributeGroup;
		OptionalAttribute optionalAttribute;
		
		requiredGroups.clear();
		variations.clear();
		optionalGroups.clear();
		
		// Product Attributes
		attributesArray = (JSONArray)jsonObject.get("attributes");
		if (attributesArray != null && attributesArray.size() > 0)
			for (Object attributesObject : attributesArray)
			{
				attributeObject = (JSONObject)attributesObject;
				
				requiredAttributeGroup = new RequiredAttributeGroup();
				requiredAttributeGroup.id = JSON.getLong(attributeObject, "id");
				requiredAttributeGroup.name = JSON.getString(attributeObject, "name"); 
				
				valuesArray = (JSONArray)attributeObject.get("values");
				if (valuesArray != null && valuesArray.size() > 0)
					for (Object valuesObject : valuesArray)
					{
						valueObject = (JSONObject)valuesObject;
						
						requiredAttribute = new RequiredAttribute();
						requiredAttribute.id = JSON.getLong(valueObject, "id");
						requiredAttribute.name = JSON.getString(valueObject, "name"); 
						// Required values get no price from the JSON, so they are fixed at 0 here,
						// and toString shows them as "(0.0 lei)".
						requiredAttribute.price = 0;
						
						requiredAttributeGroup.requiredAttributes.add(requiredAttribute);
					}
				
				requiredGroups.add(requiredAttributeGroup);
			}
		
		// Variations
		variationsArray = (JSONArray)jsonObject.get("variations");
		if (variationsArray != null && variationsArray.size() > 0)
			for (Object variationsObject : variationsArray)
			{
				variationObject = (JSONObject)variationsObject;
				
				variation = new Variation();
				variation.id = JSON.getLong(variationObject, "id");
				// Variations whose id reads as 0 or less are dropped entirely, along with their
				// attributes.
				if (variation.id > 0)
				{
					variation.name = JSON.getString(variationObject, "name"); 
					
					// Sale and base prices come from a nested "price" object. For example,
					// {"price":{"sale":25.5,"base":30}} gives price 25.5 and basePrice 30.0.
					variationPriceObject = (JSONObject)variationObject.get("price");
					variation.price = JSON.getDouble(variationPriceObject, "sale");
					variation.basePrice = JSON.getDouble(variationPriceObject, "base");	
					
					variation.weight = JSON.getDouble(variationObject, "weight");
					variation.updated = JSON.getString(variationObject, "updated");
					
					// Variation Attributes
					variationAttributesArray = (JSONArray)variationObject.get("attributes");
					if (variationAttributesArray != null && variationAttributesArray.size() > 0)
						for (Object variationAttributesObject : variationAttributesArray)
						{
							variationAttributeObject = (JSONObject)variationAttributesObject;
							
							variationAttribute = new VariationAttribute();
							// The key "id" holds the attribute id and "valueId" holds the chosen
							// value, matching the pairs built in the database constructor.
							variationAttribute.attributeId = JSON.getLong(variationAttributeObject, "id");
							variationAttribute.valueId = JSON.getLong(variationAttributeObject, "valueId");
							
							variation.attributes.add(variationAttribute);
						}
					
					variations.add(variation);
				}
			}
		
		// Optional Attributes
		optionalAttributesArray = (JSONArray)jsonObject.get("accessories");
		if (optionalAttributesArray != null && optionalAttributesArray.size() > 0)
		{
			optionalAttributeGroup = new OptionalAttributeGroup();
			// Unlike the database constructor, this path gives the accessory group an empty
			// heading.
			optionalAttributeGroup.name = "";
			
			for (Object optionalAttributesObject : optionalAttributesArray)
			{
				optionalAttributeObject = (JSONObject)optionalAttributesObject;
				
				optionalAttribute = new OptionalAttribute();
				optionalAttribute.id = JSON.getLong(optionalAttributeObject, "id");
				optionalAttribute.variationId = JSON.getLong(optionalAttributeObject, "variationId");
				optionalAttribute.name = JSON.getString(optionalAttributeObject, "name");
				
				priceObject = (JSONObject)optionalAttributeObject.get("price");
				optionalAttribute.price = JSON.getDouble(priceObject, "sale");
				optionalAttribute.basePrice = JSON.getDouble(priceObject, "base"); 	

				optionalAttribute.weight = JSON.getDouble(optionalAttributeObject, "weight");
				optionalAttribute.order = JSON.getLong(optionalAttributeObject, "order");
				optionalAttribute.quantity = JSON.getLong(optionalAttributeObject, "quantity");
				// linked is true only when the value reads as exactly 1. The extra argument 0 is
				// passed for use when the key is absent.
				optionalAttribute.linked    = JSON.getLong(optionalAttributeObject, "linked", 0) == 1;
				optionalAttribute.updated = JSON.getString(optionalAttributeObject, "updated");
				
				optionalAttributeGroup.attributes.add(optionalAttribute);
			}
			
			optionalGroups.add(optionalAttributeGroup);
		}
	}
	
	/**
	 * Scans for the lowest sale price. The strict comparison keeps the first of equal prices, so
	 * prices 12, 9, 9 give the second variation. Returns null when there are no variations.
	 */
	public Variation getCheapestVariation()
	{
		Variation result = null;
		
		for (Variation v : variations)
			if (result == null || result.price > v.price)
				result = v;
		
		return result;
	}
	
	/**
	 * Builds a variation from the currently selected required attributes.
	 */
        public Variation getSelectedVariation()
	{
		// The result is a new, detached Variation with id 0 and price 0. It holds one
		// attributeId/valueId pair for each group that has a selected value, and if several values
		// in a group are selected, setAttributeValue keeps the last. Pass it to
		// findVariation(Variation) to get the stored variation.
		Variation variation = new Variation();

                for (RequiredAttributeGroup group : requiredGroups)
                    for (RequiredAttribute attribute : group.requiredAttributes)
                    {
                        if (attribute.selected)
                        {
                            variation.setAttributeValue(group.id, attribute.id);
                        }
                    }
                                
                return variation;
	}
        
        
	
	/**
	 * Returns the only variation, or the one marked as selected.
	 */
        public Variation getSelectedVariationByStatus()
	{
		Variation result = null;
		
            // With no variations the result is null.
            if (variations.size() == 0)
                return result;
            
            // A single variation is returned whether or not its selected flag is set.
            if (variations.size() == 1) 
            {
                return variations.firstElement();
            }

            // With several variations, the first one flagged wins, and null means none is flagged.
            for (Variation v : variations)
                if (v.selected)
                {
                    result = v;
                    break;
                }
		
		return result;
	}
	
	/**
	 * Clears every flag first, so at most one variation stays selected. An unknown id leaves none
	 * selected.
	 */
	public void selectVariation(long id)
	{
            Variation newSelection = null;
		
            for (Variation v : variations)
            {
                v.selected = false;
            }
            
            newSelection = findVariation(id);
            if (newSelection != null)
            {
                newSelection.selected = true;
            }
	}
	
	/**
	 * Works like the id version but matches by attribute values through matchSelection, for
	 * example with the result of getSelectedVariation.
	 */
	public void selectVariation(Variation var)
	{
		Variation newSelection = null;
		
		for (Variation v : variations)
		{
			v.selected = false;
		}
		
		newSelection = findVariation(var);
		if (newSelection != null)
			newSelection.selected = true;
	}
	
	/**
	 * Returns the first stored variation whose attribute pairs match value exactly, or null.
	 */
	public Variation findVariation(Variation value)
	{
		for (Variation v : variations)
			if (v.matchSelection(value))
				return v;
			
		return null;
	}
	
	/**
	 * Returns the first variation with this id, or null.
	 */
	public Variation findVariation(long id)
	{
		for (Variation v : variations)
			if (v.id == id)
				return v;
			
		return null;
	}
	
	/**
	 * Returns true as soon as any accessory in any group has linked set. Returns false when there
	 * are no groups or no accessories.
	 */
	public boolean hasLinkedAccessories()
	{
		for (OptionalAttributeGroup g : optionalGroups)
			if (g.attributes != null && g.attributes.size() > 0)
				for (OptionalAttribute a : g.attributes)
					if (a.linked)
						return true;
		
		return false;
	}
	
	/**
	 * Mirrors hasLinkedAccessories: returns true as soon as any accessory is not linked.
	 */
	public boolean hasUnlinkedAccessories()
	{
		for (OptionalAttributeGroup g : optionalGroups)
			if (g.attributes != null && g.attributes.size() > 0)
				for (OptionalAttribute a : g.attributes)
					if (!a.linked)
						return true;
		
		return false;
	}
	
	/**
	 * Builds a one-line summary: the quoted name, then ", <group name> <value name>(<price> lei)"
	 * for each selected required value and each selected accessory. For example: "Pizza", Size
	 * Large(0.0 lei), Drinks Cola(5.0 lei).
	 */
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		
		buf.append("\"");
		buf.append(name);
		buf.append("\"");
		
		for (RequiredAttributeGroup g : requiredGroups)
			for (RequiredAttribute a : g.requiredAttributes)
				if (a.selected)
				{
					buf.append(", ");
					buf.append(g.name);
					buf.append(" ");
					buf.append(a.name);
					buf.append("(");
					buf.append(a.price);
					buf.append(" lei)");
				}

                
		for (OptionalAttributeGroup g : optionalGroups)
			for (OptionalAttribute a : g.attributes)
				if (a.selected)
				{
					buf.append(", ");
					buf.append(g.name);
					buf.append(" ");
					buf.append(a.name);
					buf.append("(");
					buf.append(a.price);
					buf.append(" lei)");
				}
		
		return buf.toString();
	}
}
