// Stand-in for the mtop gateway SDK: requests are answered in-process by the content stand-in (com.youku.pad.stub.content).
package mtopsdk.mtop.global;

/** Server time: the stand-in runs on this machine, so no correction applies. */
public class SDKUtils {
    public static long getCorrectionTime() {
        return getCorrectionTimeMillis() / 1000;
    }

    public static long getCorrectionTimeMillis() {
        return System.currentTimeMillis();
    }
}
