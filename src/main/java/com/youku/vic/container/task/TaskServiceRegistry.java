/*
 * Holds a process-wide static list of scheduled executors so one call can stop them all: register
 * appends one, and shutDownAll shuts down each one still running and then empties the list.
 */
package com.youku.vic.container.task;

import com.taobao.tao.log.TLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Class used to be Registry for Task services;
 *
 */

public class TaskServiceRegistry {
    public static List<ScheduledExecutorService> services = new ArrayList<ScheduledExecutorService>();

    public static void register(ScheduledExecutorService service) {
        if (null != services) {
            services.add(service);
        }
    }

    //Shut down all registered services
    public static void shutDownAll() {
        TLog.logd("YoukuVICSDK", "YoukuVICSDK---shutDownAllService");
        if (null == services || services.size() <= 0) {
            return;
        }
        for (ScheduledExecutorService service : services) {
            if (!service.isShutdown()) {
                service.shutdown();
            }
        }
        // Clearing drops the references, so later calls only see executors registered after this
        // point.
        services.clear();
    }
}
