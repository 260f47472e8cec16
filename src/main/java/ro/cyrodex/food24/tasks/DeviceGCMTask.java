/*
 * Posts a notification-service action for this device in the background; it has no listener, and
 * its reply is dropped.
 */
package ro.cyrodex.food24.tasks;

import android.os.AsyncTask;

import ro.cyrodex.food24.common.Const;
import ro.cyrodex.io.HttpRequest;

public class DeviceGCMTask extends AsyncTask<String, Void, String> {
	@Override
	protected String doInBackground(String... params) {
		HttpRequest request = new HttpRequest(Const.SERVER_BASE_URL + "services/notifications/", "POST");
		// Both values are optional and positional, action first and then serviceId; missing ones
		// are not sent.
		if (params.length > 0)
			request.addParameter("action", params[0]);
		if (params.length > 1)
			request.addParameter("serviceId", params[1]);
		request.send();
		return request.getResponseAsString();
	}

	protected void onProgressUpdate(Integer... values) {
	}

	@Override
	protected void onPostExecute(String jsonString) {
	}
}
