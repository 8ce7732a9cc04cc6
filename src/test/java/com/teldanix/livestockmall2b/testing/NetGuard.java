package com.teldanix.livestockmall2b.testing;

import java.net.ConnectException;
import java.net.InetAddress;
import java.security.Permission;

/**
 * Test-JVM network guard, installed with -Djava.security.manager=...NetGuard (surefire argLine).
 * Everything is allowed except a TCP connect or UDP send to a non-loopback address: those throw a
 * ConnectException, so library code sees an ordinary network failure and nothing leaves the machine.
 * The one exception is qiniu happy-dns's local-IP probe, a UDP connect that sends nothing.
 * While the system property {@value #REFUSE_EXIT} is "true", System.exit throws a SecurityException
 * instead of ending the JVM, so a test can drive code that exits the process.
 */
public final class NetGuard extends SecurityManager {

    public static final String REFUSE_EXIT = "netguard.refuseExit";

    /**
     * Empty overrides allow every other permission, so file, reflection and property access behave
     * as they would without a security manager.
     */
    @Override
    public void checkPermission(Permission perm) {
    }

    @Override
    public void checkPermission(Permission perm, Object context) {
    }

    @Override
    public void checkExit(int status) {
        // Boolean.getBoolean reads the property on each call, so a test can switch this on and off
        // while running.
        if (Boolean.getBoolean(REFUSE_EXIT)) {
            throw new SecurityException("NetGuard: exit(" + status + ") refused");
        }
    }

    @Override
    public void checkConnect(String host, int port, Object context) {
        // The context variant applies the same rule.
        checkConnect(host, port);
    }

    @Override
    public void checkMulticast(InetAddress maddr) {
        // Every multicast is blocked, including loopback groups.
        sneakyThrow(new ConnectException("NetGuard: multicast blocked " + maddr));
    }

    @Override
    public void checkConnect(String host, int port) {
        if (port == -1) {
            return; // a name lookup: jdk.net.hosts.file answers it
        }
        InetAddress a;
        try {
            // A literal address is parsed without a lookup. A name is resolved through the JVM's
            // resolver.
            a = InetAddress.getByName(host);
        } catch (Exception e) {
            return; // cannot resolve: no connection will happen
        }
        if (a.isLoopbackAddress() || a.isAnyLocalAddress() || isHappyDnsLocalIpProbe()) {
            return;
        }
        System.err.println("NetGuard: BLOCKED connection to " + a.getHostAddress() + ":" + port + " (" + host + ")");
        // ConnectException is checked and checkConnect declares none. sneakyThrow lets it through,
        // so callers see an ordinary IOException.
        sneakyThrow(new ConnectException("NetGuard: blocked connection to non-loopback " + a.getHostAddress() + ":" + port));
    }

    /** happy-dns Network.getIp() connects a UDP socket only to read the local address back; it sends nothing. */
    private static boolean isHappyDnsLocalIpProbe() {
        // Only the top 16 frames are searched, so both the datagram connect and Network.getIp must
        // appear within them.
        return StackWalker.getInstance().walk(s -> {
            boolean[] seen = {false, false};
            s.limit(16).forEach(f -> {
                if (f.getClassName().equals("sun.nio.ch.DatagramChannelImpl") && f.getMethodName().equals("connect")) {
                    seen[0] = true;
                }
                if (f.getClassName().equals("com.qiniu.android.dns.Network") && f.getMethodName().equals("getIp")) {
                    seen[1] = true;
                }
            });
            return seen[0] && seen[1];
        });
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneakyThrow(Throwable t) throws T {
        // The cast is erased, so any Throwable leaves undeclared.
        throw (T) t;
    }
}
