/*
 * Fetches one product by id in the background and passes the reply to the listener under
 * "product".
 */
package ro.cyrodex.food24.tasks;

import android.os.AsyncTask;

import ro.cyrodex.food24.common.Const;
import ro.cyrodex.io.HttpRequest;

public class ProductTask extends AsyncTask<Long, Void, String> {
	long productId = 0L;
	TaskListener task;

	public ProductTask(TaskListener task) {
		this.task = task;
	}

	@Override
	protected String doInBackground(Long... params) {
		HttpRequest request = new HttpRequest(Const.SERVER_BASE_URL + "product/?id=" + params[0], "GET");
		productId = params[0];
		// When send reports failure, the listener gets null instead of a body.
		if (request.send()) {
			return request.getResponseAsString();
		}
		return null;
	}

	protected void onProgressUpdate(Integer... values) {
	}

	@Override
	protected void onPostExecute(String jsonString) {
		task.taskCompleted("product", jsonString);
	}
}
