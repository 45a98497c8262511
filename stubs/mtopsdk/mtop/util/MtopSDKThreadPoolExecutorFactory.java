// Stand-in for the mtop gateway SDK: requests are answered in-process by the content stand-in (com.youku.pad.stub.content).
package mtopsdk.mtop.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

public class MtopSDKThreadPoolExecutorFactory {
    private static final ExecutorService REQUESTS = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "mtop-request");
            t.setDaemon(true);
            return t;
        }
    });

    public static Future<?> submitRequestTask(Runnable task) {
        return REQUESTS.submit(task);
    }
}
