package com.youku.statistics;

import android.content.Context;

import com.youku.phone.Youku;
import com.youku.util.Logger;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * use StatisticsDataManager read or write statistic data to the local file
 * 
 */
public class StatisticsDataManager
{
	public static final String DATANAME = "vv_url";
	
	/**
	 * One record per line: readLine accepts CRLF as one terminator, so read() gets the URL back
	 * intact. Data holding a line break would come back as several records.
	 */
	private static final String sENTER = "\r\n";

	/**
	 * write the statictis data to the local file
	 * 
	 * @param data
	 *            the data need to write to the local file
	 * @return true: write data to local file successfully; false: write data
	 *         fail
	 */
	public static synchronized boolean write(String data)
	{
		boolean isWriteSuccess = false;
		try
		{
			// MODE_APPEND keeps records that are not sent yet; each call opens and closes the
			// file.
			FileOutputStream fos = Youku.context.openFileOutput(DATANAME,
					Context.MODE_APPEND);
			fos.write(data.getBytes());
			fos.write(sENTER.getBytes());
			fos.close();
			
			isWriteSuccess = true;
		}
		catch (FileNotFoundException e)
		{
			Logger.e("Youku", "StatisticsDataManager#write()", e);
		}
		catch (IOException e)
		{
			Logger.e("Youku", "StatisticsDataManager#write()", e);
		}
		catch (Exception e)
		{
			Logger.e("Youku", "StatisticsDataManager#write()", e);
		}
		
		// False on any exception, in which case the record may be partly written.
		return isWriteSuccess;
	}

	/**
	 * read the statistics data from the local file and delete the statistics
	 * from the local file
	 * 
	 * @return the statictis data array
	 */
	public static synchronized ArrayList<String> read()
	{
		ArrayList<String> datas = new ArrayList<String>();

		FileInputStream in;
		try
		{
			in = Youku.context.openFileInput(DATANAME);
			InputStreamReader reader = new InputStreamReader(in);
			BufferedReader bufferReader = new BufferedReader(reader);

			String line = null;
			while ((line = bufferReader.readLine()) != null)
			{
				datas.add(line);
			}

			bufferReader.close();
			reader.close();
			in.close();
			// The file is deleted only after the whole file was read; on an error it stays for the
			// next read.
			Youku.context.deleteFile(DATANAME);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// Callers get null rather than an empty list when nothing was stored.
		if (datas.isEmpty())
		{
			datas = null;
		}

		return datas;
	}
}
