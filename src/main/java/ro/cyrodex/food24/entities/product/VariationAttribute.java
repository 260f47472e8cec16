/*
 * One pair linking an attribute id to its chosen value id, used by Variation.
 */
package ro.cyrodex.food24.entities.product;

public class VariationAttribute
{
	public long attributeId = 0;
	public long valueId = 0;
	
	public VariationAttribute()
	{
		
	}
	
	public VariationAttribute(VariationAttribute av)
	{
		attributeId = av.attributeId;
		valueId = av.valueId;
	}
}
