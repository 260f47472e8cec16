/*
 * Posts a new account's details to the register endpoint in the background and passes the raw
 * reply to the listener under "register".
 */
package ro.cyrodex.food24.tasks;

import android.os.AsyncTask;

import ro.cyrodex.food24.common.Const;
import ro.cyrodex.io.HttpRequest;

public class RegisterTask extends AsyncTask<String, Void, String> {
	TaskListener task;

	public RegisterTask(TaskListener task) {
		this.task = task;
	}

	@Override
	protected String doInBackground(String... params) {
		HttpRequest request = new HttpRequest(Const.SERVER_BASE_URL + "register/", "POST");
		// Up to five positional values are sent in the order email, password, phone, first name,
		// family name. Trailing values may be left off, but because the values are positional, a
		// middle one cannot be skipped without shifting the rest.
		if (params.length > 0)
			request.addParameter("email", params[0]);
		if (params.length > 1)
			request.addParameter("password", params[1]);
		if (params.length > 2)
			request.addParameter("phone", params[2]);
		if (params.length > 3)
			request.addParameter("firstName", params[3]);
		if (params.length > 4)
			request.addParameter("familyName", params[4]);
		request.send();
		return request.getResponseAsString();
	}

	protected void onProgressUpdate(Integer... values) {
	}

	@Override
	protected void onPostExecute(String jsonString) {
		task.taskCompleted("register", jsonString);
	}
}
