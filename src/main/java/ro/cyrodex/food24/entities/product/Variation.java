/*
 * A purchasable variant defined by its attribute/value pairs, compared against a selection built
 * by Product.getSelectedVariation.
 */
package ro.cyrodex.food24.entities.product;

import java.util.Vector;

public class Variation
{
	public long id = 0;
	public String name = "";
	public double price = 0.0;
	public double basePrice = 0.0;
	public double weight = 0.0;
	public String updated = "";
	public boolean selected = false;
	
	public Vector<VariationAttribute> attributes = new Vector<>();
	
	public Variation()
	{
		
	}
	
	/**
	 * Copies each attribute pair, so changing the copy's pairs leaves the source unchanged.
	 * selected is not copied and stays false.
	 */
	public Variation(Variation v)
	{
		id = v.id;
		name = v.name;
		price = v.price;
		basePrice = v.basePrice;
		weight = v.weight;
		updated = v.updated;
		
		for (VariationAttribute av : v.attributes)
			attributes.add(new VariationAttribute(av));
	}
	
	/**
	 * Updates the first pair with this attribute id, or else appends a new pair. Building only
	 * through this method therefore keeps one pair per attribute.
	 */
	public void setAttributeValue(long attributeId, long valueId)
	{
		// Find the attribute then update its value
		for (VariationAttribute av : attributes)
			if (av.attributeId == attributeId)
			{
				av.valueId = valueId;
				return;
			}
		
		// If not found, add it 
		VariationAttribute av = new VariationAttribute();
		av.attributeId = attributeId;
		av.valueId = valueId;
		attributes.add(av);
	}
	
	public boolean hasValueForAttribute(long attributeId, long valueId)
	{
		for (VariationAttribute av : attributes)
			if (av.attributeId == attributeId && av.valueId == valueId)
				return true;
		
		return false;
	}
	
	/**
	 * Returns 0 when the attribute is absent, so callers such as matchSelection see an absent
	 * attribute and a value id of 0 as the same.
	 */
	public long getValueForAttribute(long attributeId)
	{
		for (VariationAttribute av : attributes)
			if (av.attributeId == attributeId)
				return av.valueId;
		
		return 0;
	}
	
	/**
	 * True when every attribute value matches and both have the same number of attributes.
	 */
	public boolean matchSelection(Variation v)
	{
		// Each own pair must match v's value, with an absent attribute counting as 0, and then the
		// sizes must be equal. For example, {1=5,2=7} against {1=5}: attribute 2 gives 0, not 7,
		// so the result is false.
		for (VariationAttribute av : attributes)
			if (av.valueId != v.getValueForAttribute(av.attributeId))
				return false;

		return (attributes.size() == v.attributes.size());
	}
	
	/**
	 * Produces output such as [3|Large:25.0(v),1=5,2=7], where v marks a selected variation and x
	 * an unselected one.
	 */
	public String toString()
	{
		StringBuilder str = new StringBuilder();
		
		str.append("[");
		str.append(id);
		str.append("|");
		str.append(name);
		str.append(":");
		str.append(price);
		str.append("(");
		str.append(selected ? "v" : "x");
		str.append(")");
		
		for (VariationAttribute av : attributes)
		{
			str.append(",");
			str.append(av.attributeId);
			str.append("=");
			str.append(av.valueId);
		}
		
		str.append("]");
		
		return str.toString();
	}
}
