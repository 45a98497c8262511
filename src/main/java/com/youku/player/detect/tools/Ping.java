/*
 * Runs the system ping binary through Command with a packet count, a payload size and an optional
 * TTL, then judges from the text output whether a reply came back. execute() times the command,
 * lowercases its output and sets the success flag. The getters return what the last execute() call
 * produced.
 */
package com.youku.player.detect.tools;

/**
 * Ping Tool
 */

public class Ping {

    private String host;
    private int count;
    private int mSize;
    private Command command;

    //execute result
    private boolean success;
    private long elapsedMillis;
    private String mResult;

    public Ping(String host) {
        this(4, 32, host);
    }

    public Ping(int count, int size, String host) {
        this.count = count;
        this.mSize = size;
        this.host = host;
        // Example: new Ping("h") runs "/system/bin/ping -c 4 -s 32 h".
        String[] params = new String[]{"/system/bin/ping", "-c", String.valueOf(this.count), "-s", String.valueOf(this.mSize), this.host};
        command = new Command(params);
    }

    /**
     * @param count 设置发包数
     * @param size  设置发包大小
     * @param host  远程主机ip地址或网址
     * @param ttl   设置本地数据包的生存时间(TTL)
     */
    public Ping(int count, int size, String host, int ttl) {
        this.count = count;
        this.mSize = size;
        this.host = host;
        // The extra "-t" argument limits the hop count, which TraceRoute uses to stop packets at a
        // chosen hop.
        String[] params = new String[]{"/system/bin/ping", "-c", String.valueOf(this.count), "-t", String.valueOf(ttl), "-s", String.valueOf(this.mSize), this.host};
        command = new Command(params);
    }

    public void execute() {

        mResult = runPing();

        // Reset before checking so that a repeated execute() cannot keep an earlier success.
        success = false;

        if (mResult != null && mResult.length() > 0) {
            mResult = mResult.toLowerCase();
            // Success requires "ttl" in the output, plus either no "100%" or an "exceed" message.
            // Example: "4 packets transmitted, 0 received, 100% packet loss" with no "exceed"
            // gives false.
            if ((!mResult.contains("100%") || mResult.contains("exceed")) && mResult.contains("ttl")) {
                success = true;
            }
        }

    }

    private String runPing() {
        String ret = null;
        long start = System.currentTimeMillis();
        ret = command.getOutput();
        elapsedMillis = System.currentTimeMillis() - start;
        return ret;
    }

    /**
     * Returns the lowercased output, or null when the command gave nothing.
     */
    public String getResult() {
        return mResult;
    }

    /**
     * @return whether the ping got a reply
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * @return Command elapsed time in milliseconds
     */
    public long getElapsedTime() {
        return elapsedMillis;
    }

}
