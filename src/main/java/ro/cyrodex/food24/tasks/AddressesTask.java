/*
 * Fetches the address list with a GET in the background and passes the raw reply to the listener
 * under the tag "addresses".
 */
package ro.cyrodex.food24.tasks;

import android.os.AsyncTask;

import ro.cyrodex.food24.common.Const;
import ro.cyrodex.io.HttpRequest;

public class AddressesTask extends AsyncTask<Double, Void, String> {
	TaskListener task;

	public AddressesTask(TaskListener task) {
		this.task = task;
	}

	@Override
	protected String doInBackground(Double... params) {
		// Any Double values passed to execute are ignored; the request carries no parameters.
		HttpRequest request = new HttpRequest(Const.SERVER_BASE_URL + "addresses/", "GET");
		request.send();
		return request.getResponseAsString();
	}

	protected void onProgressUpdate(Integer... values) {
	}

	@Override
	protected void onPostExecute(String jsonString) {
		task.taskCompleted("addresses", jsonString);
	}
}
