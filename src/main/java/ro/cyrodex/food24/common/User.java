/*
 * Mutable profile record with empty-string and zero defaults; toString joins every field, password
 * included, into one bracketed line.
 */
package ro.cyrodex.food24.common;

public class User {
	public boolean isLogged = false;
	public long id = 0;
	public String token = "";
	public String email = "";
	public String phone = "";
	public String password = "";
	public String firstName = "";
	public String familyName = "";
	
	@Override
	public String toString() {
		return "[User id=" + this.id + ", token=" +  this.token + ", email=" + this.email + ", phone=" + this.phone + ", password=" + this.password +
				", firstname=" + this.firstName + ", familyname=" + this.familyName + "]";
	}
}
