/*
 * A named group of required values. selectedIndex starts at -1 here, while Product's database
 * constructor sets it to 0.
 */
package ro.cyrodex.food24.entities.product;

import java.util.Vector;

public class RequiredAttributeGroup
{
	public long id = 0;
	public String name = "";
        public int selectedIndex = -1;
	public Vector<RequiredAttribute> requiredAttributes = new Vector<>();
        
	public RequiredAttributeGroup()
	{
	}
	
	/**
	 * Adds the given values in argument order.
	 */
	public RequiredAttributeGroup(String n, RequiredAttribute... attributes)
	{
		name = n;
		for (int i = 0; i < attributes.length; i++)
		requiredAttributes.add(attributes[i]);
	}
}
