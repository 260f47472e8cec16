/*
 * Gives street suggestions for an autocomplete field by geocoding the text typed so far. The
 * filter adds a fixed city name to the text, sends a GET request to the geocode URL, and cuts each
 * result's formatted_address down to the part before its first comma. publishResults then swaps
 * the new list in and notifies the view. getCount and getItem read that list.
 */
package ro.cyrodex.food24.entities.addresses;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import ro.cyrodex.food24.common.Const;
import ro.cyrodex.utils.JSON;

/**
 * Suggestions live in resultList, not in ArrayAdapter's own storage, which is why getCount and
 * getItem are overridden. The filter replaces it only on the UI thread.
 */
public class AutoCompleteListAdapter extends ArrayAdapter<String> implements Filterable {
    private ArrayList<String> resultList;
    Context context;

    public AutoCompleteListAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        this.context = context;
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public String getItem(int index) {
        return resultList.get(index);
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on every call. Android runs performFiltering on a worker thread
        // and publishResults on the UI thread.
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                if (constraint != null) {

                    // The fixed suffix limits geocoding to one city; for example, typing Victoriei
                    // sends "Victoriei, Bucuresti".
                    String location = constraint.toString()+", Bucuresti";
                    String urlStr;
                    try {
                        // Encoding turns that example into Victoriei%2C+Bucuresti. The fallback
                        // only replaces spaces with plus signs.
                        urlStr = URLEncoder.encode(location, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        urlStr = location.replace(" ", "+");
                    }
                    HttpGet url = new HttpGet(Const.GEOCODE_BASE_URL + "?address="+urlStr+"&sensor=true");
                    HttpClient client = new DefaultHttpClient();
                    HttpResponse response;
                    String responseStr = "";

                      // Network errors are swallowed and leave responseStr as an empty string.
                      try {
                          response = client.execute(url);
                          HttpEntity entity = response.getEntity();
                          if (entity != null) responseStr = EntityUtils.toString(entity, "UTF-8");
                      } catch (ClientProtocolException e) {}
                      catch(IOException ie) {}
                    // The client is shut down here because a new one is created for each filtering
                    // call.
                    client.getConnectionManager().shutdown();

                    // filled here, on the filter's thread; publishResults hands it to the list
                    ArrayList<String> suggestions = new ArrayList<String>();
                    JSONObject locationObject = new JSONObject();
                    JSONParser parser = new JSONParser();
                    try {
                        locationObject = (JSONObject) parser.parse(responseStr);
                        JSONArray results = (JSONArray) locationObject.get("results");
                        for(Object result : results){
                        	JSONObject r = (JSONObject) result;
                        	String addr = JSON.getString(r, "formatted_address");
                        	// Only a comma after the first character counts. "Calea Victoriei,
                        	// Bucuresti, Romania" becomes "Calea Victoriei", while text with no
                        	// comma, or with a comma at index 0, is kept whole.
                        	if (addr.indexOf(',') > 0)
                        		addr = addr.substring(0, addr.indexOf(','));
                            suggestions.add( addr );
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Assign the data to the FilterResults
                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();
                }
                // A null constraint returns empty results with a count of zero.
                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // on the UI thread, which reads the list
                if (results != null && results.values != null) {
                    resultList = (ArrayList<String>) results.values;
                }
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                }
                else {
                    notifyDataSetInvalidated();
                }
            }};
        return filter;
    }
}
