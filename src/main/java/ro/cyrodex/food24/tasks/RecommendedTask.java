/*
 * Posts a position to the featured endpoint in the background and passes the reply to the listener
 * under "featured".
 */
package ro.cyrodex.food24.tasks;

import android.os.AsyncTask;

import ro.cyrodex.food24.common.Const;
import ro.cyrodex.io.HttpRequest;

public class RecommendedTask extends AsyncTask<Double, Void, String> {
	TaskListener task;

	public RecommendedTask(TaskListener task) {
		this.task = task;
	}

	@Override
	protected String doInBackground(Double... params) {
		HttpRequest request = new HttpRequest(Const.SERVER_BASE_URL + "featured/", "POST");
		// Latitude is params[0] and longitude is params[1]; either one, if missing, is left out of
		// the request.
		if (params.length > 0)
			request.addParameter("latitude", params[0]);
		if (params.length > 1)
			request.addParameter("longitude", params[1]);
		request.send();
		return request.getResponseAsString();
	}

	protected void onProgressUpdate(Integer... values) {
	}

	@Override
	protected void onPostExecute(String jsonString) {
		task.taskCompleted("featured", jsonString);
	}
}
