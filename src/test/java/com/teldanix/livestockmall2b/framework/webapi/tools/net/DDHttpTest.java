/*
 * Posts through DDHttp to a port where nothing listens, and then to a URL that answers with an
 * image. Each must reach onFailure. The refused connection gives code 0, a throwable and the app's
 * network message; the answer that is not JSON gives code 200 and a throwable.
 */
package com.teldanix.livestockmall2b.framework.webapi.tools.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.teldanix.livestockmall2b.framework.webapi.tools.net.http.AjaxCallBack;
import com.teldanix.livestockmall2b.framework.webapi.tools.net.http.AjaxParams;
import com.teldanix.livestockmall2b.testing.ServerRule;
import com.teldanix.livestockmall2b.testing.Stand;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class DDHttpTest {

    @Rule
    public final ServerRule stand = new ServerRule();

    /** What the callback got: "failure", its code, its message and throwable. */
    private static final class Outcome extends AjaxCallBack<String> {
        volatile String kind;
        volatile int code;
        volatile String msg;
        volatile Throwable t;

        @Override
        public void onSuccess(String s) {
            kind = "success";
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            this.t = t;
            code = errorNo;
            msg = strMsg;
            // kind is written last: the test waits on kind, and because all these fields are
            // volatile, seeing kind set means the code, message and throwable written before it
            // are visible too.
            kind = "failure";
        }

        @Override
        public void onTokenTimeOut(boolean isRefreshToken, int errorNo, String strMsg) {
            kind = "timeout";
        }
    }

    private static Outcome post(String url) {
        Outcome o = new Outcome();
        new DDHttp().postContentString(null, url, new AjaxParams(), o);
        // Any of the three callbacks ends the wait, because each one sets kind.
        Stand.await(() -> o.kind != null);
        return o;
    }

    @Test
    public void anUnreachableServerOrAnAnswerThatIsNotJsonIsANetworkFailure() throws Exception {
        int freePort;
        // Binding port 0 lets the system pick a free port, and closing the socket leaves nothing
        // listening there, so the connect is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            freePort = s.getLocalPort();
        }
        Outcome refused = post("http://127.0.0.1:" + freePort + "/appLogin");
        assertEquals("failure", refused.kind);
        // Code 0 stands for no HTTP response at all, unlike the 200 below.
        assertEquals(0, refused.code);
        assertNotNull(refused.t);
        assertEquals("网络连接失败，请检查网络", refused.msg);

        // The server answers this with 200 and image bytes, so the failure comes from parsing the
        // body, not from the connection.
        Outcome notJson = post(stand.server.url() + "/files/c001.png");
        assertEquals("failure", notJson.kind);
        assertEquals(200, notJson.code);
        assertNotNull(notJson.t);
    }
}
