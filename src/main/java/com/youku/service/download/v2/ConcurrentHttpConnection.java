/*
 * Downloads one HTTP resource through several worker threads that each fetch byte ranges in
 * parallel, and presents them to the caller as a single in-order stream. The first connection only
 * reports status, headers and length. getContentLength splits that length into 2,097,152-byte
 * chunks, deals them round-robin into per-worker queues and starts the workers. getInputStream
 * then returns ProxyStream, which drains workers in chunk order. So headers must be set before
 * getContentLength, and getContentLength must be called before reading. Workers report failures
 * through the shared error field.
 */
package com.youku.service.download.v2;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

/**
 * Downloads a resource through several parallel range requests.
 *
 * @see {@link HttpURLConnection}
 *
 */
public class ConcurrentHttpConnection extends HttpURLConnection {
    private static final int CHUNK_SIZE = 256 * 8 * 1024;
    HttpConnector connector;
    HttpURLConnection connection;
    /**
     * Polling budget used by Worker.read while waiting for data; setReadTimeout stores it here and
     * does not pass it to any connection.
     */
    private int mReadTimeout = 20000; // socket read timeout for interrupting the waiting process.
    /**
     * Every request property is kept here so that workers can replay it on their own connections,
     * and so that getRangeOffset can find the starting offset.
     */
    private Map<String, String> mHeaders = new HashMap<>();
    Worker[] workers;
    /**
     * workers[i] consumes only chunkQueues[i], and chunk n is placed in queue n % length.
     */
    Queue<Range>[] chunkQueues;
    /**
     * Written by worker threads through terminate and checked by ProxyStream after each read.
     */
    volatile Exception error; // error that terminated the download


    /**
     * ndownloader sizes the worker and queue arrays; no threads exist until splitIntoChunks runs.
     */
    public ConcurrentHttpConnection(URL url, int ndownloader) throws IOException {
        super(url);
        connector = new HttpConnector(url);
        connection = connector.openConnection3();
        workers = new Worker[ndownloader];
        chunkQueues = new LinkedBlockingQueue[ndownloader] ;
    }

    @Override
    public void disconnect() {
        // cancel sets each worker's stop flag and releases its semaphore, so a worker blocked
        // waiting for the reader also wakes and exits.
        for(int i = 0;i<workers.length;i++){
            if(workers[i] != null)workers[i].cancel();
        }
        connection.disconnect();
    }

    @Override
    public void setReadTimeout(int timeoutMillis) {
        mReadTimeout = timeoutMillis;
    }

    @Override
    public boolean usingProxy() {
        return false;
    }

    @Override
    public void connect() throws IOException {
        connection.connect();
    }

    void terminate(Exception e){
        error = e;
        // close the connections
        try{disconnect();}catch (Exception ee){}
        String message = "Terminated due to " + e;
    }

    /**
     * looks up the "Range" header, with any case of the key
     * @return offset encoded in mHeaders, or 0
     */
    int getRangeOffset(){
        int offset = 0;
        // The exact key "Range" is tried first, then a case-insensitive scan in which the last
        // matching key wins. Example: "bytes=1000-" splits into "1000-", then "1000", giving 1000.
        if(mHeaders == null) return offset;
        String range = mHeaders.get("Range");
        if(range == null){
            for(String k :mHeaders.keySet()){
                range = k.equalsIgnoreCase("range")?mHeaders.get(k):range;
            }
        }
        if(range != null){
            // format is something like "bytes=xxxx-"
            String[] parts = range.split("=");
            String xxxx = parts[1].split("-")[0];
            offset = Integer.parseInt(xxxx);
        }
        return offset;
    }
    /**
     * Construct a list of ranges indexed by chunk number
     * @param range count of byte
     */
    void splitIntoChunks(long range){

        // Example with range 5,000,000, offset 0 and 3 workers: chunks start at 0 and 2,097,152,
        // each 2,097,152 bytes long. The remaining length is then 805,696, so the last chunk
        // starts at 4,194,304 with size 805,696. Chunks go to queues 0, 1 and 2.
        int nchunks = 0, istart = getRangeOffset();

        while(true){
            long start = nchunks * CHUNK_SIZE + istart;
            long end = start + CHUNK_SIZE;
            // last chunk
            if(range - CHUNK_SIZE <= 0){
                // Pulls the end back by how far the remaining length falls short of a full chunk.
                end += range - CHUNK_SIZE;
            }
            Queue<Range> queue = chunkQueues[nchunks % chunkQueues.length];
            if(queue == null){
                queue = new LinkedBlockingQueue<>();
                chunkQueues[nchunks % chunkQueues.length] = queue;
            }
            queue.add(new Range(nchunks, start, end - start));
            nchunks ++;
            // done
            if(range - CHUNK_SIZE <= 0) break;
            range -= CHUNK_SIZE;
        }
        String message = nchunks + " chunks forked.";
        // placement and start the worker threads
        for(int i=0; i < workers.length && chunkQueues[i] != null; i++){
            workers[i] = new Worker("MagicThread-" + Thread.currentThread().getId() +  "/" +i, i);
            workers[i].start();
        }
    }

