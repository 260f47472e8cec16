/*
 * One selectable value within a required group, with references to the radio button and price
 * label that display it.
 */
package ro.cyrodex.food24.entities.product;

import android.widget.TextView;

import ro.cyrodex.food24.controls.TXRadioButton;

public class RequiredAttribute
{
	public long id = 0;
	public String name = "";
	public double price = 0;
	public boolean selected = false;
        
        public TXRadioButton attributeUIName;
        public TextView attributeUIPrice;
	
	public RequiredAttribute()
	{
	}
	
	public RequiredAttribute(String n, double p)
	{
		name = n;
		price = p;
		selected = false;
	}
	
	/**
	 * Copies only the data fields; the UI references in the copy stay null.
	 */
	public RequiredAttribute(RequiredAttribute a)
	{
		id = a.id;
		name = a.name;
		price = a.price;
		selected = a.selected;
	}
}
