package com.teldanix.livestockmall2b.testing;

import com.teldanix.livestockmall2b.stub.server.StubServer;

import org.junit.rules.ExternalResource;

/** Starts the server stand-in (with the app pointed at it) before each test and stops it after. */
public final class ServerRule extends ExternalResource {

    public StubServer server;

    @Override
    protected void before() throws Exception {
        server = Stand.startServer();
    }

    @Override
    protected void after() {
        server.stop();
    }
}
