/*
 * Queries the Bing Maps service for addresses in the background and reports success or failure to
 * the listener under the tag "bing".
 */
package ro.cyrodex.food24.tasks;

import android.os.AsyncTask;

import ro.cyrodex.food24.common.Const;
import ro.cyrodex.io.HttpRequest;

public class BingGeocodingTask extends AsyncTask<String, Void, String> {
	private static String KEY = "YOUR_BING_MAPS_KEY";

	TaskListener task;

	public BingGeocodingTask(TaskListener task) {
		this.task = task;
	}

	@Override
	protected String doInBackground(String... params) {
		// With fewer than two values the task returns null, which the callback reports as "err".
		if (params.length < 2)
			return null;

		// The two values are joined by a comma at the end of the path, and the reply is requested
		// as JSON limited to Address entities.
		HttpRequest request = new HttpRequest(Const.BING_BASE_URL + params[0] + "," + params[1], "GET");
		request.addParameter("o", "json");
		request.addParameter("includeEntityTypes", "Address");
		request.addParameter("key", KEY);
		request.send();
		return request.getResponseAsString();
	}

	protected void onProgressUpdate(Integer... values) {
	}

	@Override
	protected void onPostExecute(String jsonString) {
		// A null reply becomes status "err" with a fixed message; otherwise the status is "ok",
		// followed by the body.
		task.taskCompleted("bing", (jsonString != null) ? "ok" : "err", (jsonString != null) ? jsonString : "Error contacting the server");
	}
}
