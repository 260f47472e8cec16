/*
 * Fetches the products of one category in the background and returns them to the listener together
 * with the requested id, under "products".
 */
package ro.cyrodex.food24.tasks;

import android.os.AsyncTask;

import ro.cyrodex.food24.common.Const;
import ro.cyrodex.io.HttpRequest;

public class ProductsTask extends AsyncTask<String, Void, String> {
	String groupId = "";
	TaskListener task;

	public ProductsTask(TaskListener task) {
		this.task = task;
	}

	@Override
	protected String doInBackground(String... params) {
		HttpRequest request = new HttpRequest(Const.SERVER_BASE_URL + "category/?id=" + params[0], "GET");
		// The id is kept so the callback can pass it back ahead of the body, letting the listener
		// match replies to requests.
		groupId = params[0];
		request.send();
		return request.getResponseAsString();
	}

	protected void onProgressUpdate(Integer... values) {
	}

	@Override
	protected void onPostExecute(String jsonString) {
		task.taskCompleted("products", groupId, jsonString);
	}
}