    @Override
    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        return connection.getHeaderFields();
    }

    @Override
    public void setRequestProperty(String field, String newValue) {
        mHeaders.put(field, newValue);
        connection.setRequestProperty(field, newValue);
    }


    @Override
    public int getContentLength() {
        // Each call with a positive length splits the content and starts workers as a side effect.
        int cl = connection.getContentLength();

        if(cl > 0){
            splitIntoChunks(cl);
        }

        return cl;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // HttpURLConnection will be managed by workers
        connection.disconnect();
        // The first connection is closed; all body bytes come from the workers' range requests.
        return new ProxyStream();
    }

    /**
     * Merge fragments into a long stream
     */
    class ProxyStream extends InputStream {
        /**
         * Count of fully consumed chunks; modulo the worker count it selects the worker that owns
         * the next chunk, matching the round-robin split.
         */
        int chunkIndex = 0;

        public Worker currentWorker(){
            return workers[chunkIndex % workers.length];
        }

        @Override
        public int read() throws IOException {
            throw new IOException(new UnsupportedOperationException("ProxyStream#read"));
        }

        @Override
        public int read(@NonNull byte[] buffer, int offset, int count) throws IOException {
            Worker w = currentWorker();
            if(w == null) return -1; // chunks exhausted
            try {
                int bytes = w.read(buffer, offset, count);
                if(error != null) // report exception
                    throw new IOException(error);
                // When this worker's chunk is drained, reading moves to the next chunk. advance
                // lets this worker reuse its buffer for its next queued chunk.
                if(w.complete()){
                    chunkIndex ++;
                    w.advance();
                    String message = w + " done, go next " + chunkIndex;
                }
                // A 0 result means either no data yet or a chunk just ended, so the read is
                // retried on the current worker.
                if(bytes == 0){
                    return read(buffer, offset, count); // read again.
                }
                else return bytes;
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }

        @Override
        public int read(@NonNull byte[] buffer) throws IOException {
            return read(buffer, 0, buffer.length);
        }
    }

    /**
     * Worker make the actual requests and read buffer
     */
    class Worker extends Thread {
        /**
         * The buffer is one chunk long, so a whole chunk fits without wrapping.
         */
        static final int BUFFER_SIZE = CHUNK_SIZE;
        byte[] mBuffer = new byte[BUFFER_SIZE];

        /**
         * The worker advances mWritePos and the reader advances mReadPos; both return to 0 only
         * after the reader has released the worker.
         */
        volatile int mReadPos = 0;
        volatile int mWritePos = 0;
        volatile int mHttpCode = 0;
        volatile Map<String, List<String>> mRespHeaders;
        volatile boolean mStop = false;  // destroy flag
        volatile boolean mComplete = false; // fragment complete flag
        /**
         * Starts at zero permits, so after each chunk the worker blocks until advance or cancel
         * releases it.
         */
        Semaphore mWaiter = new Semaphore(0); // waiter
        int index;

        public Worker(String name, int id){
            super(name);
            index = id;
        }

        @Override
        public void run() {
            while(!mStop){
                Range c = chunkQueues[index].poll();
                // An empty queue ends the thread; once it has died and its buffer is drained, read
                // returns -1.
                if(c == null) {
                    String message = "Die " + this;
                    break;
                }
                try {
                    if(request(c)) {
                        mWaiter.acquire();
                        mWritePos = 0;
                        mReadPos = 0;
                    } else break;
                } catch (Exception e) {
                    // terminate disconnects, which sets mStop and ends this loop.
                    terminate(e);
                }
            }
        }

        void advance(){
            mComplete = false;
            mWaiter.release();
        }

        /**
         * blocking request
         * @return true for ready to swap, false to die
         * @throws IOException
         */
        boolean request(Range c) throws IOException {
            mComplete = false;
            HttpURLConnection conn = connector.openConnection3();
            // Replays the caller's headers except Range, which is replaced by this chunk's own
            // range.
            for(String k: mHeaders.keySet()){
                if(! k.toLowerCase().equals("range")){
                    conn.setRequestProperty(k, mHeaders.get(k));
                }
            }
            // The end is inclusive: start 0 with size 2,097,152 gives "bytes=0-2097151".
            conn.setRequestProperty("Range",String.format("bytes=%d-%d",
                    c.start, (c.start + c.size - 1)));
            conn.connect();
            mHttpCode = conn.getResponseCode();
            mRespHeaders = conn.getHeaderFields();
            // Only 206 Partial Content is accepted; any other code fails the whole download
            // through terminate.
            if(HTTP_PARTIAL != mHttpCode) {
                conn.disconnect();
                throw new IOException("HTTP " + mHttpCode);
            }

            InputStream in = conn.getInputStream();
            int nread = 0;
            try {
                // The loop ends when the stream ends, when a stop is requested, or when the buffer
                // is full and the requested length becomes 0. notify wakes a reader waiting in
                // read.
                while(!mStop && (nread = in.read(mBuffer, mWritePos, mBuffer.length - mWritePos)) > 0){
                    mWritePos += nread;
                    synchronized (this){notify();}
                }
            } finally {
                in.close(); conn.disconnect();
            }
            String message = this + " chunk done. " + c;
            mComplete = true;
            return !mStop;
        }

        /**
         * proxy call, will read as much as available
         * @return bytes read or -1 end, or 0 keep read
         */
        int read(byte[] buffer, int offset, int sz) throws InterruptedException, IOException {
            // The wait loop sleeps 10 ms per pass; with mReadTimeout 20000 it gives up after about
            // 2000 passes.
            int cnt = 0, nreads = 0, readTmout = 10;

            // wait for data available
            while(!complete() && mReadPos == mWritePos && isAlive()) {
                if(cnt ++ * readTmout >= mReadTimeout) {
                    break;
                }
                // waiting for data arrived, imitate socket
                synchronized (this){
                    wait(10);
                }
            }

            // Returns -1 only when the thread has ended and no buffered bytes remain.
            if(! isAlive() && mReadPos == mWritePos){
                nreads = -1;
            }
            else{
                int toRead = mWritePos - mReadPos;
                // No bytes left in a finished chunk returns 0, so ProxyStream advances and reads
                // again. No bytes in an unfinished chunk after the wait counts as a timeout.
                if(toRead == 0 && complete()){
                    nreads = 0;
                }else if(toRead == 0){
                    throw new IOException("timeout " + mReadTimeout);
                }
                else{
                    if(sz > toRead) sz = toRead;
                    System.arraycopy(mBuffer, mReadPos, buffer, offset, sz);
                    nreads = sz;
                    mReadPos += nreads;
                }
            }
            return nreads;
        }

        boolean complete() {
            // A chunk counts as complete only when the request has finished and the reader has
            // consumed every written byte.
            return mWritePos == mReadPos && mComplete;
        }

        void cancel() {
            mStop = true;
            mWaiter.release();
        }
    }

    /**
     * start is an absolute byte offset, including any initial Range offset; index is the chunk
     * number.
     */
    static class Range{
        public int index;
        public long start;
        public long size;

        public Range(int idx, long start, long range){
            this.index = idx;
            this.start = start;
            this.size = range;
        }

        @Override
        public String toString() {
            return "Range{" +
                    "start=" + start +
                    ", size=" + size +
                    '}';
        }
    }
}
