package com.teldanix.livestockmall2b.testing;

import com.teldanix.livestockmall2b.stub.server.StubServer;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowSystemProperties;

/** Starts the server stand-in (with the app pointed at it) before each test and stops it after. */
public final class ServerRule extends ExternalResource {

    /**
     * Null until before() runs. Tests read it only inside test methods.
     */
    public StubServer server;
    private boolean uploads;

    /** Also the stand-ins of the device's DNS and qiniu's upload host, for photo uploads. */
    public ServerRule withUploads() {
        uploads = true;
        return this;
    }

    @Override
    protected void before() throws Exception {
        server = Stand.startServer();
        if (uploads) {
            server.startUploadStandIns();
            // Points the device's DNS at loopback so name lookups reach the local DNS server.
            ShadowSystemProperties.override("net.dns1", "127.0.0.1");
        }
    }

    @Override
    protected void after() {
        // ExternalResource runs after() even when the test fails, so the server never outlives its
        // test.
        server.stop();
    }
}
