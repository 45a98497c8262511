/*
 * Looks up the hardware address for an IPv4 address by reading the kernel ARP cache at
 * /proc/net/arp, through one process-wide instance. createInst must run once before getInst, and
 * freeInstIf may follow to release it. Each getMacByIp call opens the file again and reads it row
 * by row. parseLine splits each row into columns, and the scan stops at the first row whose first
 * column equals the given address.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.arp;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class ArpTable
{
    /**
     * Only createInst sets this; freeInstIf clears it, after which haveInst is false and getInst
     * fails its check.
     */
    private static ArpTable mInst = null;   //for singleton
    private static final String ARP_PATH = "/proc/net/arp";


    public static void createInst()
    {
        AssertEx.logic(mInst == null);      //can not create twice
        mInst = new ArpTable();
    }
    public static void freeInstIf()
    {
        if(mInst != null)
        {
            ArpTable insttmp = mInst;
            // The static reference is cleared before closeObj runs, so nothing can reach the
            // instance while it is being closed.
            mInst = null;
            insttmp.closeObj();
        }
    }
    public static ArpTable getInst()
    {
        AssertEx.logic(mInst != null);      //must create first
        return mInst;
    }
    public static boolean haveInst()
    {
        return (mInst != null);
    }

    private String tag()
    {
        return LogEx.tag(this);
    }

    private ArpTable()
    {

    }

    private void closeObj()
    {

    }

    /**
     * Returns the MAC column of the first matching row, or an empty string when no row matches or
     * the file cannot be read.
     */
    public String getMacByIp(String ip)
    {
        AssertEx.logic(StrUtil.isValidStr(ip));

        BufferedReader reader = null;
        String mac = "";
        try
        {
            reader = new BufferedReader(new FileReader(ARP_PATH));
            String line = reader.readLine();    //skip title
            while(true)
            {
                line = reader.readLine();
                // A row that StrUtil.isValidStr rejects ends the scan, as does the end of the
                // file.
                if(!StrUtil.isValidStr(line))
                {
                    break;
                }
                ArpItem item = parseLine(line);
                if(item != null && item.ip.equals(ip))
                {
                    mac = item.mac;
                }
                // Stops as soon as a non-empty MAC has been taken from a matching row, so later
                // rows are never read.
                if(StrUtil.isValidStr(mac))
                {
                    break;
                }
            }
        }
        catch(FileNotFoundException e)
        {
            LogEx.e(tag(), "" + e.toString());
        }
        catch (IOException e)
        {
            LogEx.e(tag(), "" + e.toString());
        }
        // The reader is closed on both the success path and the exception paths, since neither
        // catch block returns early.
        if(reader != null)
        {
            try
            {
                reader.close();
            } catch (IOException e)
            {
                LogEx.e(tag(), "close failed: " + e.toString());
            }
        }

        return mac;
    }

    private class ArpItem
    {
        String ip;
        String mac;

        public String toString()
        {
            return "[" + ip + ";" + mac + "]";
        }
    }

    private ArpItem parseLine(String line)
    {
        ArpItem item = null;
        String[] items = line.split("\\s+");
        // Rows with fewer than six fields give null, which the caller skips.
        if(items.length >= 6)
        {
            item = new ArpItem();
            {
                item.ip = items[0];
                item.mac = items[3];
            }
        }
        return item;
    }

}
