/*
 * Posts an email and password to the login endpoint in the background and hands the raw reply to
 * the listener under "login".
 */
package ro.cyrodex.food24.tasks;

import android.os.AsyncTask;

import ro.cyrodex.food24.common.Const;
import ro.cyrodex.io.HttpRequest;

public class LoginTask extends AsyncTask<String, Void, String> {
	TaskListener task;

	public LoginTask(TaskListener task) {
		this.task = task;
	}

	@Override
	protected String doInBackground(String... params) {
		HttpRequest request = new HttpRequest(Const.SERVER_BASE_URL + "login/", "POST");
		// The values are positional, email then password; missing ones are not sent.
		if (params.length > 0)
			request.addParameter("email", params[0]);
		if (params.length > 1)
			request.addParameter("password", params[1]);
		request.send();
		return request.getResponseAsString();
	}

	protected void onProgressUpdate(Integer... values) {
	}

	@Override
	protected void onPostExecute(String jsonString) {
		task.taskCompleted("login", jsonString);
	}
}
