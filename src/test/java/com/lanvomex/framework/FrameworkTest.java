/*
 * Robolectric tests that point the framework's HTTP client at a local MockWebServer through the
 * saved host preference, send requests through the HttpManager and check what the server received.
 * call blocks until the asynchronous callback fires, then returns the response body.
 */
package com.lanvomex.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvomex.framework.core.IConstant;
import com.lanvomex.framework.core.IPrefManager;
import com.lanvomex.framework.data.request.BaseId;
import com.lanvomex.framework.data.request.BaseRequest;
import com.lanvomex.framework.data.request.ReqBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    private final MockWebServer server = new MockWebServer();
    private final IPrefManager prefs = AppProxyFactory.getInstance().getPrefManager();

    @Before
    public void pointHostAtServer() throws IOException {
        server.start();
        String url = server.url("/").toString();
        // Drops the trailing "/" of the server URL, so the stored host plus a path like "/q" gives
        // the path the tests expect.
        prefs.saveValue(IConstant.IPref.PREF_KEY_NET_URL, url.substring(0, url.length() - 1));
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    private String call(ReqBody body) throws Exception {
        // The callback runs off the test thread; the latch makes the test wait and the
        // AtomicReference carries the body back.
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<String> answer = new AtomicReference<>();
        AppProxyFactory.getInstance().getHttpManager().request(body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure leaves the answer null, so the caller's assertions fail instead of
                // hanging.
                done.countDown();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                answer.set(response.body().string());
                done.countDown();
            }
        });
        // Fails the test if neither callback arrives within 10 seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return answer.get();
    }

    @Test
    public void postCarriesTokenAndJsonBodyAndAnswerReachesCallback() throws Exception {
        AppProxyFactory.getInstance().getAccountManager().saveToken("tok-1");
        server.enqueue(new MockResponse().setBody("{\"code\":100000}"));

        // The POST must carry the saved token as Authorization and the request as JSON wrapped
        // under a data key.
        String answer = call(new ReqBody("/app/goods/V1.1/detail", new BaseRequest<>(new BaseId("g7")), ReqBody.ReqType.REQ_POST));

        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("/app/goods/V1.1/detail", request.getPath());
        assertEquals("tok-1", request.getHeader("Authorization"));
        assertEquals("{\"data\":{\"id\":\"g7\"}}", request.getBody().readUtf8());
        assertEquals("{\"code\":100000}", answer);
    }

    /**
     * Fields are declared out of alphabetical order and one is null, to check sorting and omission
     * in GET queries.
     */
    static class Query {
        String zeta = "z";
        String alpha = "a";
        String none;
    }

    @Test
    public void getPutsSortedParamsInQueryAndSendsEmptyTokenWhenLoggedOut() throws Exception {
        AppProxyFactory.getInstance().getAccountManager().logout();
        server.enqueue(new MockResponse().setBody("ok"));

        call(new ReqBody("/q", new BaseRequest<>(new Query()), ReqBody.ReqType.REQ_GET));

        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        // Non-null fields appear alphabetically, each followed by "&", and the null field is left
        // out.
        assertEquals("/q?alpha=a&zeta=z&", request.getPath());
        // After logout the Authorization header is still sent, but empty.
        assertEquals("", request.getHeader("Authorization"));
    }
}
