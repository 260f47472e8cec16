/*
 * Sends a GET to the logout endpoint in the background and passes the raw reply to the listener
 * under "logout"; execute arguments are ignored.
 */
package ro.cyrodex.food24.tasks;

import android.os.AsyncTask;

import ro.cyrodex.food24.common.Const;
import ro.cyrodex.io.HttpRequest;

public class LogoutTask extends AsyncTask<String, Void, String> {
	TaskListener task;

	public LogoutTask(TaskListener task) {
		this.task = task;
	}

	@Override
	protected String doInBackground(String... params) {
		HttpRequest request = new HttpRequest(Const.SERVER_BASE_URL + "logout/", "GET");
		request.send();
		return request.getResponseAsString();
	}

	protected void onProgressUpdate(Integer... values) {
	}

	@Override
	protected void onPostExecute(String jsonString) {
		task.taskCompleted("logout", jsonString);
	}
}
