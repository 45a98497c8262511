/*
 * Runs an update check off the main thread. doInBackground POSTs to url, fills the given
 * TabBarActivity.UpData from the JSON reply and records a result code. onPostExecute then runs on
 * the main thread and sends that code as what to the handler passed to execute.
 */
package com.youku.pad;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

public class UpdataTask extends AsyncTask<Handler, Object, Handler> {
	
	public static final int TIMEOUT = 1803;
	public static final int FAIL = 1800;
	public static final int SUCCESS = 1801;
	private int message;
	
	public TabBarActivity.UpData updata;
	public String url;

	public UpdataTask(TabBarActivity.UpData updata, String url) {
		this.updata = updata; 
		this.url = url;
	}

	@Override
	protected Handler doInBackground(Handler... params) {
		connectAPI();
		return params[0];
	}
	
	@Override
	protected void onPostExecute(Handler result) {
		Message msg = Message.obtain();
		msg.what = message;
		result.sendMessage(msg);
		super.onPostExecute(result);
	}
	
	
	private void connectAPI() {
		try {
			URL _url = new URL(url);
			F.out("url:update=========" + _url+"======"+Profile.User_Agent);

			URLConnection conn = (URLConnection) _url.openConnection();
			// Connect and read limits of 20000 ms each; exceeding either throws an IOException,
			// which yields TIMEOUT.
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestProperty("User-Agent",Profile.User_Agent);
			httpConn.setRequestMethod("POST");
			httpConn.connect();
			
			int response_code = httpConn.getResponseCode();
			if(HttpURLConnection.HTTP_OK == response_code){
				
				
				String jsonString = F.convertStreamToString(httpConn
						.getInputStream());
				JSONObject jsonobj = new JSONObject(jsonString);
				updata.status = jsonobj.getString("status");
				// status is required: if it is missing, getString throws and the generic catch
				// reports FAIL. A missing type becomes "0" and other missing fields become empty
				// strings; guid is stored as uid.
				updata.type = !jsonobj.isNull("type") ? jsonobj.getString("type"): "0";
				updata.ver = !jsonobj.isNull("ver") ? jsonobj.getString("ver")	:"";
				updata.down = !jsonobj.isNull("down") ? jsonobj.getString("down") : "";
				updata.desc = !jsonobj.isNull("desc") ? jsonobj.getString("desc") : "";
				updata.uid = !jsonobj.isNull("guid") ? jsonobj.getString("guid") : "";
				message = SUCCESS;
			}else{
				message = FAIL;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			message = FAIL;
		}catch (IOException e){
			message = TIMEOUT;
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
			message = FAIL;
		}
	}	

}
