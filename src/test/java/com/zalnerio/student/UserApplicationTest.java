/*
 * Checks application start-up in two parts. First, a DEVICE_Id preference must already be stored
 * before this test calls anything. Second, with an IM account and a token issued by the
 * StandInServer stored, initNim must sign in until the NIM online status observer reports LOGINED.
 */
package com.zalnerio.student;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.zalnerio.student.chatroom.im.account.ImAccount;
import com.zalnerio.student.server.StandInServer;
import com.zalnerio.student.util.e.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static com.zalnerio.student.score.ServerTestBase.waitUntil;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class UserApplicationTest {

    @Test
    public void startUpKeepsThePushDeviceIdAndSignsInToImFromTheStoredAccount() throws Exception {
        // Checked before this test starts a server or calls initNim.
        assertFalse(PreferenceUtil.getString("DEVICE_Id", "").isEmpty());

        StandInServer server = StandInServer.start(0);
        System.setProperty("api.host", server.url());
        try {
            // Account and token are stored before initNim is called, and the test expects the
            // sign-in to use these stored values.
            ImAccount.setAccount("13800000001");
            ImAccount.setToken(server.issueNimToken("13800000001"));
            ((UserApplication) RuntimeEnvironment.getApplication()).initNim();
            final List<StatusCode> states = new ArrayList<>();
            // The second argument, true, registers the observer; each status code it receives is
            // appended to states in arrival order.
            NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(new Observer<StatusCode>() {
                @Override
                public void onEvent(StatusCode code) {
                    states.add(code);
                }
            }, true);
            // LOGINED may arrive after other codes, so the check uses contains rather than looking
            // at the last code.
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return states.contains(StatusCode.LOGINED);
                }
            });
        } finally {
            server.stop();
        }
    }
}
