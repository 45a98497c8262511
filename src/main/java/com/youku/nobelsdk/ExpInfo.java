/*
 * Parses one experiment rule, given as positional text fields, into an experiment with named
 * buckets, and decides which bucket a device id falls into. parse reads each field by index and
 * uses empty text for any field that is missing. Bucket names, ranges and white lists are paired
 * by their index in their comma lists. A bucket matches when the id is on its white list, or when
 * the hash of the id joined to the experiment id falls inside one of its inclusive ranges. The
 * first matching bucket in list order wins.
 */
package com.youku.nobelsdk;

import android.text.TextUtils;

import com.youku.nobelsdk.util.NobelUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExpInfo implements Serializable {
    public String expId;
    public String expStatus;
    public String ruleId;
    /**
     * Stays -1 when field 3 is missing or not an integer, because Integer.valueOf then throws and
     * the error is only printed.
     */
    public int ruleRate = -1;
    public List<Bucket> bucketInfoList = new ArrayList<>(5);
    public String hashType;
    public String spmAB;
    public String type;
    public String tag;

    /**
     * Field positions are 0 id, 1 status, 2 rule id, 3 rate, 4 bucket names, 5 ranges, 6 hash
     * type, 7 spmAB, 8 type, 9 tag and 10 white lists. Fields 4, 5 and 10 are comma lists that are
     * aligned by index.
     */
    public static ExpInfo parse(List<String> arrays) {
        ExpInfo expInfo = new ExpInfo();
        expInfo.expId = getValue(arrays, 0);
        expInfo.expStatus = getValue(arrays, 1);
        expInfo.ruleId = getValue(arrays, 2);
        try {
            expInfo.ruleRate = Integer.valueOf(getValue(arrays, 3));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        List<String> bucketNames = NobelUtil.split(getValue(arrays, 4), ",");
        List<String> ranges = NobelUtil.split(getValue(arrays, 5), ",");
        List<String> whiteList = NobelUtil.split(getValue(arrays, 10), ",");
        // A name with no range at the same index is dropped, and a missing white list entry
        // becomes empty. For example, names "a,b,c" with ranges "0-499,500-999" give two buckets,
        // and c is lost.
        for (int i = 0; i < bucketNames.size(); i++) {
            if (i < ranges.size())
                expInfo.bucketInfoList.add(new Bucket(bucketNames.get(i), ranges.get(i), i < whiteList.size() ? whiteList.get(i) : ""));
        }
        expInfo.hashType = getValue(arrays, 6);
        expInfo.spmAB = getValue(arrays, 7);
        expInfo.type = getValue(arrays, 8);
        expInfo.tag = getValue(arrays, 9);
        return expInfo;
    }

    /**
     * Buckets are checked only when status is "1", in any case. A hash range hit counts as well as
     * a white list entry. Returns the first matching bucket name, or empty text.
     */
    public String hitWhiteListExp(String utdid) {
        if("1".equalsIgnoreCase(expStatus)) {
            for (Bucket bucket : bucketInfoList) {
                if (bucket.matches(utdid, expId)) {
                    return bucket.bucketName;
                }
            }
        }
        return "";
    }


    private static class Bucket implements Serializable {
        public String bucketName;
        public List<BucketRange> ranges = new ArrayList<>();
        public List<String> whiteList = new ArrayList<>();

        public Bucket(String name, String rangeStr, String whiteStr) {
            this.bucketName = name;
            // Ranges are '#'-separated, so "0-99#500-599" yields two ranges.
            List<String> stringRangeList = NobelUtil.split(rangeStr, "#");
            for (String stringRange : stringRangeList) {
                ranges.add(new BucketRange(stringRange));
            }

            if (!TextUtils.isEmpty(whiteStr)) {
                whiteList.addAll(NobelUtil.split(whiteStr, "#"));
            }
        }

        public boolean matches(String utdid, String expId) {
            if (whiteList.contains(utdid)) {
                return true;
            }
            // The experiment id is part of the hash input, so one device can land in different
            // buckets of different experiments. Both bounds are inclusive.
            int hash = NobelUtil.hash(utdid + "_" + expId);
            for (BucketRange range : ranges) {
                if (hash >= range.min && hash <= range.max) {
                    return true;
                }
            }
            return false;
        }
    }

    private static class BucketRange implements Serializable {
        /**
         * A missing or non-numeric bound stays -1. A single number such as "5" sets only min. If
         * min fails to parse, max is not read, because the exception leaves the try block.
         */
        public int min = -1, max = -1;

        public BucketRange(String rangeStr) {
            List<String> ranges = NobelUtil.split(rangeStr, "-");
            try {
                if (ranges.size() > 0)
                    min = Integer.valueOf(ranges.get(0));
                if (ranges.size() > 1)
                    max = Integer.valueOf(ranges.get(1));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An index past the end gives empty text instead of an exception, so short rules parse with
     * blank fields.
     */
    private static String getValue(List<String> list, int index) {
        return index < list.size() ? list.get(index) : "";
    }

    /**
     * Unlike hitWhiteListExp, this ignores expStatus. On the first matching bucket it records
     * expId to bucket name in the given map and returns "expId:bucketName", for example "123:b".
     * When no bucket matches it returns empty text and leaves the map untouched.
     */
    public String getCurExpInfo(String utdid, Map<String, String> bucketMap) {
        for (Bucket bucket : bucketInfoList) {
            if (bucket.matches(utdid, expId)) {
                bucketMap.put(expId, bucket.bucketName);
                return expId + ":" + bucket.bucketName;
            }
        }
        return "";
    }
}
