/*
 * Fetches a URL on a background thread, then on the UI thread parses the JSON reply for the
 * distance and duration text of the first leg of the first route, and hands both to a registered
 * callback. doInBackground downloads through downloadText, and onPostExecute parses through
 * extractLegValue. A download failure gives an empty string, which then fails parsing and reaches
 * the callback as two nulls. The callback must be set before the task finishes, or the result is
 * dropped.
 */
package com.brivemex.sdk.api.services.parking.asynctask;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoadDistanceAsyncTask extends AsyncTask<String, Void, String> {

  private RoadDistanceResponse callback = null;

  @Override
  protected String doInBackground(String... params) {

    String jsonResult;

    try {
      // Only the first parameter is used. Calling execute with no arguments makes params[0] throw,
      // and that exception is caught here and becomes an empty result.
      jsonResult = downloadText(params[0]);
    } catch (final Exception exception) {
      Log.e(RoadDistanceAsyncTask.class.getSimpleName(), "Background Task", exception);
      // An empty string is not valid JSON, so onPostExecute takes the JSONException branch and
      // reports nulls.
      jsonResult = "";
    }

    return jsonResult;
  }

  @Override
  protected void onPostExecute(String result) {
    super.onPostExecute(result);

    try {
      // The whole JSON is parsed twice, once per key. If either lookup fails, neither value is
      // posted and the catch block sends nulls instead.
      final String distance = extractLegValue(result, "distance");
      final String duration = extractLegValue(result, "duration");
      // With no callback set, the parsed values are discarded silently.
      if (callback != null) {
        callback.postResult(distance, duration);
      }
    } catch (JSONException jsonException) {
      Log.e(RoadDistanceAsyncTask.class.getSimpleName(), "Error while json parsing",
          jsonException);
      if (callback != null) {
        callback.postResult(null, null);
      }
    }
  }

  /**
   * Must be called before onPostExecute runs for the result to be delivered.
   */
  public void setRoadDistanceCallback(final RoadDistanceResponse roadDistanceCallback) {
    this.callback = roadDistanceCallback;
  }

  /**
   * Receives either both parsed strings or, on any parse failure, two nulls.
   */
  public interface RoadDistanceResponse {

    void postResult(String distance, String duration);
  }

  /**
   * Reads routes[0].legs[0].<key>.text.
   */
  private String extractLegValue(String result, String key) throws JSONException {
    // For example, for {"routes":[{"legs":[{"distance":{"text":"5 km"}}]}]} with key "distance"
    // this returns "5 km". A missing array, an empty array or a missing key throws JSONException.
    final JSONObject jsonObject = new JSONObject(result);
    final JSONArray routes = jsonObject.getJSONArray("routes");
    final JSONObject route = routes.getJSONObject(0);
    final JSONArray legs = route.getJSONArray("legs");
    final JSONObject leg = legs.getJSONObject(0);
    final JSONObject value = leg.getJSONObject(key);
    return value.getString("text");
  }

  private String downloadText(String address) throws IOException {

    // Stays empty unless a body is read, so a failure returns "" rather than null.
    String text = "";
    URL url;
    HttpURLConnection urlConnection = null;
    InputStream inputStream = null;
    try {
      url = new URL(address);
      urlConnection = (HttpURLConnection) url.openConnection();
      urlConnection.connect();
      inputStream = urlConnection.getInputStream();

      if (inputStream != null) {
        BufferedReader br = new BufferedReader(new InputStreamReader(
            inputStream));
        StringBuilder sb = new StringBuilder();
        // Lines are joined without their line breaks, which does not affect JSON parsing.
        String line = br.readLine();
        while (line != null) {
          sb.append(line);
          line = br.readLine();
        }
        text = sb.toString();
        br.close();
      }
    } catch (final Exception exception) {
      Log.e(RoadDistanceAsyncTask.class.getSimpleName(), "Exception while data retrieving",
          exception);
    } finally {
      // Runs on both the success and the failure path, so the stream and connection are released
      // either way.
      if (inputStream != null) {
        inputStream.close();
      }
      if (urlConnection != null) {
        urlConnection.disconnect();
      }
    }
    return text;
  }
}
