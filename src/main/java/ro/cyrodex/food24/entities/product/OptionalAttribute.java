/*
 * Holds one accessory offered with a product, filled by Product from either a database entity or
 * the "accessories" JSON array. It also carries a selected flag that records the user's choice.
 */
package ro.cyrodex.food24.entities.product;

public class OptionalAttribute
{
	public long id = 0;
	public long variationId = 0;
	public String name = "";
	public double price = 0;
	public double basePrice;
	public double weight = 0;
	public long order = 0;
	public long quantity = 0;
	public boolean linked;
	public String updated = "";
	/**
	 * User selection
	 */
	public boolean selected = false;
	
	public OptionalAttribute()
	{
                
	}
	
	/**
	 * Copies every field, including the selected flag. The strings are shared references, which is
	 * harmless because Java strings are immutable.
	 */
	public OptionalAttribute(OptionalAttribute oa)
	{
		id = oa.id;
		variationId = oa.variationId;
		name = oa.name;
		price = oa.price;
		basePrice = oa.basePrice;
		weight = oa.weight;
		order = oa.order;
		quantity = oa.quantity;
		linked = oa.linked;
		updated = oa.updated;
		selected = oa.selected;
	}
	
	/**
	 * Renders a bracketed key=value list for logging, for example
	 * [id=4,variationId=0,name=...,selected=false]. It leaves out basePrice and linked.
	 */
	public String toString()
	{
		StringBuffer strbuf = new StringBuffer();
		strbuf.append("[");
		strbuf.append("id="); strbuf.append(id); strbuf.append(",");
		strbuf.append("variationId="); strbuf.append(variationId); strbuf.append(",");		
		strbuf.append("name="); strbuf.append(name); strbuf.append(",");
		strbuf.append("price="); strbuf.append(price); strbuf.append(",");
		strbuf.append("weight="); strbuf.append(weight); strbuf.append(",");
		strbuf.append("order="); strbuf.append(order); strbuf.append(",");
		strbuf.append("quantity="); strbuf.append(quantity); strbuf.append(",");
		strbuf.append("updated="); strbuf.append(updated); strbuf.append(",");
		strbuf.append("selected="); strbuf.append(selected); 
		strbuf.append("]");
		return strbuf.toString();
	}
}
