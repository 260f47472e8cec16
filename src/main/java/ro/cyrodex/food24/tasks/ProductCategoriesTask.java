/*
 * Fetches the product categories for one id in the background and passes the reply to the listener
 * under "categories".
 */
package ro.cyrodex.food24.tasks;

import android.os.AsyncTask;

import ro.cyrodex.food24.common.Const;
import ro.cyrodex.io.HttpRequest;

public class ProductCategoriesTask extends AsyncTask<Long, Void, String> {
	TaskListener task;

	public ProductCategoriesTask(TaskListener task) {
		this.task = task;
	}

	@Override
	protected String doInBackground(Long... params) {
		// params[0] is appended to the query string as is, e.g. 7 gives "categories/?id=7".
		HttpRequest request = new HttpRequest(Const.SERVER_BASE_URL + "categories/?id=" + params[0], "GET");
		request.send();
		return request.getResponseAsString();
	}

	protected void onProgressUpdate(Integer... values) {
	}

	@Override
	protected void onPostExecute(String jsonString) {
		task.taskCompleted("categories", jsonString);
	}
}
