/*
 * Fetches restaurant data off the main thread by POSTing optional latitude and longitude to the
 * server's restaurants/ endpoint. It then hands the response body to the listener under the type
 * "restaurants"; the body is null unless a 200 response was received.
 */
package ro.cyrodex.food24.tasks;

import android.os.AsyncTask;

import ro.cyrodex.food24.common.Const;
import ro.cyrodex.io.HttpRequest;

public class RestaurantsTask extends AsyncTask<Double, Void, String> {
	TaskListener task;
	
	public RestaurantsTask(TaskListener task) {
		this.task = task;
	}

	@Override
	protected String doInBackground(Double... params) {
        
        HttpRequest request = new HttpRequest(Const.SERVER_BASE_URL+"restaurants/", HttpRequest.POST);
        // Parameters are positional, so a single value is sent as latitude only.
        if(params.length>0)
        	request.addParameter("latitude", params[0]);
        if(params.length>1)
        	request.addParameter("longitude", params[1]);
        request.send();

        return request.getResponseAsString();
	}
    
    protected void onProgressUpdate(Integer... progress) {
    }
    
    @Override
    protected void onPostExecute(String result) {
    	task.taskCompleted("restaurants", result);
    }
}
