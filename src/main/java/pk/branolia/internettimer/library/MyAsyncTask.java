/*
 * Runs one GET for a custom ad off the UI thread and hands the body back in onPostExecute. The
 * request type is kept in a field so the UI-thread callback can return it, letting one
 * AsyncResponse tell a banner reply from a dialog reply. delegate must be set before execute.
 */
package pk.branolia.internettimer.library;

import android.app.Activity;
import android.os.AsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Fetches a custom ad from the backend at Constants.baseURL in the background. Takes the screen
 * density name and the ad type ("banner" or "dialog"), and hands the JSON body and the type to
 * delegate on the UI thread; the body is "" when the request fails.
 */
public class MyAsyncTask extends AsyncTask<String, Void, String> {

	public AsyncResponse delegate = null;
	Activity activity;
	String type = "";

	public MyAsyncTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		// Stored before the request, so onPostExecute, which AsyncTask runs after doInBackground
		// returns, reports the type even when the request fails.
		type = params[1];
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet request = new HttpGet(Constants.baseURL + "ads/?density=" + params[0] + "&type=" + type
					+ "&package=" + activity.getPackageName() + "&source=" + Constants.source);
			HttpResponse response = httpclient.execute(request);
			// Any status but 200 yields "", the same as a thrown exception, so delegate cannot
			// tell an error reply from a network failure.
			if (response.getStatusLine().getStatusCode() != 200)
				return "";
			return EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		delegate.processFinish(result, type);
	}
}
