/*
 * Exercises the helpers below the UI. It covers DataPuller's refusal of a null callback and its
 * reply message, HTTPUtil's errors for a refused sign-in and for an address with no server, and
 * the enum lookups in Constants with their fall-backs. The network tests reach StubServer through
 * the rocket.server property, and the second one repoints that property at a closed port.
 */
package com.prilanor.rocketagentapp.utils;

import android.os.Message;

import com.google.gson.reflect.TypeToken;
import com.prilanor.rocketagentapp.AppTestBase;
import com.prilanor.rocketagentapp.models.Error;
import com.prilanor.rocketagentapp.models.LoginResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppTestBase {

    @Test
    public void dataPullerRefusesNoCallbackAndDeliversTheReplyWithItsTaskCode() throws Exception {
        DataPuller puller = new DataPuller(RuntimeEnvironment.getApplication());
        try {
            // A null callback must be refused with UnsupportedOperationException.
            puller.executeTask(Constants.kOperators, null, Constants.URL_GET_OPERATORS, null);
            fail("a null callback was taken");
        } catch (UnsupportedOperationException expected) {
        }

        BlockingQueue<Message> replies = new ArrayBlockingQueue<>(1);
        // The message is copied with Message.obtain because a handled message can be recycled
        // after its callback returns; the queue of one holds the single reply.
        puller.executeTask(Constants.kOperators, msg -> replies.add(Message.obtain(msg)), Constants.URL_GET_OPERATORS, null);
        // poll gives null after 10 seconds, and the test then fails on the first field read.
        Message reply = replies.poll(10, TimeUnit.SECONDS);
        // arg1 carries back the task code that was passed to executeTask.
        assertEquals(Constants.kOperators, reply.arg1);
        assertTrue(reply.obj.toString().contains("\"code\":\"AT\""));
    }

    @Test
    public void httpUtilGivesAnErrorOnARefusalAndOnNoServer() throws Exception {
        // The password is sent hashed with conv256, the form StubServer stores; "guess" is not
        // ravi's password, so login refuses with 401 and this message.
        JSONObject body = new JSONObject().put(Constants.KEY_PASSWORD, Utility.conv256("guess"));
        String url = Constants.URL_AGENT_LOGIN.replace(Constants.KEY_REPLACE_USERNAME, "ravi");
        Error refused = (Error) HTTPUtil.fetchAndSerializeToList(url, body, new TypeToken<LoginResponse>() {});
        assertEquals(401, refused.getCode());
        assertEquals("Wrong user name or password", refused.getMessage());

        // Port 0 picks a free port, and the socket closes at the end of the try, leaving that
        // address with nothing listening.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("rocket.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        Error unreachable = (Error) HTTPUtil.fetchAndSerializeToList(url, body, new TypeToken<LoginResponse>() {});
        // A failed connection must come back as an Error with the unknown-error code and message,
        // not as an exception.
        assertEquals(Constants.CODE_UNKNOWN_ERROR, unreachable.getCode());
        assertEquals(Constants.MSG_UNKNOWN_ERROR, unreachable.getMessage());
    }

    @Test
    public void constantsLookupsAndTheirFallBacks() {
        // Names must match exactly, commas and case included; INSTANT_SERVICE_TYPE gives null for
        // an unknown or null name.
        assertEquals(Constants.INSTANT_SERVICE_TYPE.GAS_ELEX, Constants.INSTANT_SERVICE_TYPE.fromName("GAS,ELECTRICITY"));
        assertEquals(Constants.INSTANT_SERVICE_TYPE.INSURANCE, Constants.INSTANT_SERVICE_TYPE.fromName("INSURANCE"));
        assertNull(Constants.INSTANT_SERVICE_TYPE.fromName("gas"));
        assertNull(Constants.INSTANT_SERVICE_TYPE.fromName(null));

        assertEquals(Constants.LANDLINE.MTNL, Constants.LANDLINE.fromCode(33));
        // The other lookups fall back to DEFAULT instead, e.g. code 1 for LANDLINE and a null name
        // for ELECTRICITY; GAS also falls back for lower-case "mmg".
        assertEquals(Constants.LANDLINE.DEFAULT, Constants.LANDLINE.fromCode(1));

        assertEquals(Constants.ELECTRICITY.MDE, Constants.ELECTRICITY.fromName("MDE"));
        assertEquals(Constants.ELECTRICITY.DEFAULT, Constants.ELECTRICITY.fromName(null));

        assertEquals(Constants.GAS.MMG, Constants.GAS.fromName("MMG"));
        assertEquals(Constants.GAS.DEFAULT, Constants.GAS.fromName("mmg"));
    }
}
