/*
 * Holds one delivery address as public fields and copies it to and from the database entity that
 * has the same simple name. toGD writes the fields into a database entity, the constructor that
 * takes one reads them back, and toString formats them for display. Being Serializable lets an
 * address be put into an Intent extra, as the address list does when it opens the editor.
 */
package ro.cyrodex.food24.entities.addresses;

import java.io.Serializable;

public class Address implements Serializable {

	public static final long serialVersionUID = 1L;
	
	public Long id;
	public String name;
	public boolean selected;
	public String phone;
	public Boolean isDefault;
	public String street;
	public String number;
	public String block;
	public String entrance;
	public String floor;
	public String apartment;
	public String instructions;
	public String city;
	public String county;
	public String interior = "";
	public double latitude;
	public double longitude;
	public String location;
	public boolean hasLocation;
	public String updated;
	public Long order;
	
	/**
	 * Creates a new database entity and fills it through the overload below.
	 */
	public ro.cyrodex.food24.db.entities.Address toGD(){
		ro.cyrodex.food24.db.entities.Address addressDB = new ro.cyrodex.food24.db.entities.Address();
		return toGD(addressDB);
	}	
	/**
	 * Overwrites the fields of the given entity and returns that same instance. Only the fields
	 * set here are carried over; selected, location, hasLocation, order, county and interior are
	 * not stored.
	 */
	public ro.cyrodex.food24.db.entities.Address toGD(ro.cyrodex.food24.db.entities.Address addressDB){
		addressDB.setId(id);
		addressDB.setName(name);
		addressDB.setPhone(phone);
		addressDB.setIsDefault(isDefault);
		addressDB.setCity(city);
		addressDB.setStreetName(street);
		addressDB.setStreetNumber(number);
		addressDB.setBuilding(block);
		addressDB.setEntrance(entrance);
		addressDB.setFloor(floor);
		addressDB.setApartment(apartment);
		addressDB.setInfo(instructions);
		addressDB.setLatitude(latitude);
		addressDB.setLongitude(longitude);
		addressDB.setUpdated(updated);
		return addressDB;
	}

	public Address(){		
	}
	/**
	 * Reverses toGD, so any field the entity does not carry keeps its default: interior stays
	 * empty and hasLocation stays false.
	 */
	public Address(ro.cyrodex.food24.db.entities.Address addressDB){
		this.id = addressDB.getId();
		this.name = addressDB.getName();
		this.phone = addressDB.getPhone();
		this.isDefault = addressDB.getIsDefault();
		this.city = addressDB.getCity();
		this.street = addressDB.getStreetName();
		this.number = addressDB.getStreetNumber();
		this.block = addressDB.getBuilding();
		this.entrance = addressDB.getEntrance();
		this.floor = addressDB.getFloor();
		this.apartment = addressDB.getApartment();
		this.instructions = addressDB.getInfo();
		this.latitude = addressDB.getLatitude();
		this.longitude = addressDB.getLongitude();
		this.updated = addressDB.getUpdated();
	}

	@Override
	public String toString(){
		// With name Home, coordinates 44.4 and 26.1, number 5, street Main, block A, apartment 3,
		// entrance 1, floor 2 and city X, this gives "[Home] (44.4,26.1): 5 Main, bld.A, ap.3,
		// sc.1, et.2, X". A null field prints as "null".
		return "[" + name + "] (" + latitude + "," + longitude + "): " + number + " " + street +
						", bld." + block + ", ap." + apartment +
						", sc." + entrance + ", et." + floor +
						", " + city;
	}
	
}
