/*
 * Stand-in of the device's DNS server (stubs/server), for the qiniu SDK, which resolves its upload hosts
 * through its own DNS client (the device's net.dns1), never through the JVM: UDP on 127.0.0.1:53,
 * answering an A query for the names it serves with 127.0.0.1 (where QiniuStandIn listens) and any other
 * name with "no such name".
 */
package com.teldanix.livestockmall2b.stub.server;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Set;

final class DnsStandIn {

    /** The qiniu zone-2 upload hosts (primary and backup) of the SDK the app uses. */
    static final Set<String> NAMES = Set.of("upload-z2.qiniu.com", "up-z2.qiniu.com");

    private final DatagramSocket socket;

    DnsStandIn(int port) throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread thread = new Thread(this::serve, "dns-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    void stop() {
        socket.close();
    }

    private void serve() {
        byte[] buf = new byte[512];
        while (!socket.isClosed()) {
            try {
                DatagramPacket query = new DatagramPacket(buf, buf.length);
                socket.receive(query);
                byte[] reply = answer(query.getData());
                socket.send(new DatagramPacket(reply, reply.length, query.getSocketAddress()));
            } catch (SocketException closed) {
                return;
            } catch (IOException | RuntimeException e) {
                // a malformed query gets no answer
            }
        }
    }

    /** The answer to one query: header, the question copied, and one A record when the name is served. */
    static byte[] answer(byte[] q) {
        int end = 12;
        StringBuilder name = new StringBuilder();
        while (q[end] != 0) {
            int label = q[end];
            name.append(name.length() > 0 ? "." : "").append(new String(q, end + 1, label, StandardCharsets.US_ASCII));
            end += label + 1;
        }
        int questionEnd = end + 5; // zero byte, QTYPE, QCLASS
        boolean typeA = q[end + 1] == 0 && q[end + 2] == 1;
        // Other query types get an empty success reply, even for names a real server would call
        // nonexistent.
        boolean known = typeA && NAMES.contains(name.toString().toLowerCase());
        byte[] r = new byte[questionEnd + (known ? 16 : 0)];
        System.arraycopy(q, 0, r, 0, questionEnd);
        r[2] = (byte) (0x80 | (q[2] & 0x01)); // response, recursion desired copied
        r[3] = (byte) (0x80 | (known || !typeA ? 0 : 3)); // recursion available; NXDOMAIN for unknown names
        r[6] = 0;
        r[7] = (byte) (known ? 1 : 0); // answer count
        // EDNS OPT records and other extra sections are not echoed.
        r[8] = r[9] = r[10] = r[11] = 0;
        if (known) {
            byte[] a = {(byte) 0xC0, 12, 0, 1, 0, 1, 0, 0, 0x02, 0x58, 0, 4, 127, 0, 0, 1}; // name ptr, A, IN, TTL 600, 127.0.0.1
            System.arraycopy(a, 0, r, questionEnd, a.length);
        }
        return r;
    }
}
