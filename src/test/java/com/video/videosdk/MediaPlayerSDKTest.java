package com.video.videosdk;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.tortemex.stub.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** At start the application has the player SDK fetch its config (player_config_video.js) and take its settings. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerSDKTest {

    private static StubServer server;

    /** Up before Robolectric creates the application, whose onCreate initialises the SDK. */
    @BeforeClass
    public static void startStub() throws Exception {
        server = StubServer.start(0);
        server.installAsProxy();
    }

    @AfterClass
    public static void stopStub() {
        server.stop();
    }

    @Test
    public void takesTheServedConfigAtStart() throws Exception {
        JsonObject log = server.catalogue().getAsJsonObject("playerConfig").getAsJsonObject("android")
                .getAsJsonObject("logConfig");
        int served = log.get("loadOvertime").getAsInt();
        for (int i = 0; i < 100 && LibraryVersionInfo.mLoadOvertime != served; i++) {
            Thread.sleep(20);
        }
        assertEquals(served, LibraryVersionInfo.mLoadOvertime);
    }
}
