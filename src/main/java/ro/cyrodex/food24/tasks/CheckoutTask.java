/*
 * Posts the shopping cart to the checkout endpoint in the background and returns the raw reply to
 * the listener under "checkout".
 */
package ro.cyrodex.food24.tasks;

import android.os.AsyncTask;

import ro.cyrodex.food24.common.Const;
import ro.cyrodex.io.HttpRequest;

public class CheckoutTask extends AsyncTask<String, Void, String> {

	TaskListener task;

	public CheckoutTask(TaskListener task) {
		this.task = task;
	}

	@Override
	protected String doInBackground(String... params) {
		HttpRequest request = new HttpRequest(Const.SERVER_BASE_URL + "checkout/", "POST");
		// params[0] must already hold the cart as a string; it is sent unchanged.
		request.addParameter("shoppingCart", params[0]);
		request.send();
		return request.getResponseAsString();
	}

	protected void onProgressUpdate(Integer... values) {
	}

	@Override
	protected void onPostExecute(String jsonString) {
		task.taskCompleted("checkout", jsonString);
	}
}
