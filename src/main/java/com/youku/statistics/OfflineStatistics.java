package com.youku.statistics;

import java.util.ArrayList;

public class OfflineStatistics
{
	// send the video play statistics saved locally
	public void sendVV()
	{
		// read() empties the file; each task that fails appends its URL again.
		ArrayList<String> urls = StatisticsDataManager.read();
		if (urls != null && !urls.isEmpty())
		{
			for (String url : urls)
			{
				StatisticsTask vvTask = new StatisticsTask(url);
				vvTask.execute();
			}
		}
	}
}
