/*
 * Sends an address add, update or delete to the server in the background and hands the reply to
 * the listener on the UI thread. Execute it with the action string and then the Address. The
 * action is kept in a field so the callback can report which operation the reply belongs to.
 */
package ro.cyrodex.food24.tasks;

import android.os.AsyncTask;

import java.net.URLEncoder;

import ro.cyrodex.food24.common.Const;
import ro.cyrodex.food24.entities.addresses.Address;
import ro.cyrodex.io.HttpRequest;

public class AddressTask extends AsyncTask<Object, Void, String> {
	public static String ADD = "add";
	public static String UPDATE = "update";
	public static String DELETE = "delete";

	TaskListener task;
	String action;
	Address address;

	public AddressTask(TaskListener task) {
		this.task = task;
	}

	@Override
	protected String doInBackground(Object... params) {
		action = (String) params[0];
		address = (Address) params[1];
		// The action becomes a path segment, e.g. "update" posts to the base URL plus
		// "addresses/update/".
		HttpRequest request = new HttpRequest(Const.SERVER_BASE_URL + "addresses/" + params[0] + "/", "POST");
		// Update and delete name the target address by id; add sends no id.
		if (UPDATE.equals(action) || DELETE.equals(action)) {
			request.addParameter("addressId", address.id);
		}
		// Delete sends only the id, while add and update send the full address, with county,
		// default flag and order fixed to "1", "0" and "0".
		if (!DELETE.equals(action)) {
			request.addParameter("countyId", "1");
			request.addParameter("name", address.name);
			request.addParameter("latitude", address.latitude);
			request.addParameter("longitude", address.longitude);
			request.addParameter("isDefault", "0");
			request.addParameter("order", "0");
				request.addParameter("city", address.city);
				request.addParameter("street", address.street);
				request.addParameter("number", address.number);
				request.addParameter("block", address.block);
				request.addParameter("entrance", address.entrance);
				request.addParameter("floor", address.floor);
				request.addParameter("apartment", address.apartment);
				// Only the instructions text is URL-encoded here.
				request.addParameter("instructions", URLEncoder.encode(address.instructions));
		}
		request.send();
		return request.getResponseAsString();
	}

	protected void onProgressUpdate(Integer... values) {
	}

	@Override
	protected void onPostExecute(String jsonString) {
		// The listener receives the tag "address", then the action, then the raw reply.
		task.taskCompleted("address", action, jsonString);
	}
}
