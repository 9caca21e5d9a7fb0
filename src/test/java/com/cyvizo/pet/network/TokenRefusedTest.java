/*
 * Each test gets a fresh server from StandInServer.start(). The test builds a TTConf aimed at that
 * server with test credentials and posts the credential form to /sdk/v1/token through
 * OkHttpHelper.fetchPostResponse. It then waits on a latch for whichever callback comes first and
 * expects the status failure with 401.
 */
package com.cyvizo.pet.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvizo.pet.standin.StandInServer;
import com.cyvizo.pet.util.TTConf;
import com.cyvizo.pet.util.TokenGenerator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TokenRefusedTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The licence check: the token request of the eye check ends in onFailure with the refusal's status. */
    @Test
    public void refusedTokenReachesTheStatusFailure() throws Exception {
        // The key id and secret are char arrays in TTConf and are turned into Strings only for the
        // form body.
        TTConf ttConf = new TTConf("KR", server.baseUrl(), "test-client",
                "test-key-id".toCharArray(), "test-key-secret".toCharArray(), "test-key".toCharArray());
        FormBody formBody = new FormBody.Builder()
                .add("clientKeyId", new String(ttConf.getClientKeyId()))
                .add("clientKeySecret", new String(ttConf.getClientSecret()))
                .add("clientToken", TokenGenerator.generateToken())
                .build();
        List<String> heard = new ArrayList<>();
        // Each of the three callbacks counts down, so the latch opens on the first answer of any
        // kind. countDown before await returns also makes the callback thread's write to heard
        // visible here.
        CountDownLatch answered = new CountDownLatch(1);

        new OkHttpHelper().fetchPostResponse(ttConf.getService_host() + "/sdk/v1/token", formBody,
                new OkHttpHelper.OkHttpResponseCallback() {
                    @Override
                    public void onFailure(IOException e) {
                        heard.add("io " + e);
                        answered.countDown();
                    }

                    @Override
                    public void onSuccess(String result) {
                        heard.add("success " + result);
                        answered.countDown();
                    }

                    @Override
                    public void onFailure(int code) {
                        heard.add("status " + code);
                        answered.countDown();
                    }
                });

        // await returns false when 20 s pass with no callback, which fails here instead of
        // hanging.
        assertTrue(answered.await(20, TimeUnit.SECONDS));
        // Exactly one entry, "status 401", means neither onSuccess nor the IOException path had
        // run when the latch opened.
        assertEquals(List.of("status 401"), heard);
    }
}
