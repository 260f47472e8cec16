/*
 * Plain holder: a heading and a list of attributes, both starting empty.
 */
package ro.cyrodex.food24.entities.product;

import java.util.Vector;

/**
 * Accessories offered with a product, under one heading.
 */
public class OptionalAttributeGroup
{
	public String name = "";
	public Vector<OptionalAttribute> attributes = new Vector<>();
}
