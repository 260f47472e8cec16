/*
 * Fetches one restaurant by id in the background and passes the reply to the listener under
 * "restaurant".
 */
package ro.cyrodex.food24.tasks;

import android.os.AsyncTask;

import ro.cyrodex.food24.common.Const;
import ro.cyrodex.io.HttpRequest;

public class RestaurantTask extends AsyncTask<Long, Void, String> {
	long restaurantId = 0L;
	TaskListener task;

	public RestaurantTask(TaskListener task) {
		this.task = task;
	}

	@Override
	protected String doInBackground(Long... params) {
		HttpRequest request = new HttpRequest(Const.SERVER_BASE_URL + "restaurant/?id=" + params[0], "GET");
		// The id is kept so the callback can return it, as a string, ahead of the body.
		restaurantId = params[0];
		request.send();
		return request.getResponseAsString();
	}

	protected void onProgressUpdate(Integer... values) {
	}

	@Override
	protected void onPostExecute(String jsonString) {
		task.taskCompleted("restaurant", String.valueOf(restaurantId), jsonString);
	}
}
