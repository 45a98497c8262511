// Stand-in for the mtop gateway SDK: requests are answered in-process by the content stand-in (com.youku.pad.stub.content).
package mtopsdk.common.util;

public class StringUtils {
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String concatStr2LowerCase(String a, String b) {
        return (String.valueOf(a) + String.valueOf(b)).toLowerCase();
    }
}
