/*
 * Builds a DNS query for one host, sends it through dnsjava's SimpleResolver and formats the reply
 * as a dig-style text report. The constructor checks the host and prepares the resolver and query
 * message. query() sends the message, times the round trip and appends a report to output, which
 * getOutput() returns. getOutput() is empty until query() has run, and each further query() call
 * appends another report to the same buffer.
 */
package com.youku.player.detect.tools;

import android.text.TextUtils;

import org.xbill.DNS.Message;
import org.xbill.DNS.Name;
import org.xbill.DNS.Record;
import org.xbill.DNS.SimpleResolver;
import com.youku.player2.util.Constants;

import java.net.InetSocketAddress;
import java.util.Date;

public class DigQuery {

    // constants
    private static int type = 1;        // this type is A which query hostname by default
    private static int dclass = 1;    // CLASS IN in form of type, class, host as order

    // variables
    private static Name name = null;
    SimpleResolver resolver = null;

    // output content
    //每行开头的注释符号；表示下面的行都是注释
    private StringBuilder output = new StringBuilder();

    // metrics
    long queryTime;
    Message query, response;
    Record record;
    private String server;
    private String host;
    /**
     * @param server dns server, can be null
     * @param host   host to resolve
     */
    public DigQuery(String server, String host) throws Exception {
        init(server, host);
    }

    public DigQuery(String host) throws Exception {
        this(null, host);
    }

    private void init(String server, String host) throws Exception {

        // Rejecting a null or empty host here means every constructed instance has a resolver and
        // a query ready to send.
        if (TextUtils.isEmpty(host)) {
            throw new IllegalArgumentException("Host is null");
        }
        this.server = server;
        this.host = host;
        // With no server given, the no-argument SimpleResolver uses the library's default resolver
        // address.
        if (TextUtils.isEmpty(server)) {
            resolver = new SimpleResolver();
        } else {
            resolver = new SimpleResolver(server);
        }

        // Resolving relative to the root makes the name absolute, so "example.com" is sent as
        // "example.com." with no search suffix added.
        name = Name.fromString(host, Name.root);
        record = Record.newRecord(name, type, dclass);
        query = Message.newQuery(record);
    }

    public void query() throws Exception {
        long start = System.currentTimeMillis();
        // This call blocks until a reply arrives or the resolver times out; an exception skips
        // buildOutput and leaves output unchanged.
        response = resolver.send(query);
        // queryTime measures only the send call, in wall-clock milliseconds.
        queryTime = System.currentTimeMillis() - start;
        buildOutput();
    }

    private void buildOutput() {
        // header line
        output.append("; <<>> DiG vidplay-1.0 <<>> ");
        if (!TextUtils.isEmpty(server)) {
            output.append(String.format("@%s ", server));
        }
        output.append(host);
        output.append(Constants.LINE_SEPARATOR);

        // answer section
        output.append(";; Got answer:");
        output.append(Constants.LINE_SEPARATOR);

        // The Message text carries the header, question and answer sections, which form the body
        // of the report.
        output.append(response.toString());

        // server, time and query time
        InetSocketAddress ins = resolver.getAddress();
        // When the resolver address is unresolved, the SERVER line is left out but the line
        // separator after it is still written.
        if (ins != null && ins.getAddress() != null) {
            String hostAddress = ins.getAddress().getHostAddress();
            output.append(String.format(";; SERVER: %s#%s(%s)", hostAddress, ins.getPort(), hostAddress));
        }

        output.append(Constants.LINE_SEPARATOR);
        output.append(String.format(";; WHEN: %s", new Date().toString()));

        output.append(Constants.LINE_SEPARATOR);
        output.append(String.format(";; Query time: %d ms", queryTime));

        output.append(Constants.LINE_SEPARATOR);

    }

    public String getOutput() {
        return output.toString();
    }
}
