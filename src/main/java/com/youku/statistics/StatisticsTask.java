/*
 * Sends one statistics URL as a POST on an AsyncTask worker thread and reads only the response
 * code. When retry is enabled, a non-200 response, an IOException or any other exception appends
 * the URL to the local file through StatisticsDataManager.write, so a later read can send it
 * again. A malformed URL is only logged.
 */
package com.youku.statistics;

import android.os.AsyncTask;
import android.os.Build;

import com.youku.phone.Youku;
import com.youku.util.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * use StatisticsTask to send statistics data to the server(in the subthread
 * from threadpool)
 * 
 */
public class StatisticsTask extends AsyncTask<Void, Void, Void>
{
	private String mUrl;
	/**
	 * Only the two-argument constructor can turn this off.
	 */
	private boolean mIsFailRetry = true; // is need write local when task fail

	public StatisticsTask(String url, boolean isFailRetry)
	{
		mIsFailRetry = isFailRetry;
		mUrl = url;
	}

	public StatisticsTask(String url)
	{
		mUrl = url;
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		boolean isNeedRetry = false;
		HttpURLConnection urlConnection = null;

		try
		{
			disableConnectionReuseIfNecessary();
			URL url = new URL(mUrl);
			urlConnection = (HttpURLConnection) url
					.openConnection();
			urlConnection.setRequestMethod("POST");
			urlConnection.setConnectTimeout(15000);
			urlConnection.setRequestProperty("User-Agent",
					Youku.User_Agent);
			urlConnection.connect();
			int responseCode = urlConnection.getResponseCode();

			// For example, a 204 or 302 response counts as a failure and is saved for resending.
			if (mIsFailRetry && responseCode != 200)
			{
				isNeedRetry = true;
			}
		}
		catch (MalformedURLException e)
		{
			// Not saved, since the same string would fail again on every resend.
			Logger.e("Youku", "StatisticsTask#doInBackground()", e);
		}
		catch (IOException e)
		{
			if (mIsFailRetry)
			{
				isNeedRetry = true;
			}
			Logger.e("Youku", "StatisticsTask#doInBackground()", e);
		}
		catch (Exception e)
		{
			if (mIsFailRetry)
			{
				isNeedRetry = true;
			}
			Logger.e("Youku", "StatisticsTask#doInBackground()", e);
		}
		finally
		{
			// Runs on every path, so the connection is released even after a failure.
			if (urlConnection != null)
				urlConnection.disconnect();
		}

		if (isNeedRetry)
		{
			StatisticsDataManager.write(mUrl);
		}

		return null;
	}

	/**
	 * disable HTTP connection reuse before Froyo
	 */
	private void disableConnectionReuseIfNecessary()
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
		{
			// This system property applies process-wide, to every later connection.
			System.setProperty("http.keepAlive", "false");
		}
	}
}
