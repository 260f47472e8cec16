/*
 * Posts the device id and token to the device endpoint in the background. It reports "ok" with the
 * reply, or "err" with a message, to the listener under "device".
 */
package ro.cyrodex.food24.tasks;

import android.os.AsyncTask;

import ro.cyrodex.food24.common.Const;
import ro.cyrodex.io.HttpRequest;

public class DeviceTask extends AsyncTask<String, Void, String> {
	TaskListener task;

	public DeviceTask(TaskListener task) {
		this.task = task;
	}

	@Override
	protected String doInBackground(String... params) {
		HttpRequest request = new HttpRequest(Const.SERVER_BASE_URL + "device/", "POST");
		// The values are positional and optional; absent ones are left out of the request.
		if (params.length > 0)
			request.addParameter("deviceId", params[0]);
		if (params.length > 1)
			request.addParameter("token", params[1]);
		request.send();
		return request.getResponseAsString();
	}

	protected void onProgressUpdate(Integer... values) {
	}

	@Override
	protected void onPostExecute(String jsonString) {
		// A null reply is treated as a failed request.
		task.taskCompleted("device", jsonString != null ? "ok" : "err", jsonString != null ? jsonString : "Error contacting the server");
	}
}
