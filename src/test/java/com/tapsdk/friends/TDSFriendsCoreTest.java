/*
 * Exercises TDSFriendsCore end to end against a BackendServer seeded with three users, switching
 * the current user by logging in and then checking what the Answer and ListAnswer recorders
 * captured. The recorders keep only the last data or error. A static port and a single
 * LeanCloud.initialize tie every test to the first server's address, so each new server binds that
 * same port. Helpers read the current user's pending requests, his friend list and the source
 * param of the newest TrackEvent, so each test can check both the change of state and what was
 * tracked.
 */
package com.tapsdk.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.leancloud.LCException;
import cn.leancloud.LCFriendshipRequest;
import cn.leancloud.LCObject;
import cn.leancloud.LCQuery;
import cn.leancloud.LCUser;
import cn.leancloud.core.LeanCloud;

import com.tapsdk.bootstrap.account.TDSUser;
import com.tapsdk.friends.constants.Constants;
import com.tapsdk.friends.entities.TDSFriendInfo;
import com.tapsdk.friends.entities.TDSFriendRichState;
import com.tapsdk.friends.entities.TDSFriendshipRequest;
import com.tapsdk.friends.entities.ThirdPartyFriendRequestConfig;
import com.tapsdk.friends.entities.ThirdPartyFriendResult;
import com.tapsdk.friends.exceptions.TDSFriendError;
import com.tapsdk.friends.service.RichStateService;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.util.Arrays;
import java.util.List;

import stub.BackendServer;

/**
 * Each test runs against a fresh stand-in backend seeded from stubs/seed.json, always on the port
 * that the SDK was first initialised with. The SDK answers on the calling thread, so a callback has
 * run when its call returns.
 */
@RunWith(RobolectricTestRunner.class)
public class TDSFriendsCoreTest {

    /**
     * Object ids the seed file gives alice, bob and carol, compared with the ids the server
     * returns.
     */
    private static final String ALICE = "5f1a00000000000000000001";
    private static final String BOB = "5f1a00000000000000000002";
    private static final String CAROL = "5f1a00000000000000000003";

    /**
     * Static so it lasts across test instances: 0 until the first server starts, then that
     * server's port for every later one.
     */
    private static int port;
    private BackendServer server;
    private final TDSFriendsCore core = TDSFriendsCore.getInstance();

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(port, "stubs/seed.json");
        // Only the first setUp initialises the SDK; after that its server URL stays fixed, which
        // is why later servers must bind the same port.
        if (port == 0) {
            port = URI.create(server.url()).getPort();
            LeanCloud.initialize("friends-test-app", "friends-test-key", server.url());
            LCUser.alwaysUseSubUserClass(TDSUser.class);
            // Track events are saved on the io scheduler; run that on the calling thread too.
            RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Seeded passwords are the name followed by "-pass"; blockingFirst makes the user current
     * before the next line runs.
     */
    private static void login(String name) {
        LCUser.logIn(name, name + "-pass", TDSUser.class).blockingFirst();
    }

    /**
     * A field left null means its branch was not called; tests assert a null error to show
     * success, since Void callbacks may pass null data.
     */
    private static class Answer<T> implements Callback<T> {
        T data;
        TDSFriendError error;

        @Override
        public void onSuccess(T data) {
            this.data = data;
        }

        @Override
        public void onFail(TDSFriendError error) {
            this.error = error;
        }
    }

    /**
     * Lets one recorder serve as a ListCallback, with data holding the list.
     */
    private static class ListAnswer<T> extends Answer<List<T>> implements ListCallback<T> {
    }

    /**
     * data stays null if the query fails, so a failed lookup surfaces as a NullPointerException in
     * the test that reads it.
     */
    private List<LCFriendshipRequest> pendingRequests() {
        ListAnswer<LCFriendshipRequest> requests = new ListAnswer<>();
        core.queryFriendRequestList(LCFriendshipRequest.STATUS_PENDING, 0, 10, requests);
        return requests.data;
    }

    private List<TDSFriendInfo> friends() {
        ListAnswer<TDSFriendInfo> friends = new ListAnswer<>();
        core.queryFriendList(0, 10, friends);
        return friends.data;
    }

    /**
     * Sorts by createdAt descending and reads params.source of the first event; it relies on the
     * trampoline io scheduler, so the event save has finished before this query runs.
     */
    private static String lastTrackedSource() throws LCException {
        List<LCObject> events = new LCQuery<>("TrackEvent").addDescendingOrder("createdAt").find();
        return events.get(0).getJSONObject("params").getString("source");
    }

    @Test
    public void addFriendSendsRequestAndTracksIt() throws LCException {
        // A direct addFriend is tracked with source "Game", and bob's pending list then shows
        // alice as the sender.
        login("alice");
        Answer<Void> sent = new Answer<>();
        core.addFriend(BOB, sent);
        assertNull(sent.error);
        assertEquals("Game", lastTrackedSource());

        login("bob");
        assertEquals(ALICE, pendingRequests().get(0).getSourceUser().getObjectId());
    }

    @Test
    public void addFriendByShortCodeAsksThatUser() {
        login("alice");
        // Alice sends her request before the switch to carol, so carol sees exactly one pending
        // request.
        core.addFriendByShortCode("CAROL3", null, new Answer<Void>());
        login("carol");
        assertEquals(1, pendingRequests().size());

        Answer<Void> unknown = new Answer<>();
        // Now as carol, an unknown code fails at the lookup with CODE_INVALID_PARAM, not with a
        // server code.
        core.addFriendByShortCode("NOBODY", null, unknown);
        assertEquals(TDSFriendError.CODE_INVALID_PARAM, unknown.error.getCode());
    }

    @Test
    public void invitationLinkSendsRequestFromShareLinkUntilOneSucceeds() throws LCException {
        login("carol");
        Answer<Void> failed = new Answer<>();
        // A link whose identity matches no user fails with the server's code, yet the ShareLink
        // source is still tracked.
        core.handInvitationLink("https://example.com/invite?identity=nobody", failed);
        assertEquals(211, failed.error.getCode());
        assertEquals("ShareLink", lastTrackedSource());
        // Reusing the failed link still tracks ShareLink: the link stays remembered because no
        // request to that identity has succeeded.
        core.handInvitationLink("https://example.com/invite?identity=nobody", new Answer<Void>());
        assertEquals("ShareLink", lastTrackedSource());

        Answer<Void> sent = new Answer<>();
        // The other query param before identity is skipped by the parser; the request to alice
        // succeeds and is tracked as ShareLink.
        core.handInvitationLink("https://example.com/invite?from=x&identity=" + ALICE, sent);
        assertNull(sent.error);
        assertEquals("ShareLink", lastTrackedSource());
        // After that success the link is dropped, so a plain addFriend to alice tracks "Game"
        // again.
        core.addFriend(ALICE, new Answer<Void>());
        assertEquals("Game", lastTrackedSource());

        Answer<Void> noIdentity = new Answer<>();
        core.handInvitationLink("https://example.com/invite?from=x", noIdentity);
        // A link without an identity fails with the invalidParam message built from the whole
        // link.
        assertEquals(TDSFriendError.invalidParam("https://example.com/invite?from=x").getMessage(), noIdentity.error.getMessage());
    }

    @Test
    public void friendRequestListIsNewestFirstWithEachSendersState() {
        // Carol asks after alice, so the newest-first order puts carol at index 0 and alice at
        // index 1; the list with states keeps that order and attaches each sender's seeded rich
        // state.
        login("alice");
        core.addFriend(BOB, new Answer<Void>());
        login("carol");
        core.addFriend(BOB, new Answer<Void>());

        login("bob");
        List<LCFriendshipRequest> requests = pendingRequests();
        assertEquals(CAROL, requests.get(0).getSourceUser().getObjectId());
        assertEquals(ALICE, requests.get(1).getSourceUser().getObjectId());

        ListAnswer<TDSFriendshipRequest> withStates = new ListAnswer<>();
        core.queryFriendRequestWithFriendStateList(LCFriendshipRequest.STATUS_PENDING, 0, 10, withStates);
        assertEquals("carol", withStates.data.get(0).getFriendInfo().getUser().getUsername());
        assertFalse(withStates.data.get(0).getFriendInfo().getRichState().isOnline());
        assertEquals("alice", withStates.data.get(1).getFriendInfo().getUser().getUsername());
        assertEquals("#lobby", withStates.data.get(1).getFriendInfo().getRichState().getRichPresence().get("display"));
    }

    @Test
    public void acceptedRequestPutsEachInTheOthersFriendList() {
        login("alice");
        core.addFriend(BOB, new Answer<Void>());
        login("bob");
        Answer<Void> accepted = new Answer<>();
        // Bob accepts the only pending request; afterwards each lists the other, bob seeing alice
        // online and alice seeing bob with level "12".
        core.handleFriendRequest(Constants.FriendRequestAction.ACCEPT, pendingRequests().get(0), null, accepted);
        assertNull(accepted.error);

        List<TDSFriendInfo> bobsFriends = friends();
        assertEquals(ALICE, bobsFriends.get(0).getUser().getObjectId());
        assertTrue(bobsFriends.get(0).getRichState().isOnline());
        login("alice");
        assertEquals("12", friends().get(0).getRichState().getRichPresence().get("level"));
    }

    @Test
    public void declinedOrDeletedRequestLeavesNoFriendship() {
        login("alice");
        core.addFriend(CAROL, new Answer<Void>());
        login("bob");
        core.addFriend(CAROL, new Answer<Void>());
        login("carol");
        // Bob asked after alice, so index 0 is bob's request, which is declined, and index 1 is
        // alice's, which is deleted; the delete callback answers a Boolean.
        List<LCFriendshipRequest> requests = pendingRequests();
        core.handleFriendRequest(Constants.FriendRequestAction.DECLINE, requests.get(0), null, new Answer<Void>());
        Answer<Boolean> deleted = new Answer<>();
        core.handleFriendRequest(Constants.FriendRequestAction.DELETE, requests.get(1), null, deleted);
        assertEquals(Boolean.TRUE, deleted.data);
        assertTrue(pendingRequests().isEmpty());
        assertTrue(friends().isEmpty());

        Answer<Void> acceptDeleted = new Answer<>();
        // Accepting the request that was just deleted fails with a server code, which shows the
        // request is gone.
        core.handleFriendRequest(Constants.FriendRequestAction.ACCEPT, requests.get(1), null, acceptDeleted);
        assertEquals(101, acceptDeleted.error.getCode());
    }

    @Test
    public void friendshipHoldsUntilTheFriendIsDeleted() {
        // Bob asks alice and alice accepts; the friendship is then checked by id, by another
        // user's short code, and again after bob is deleted.
        login("bob");
        core.addFriend(ALICE, new Answer<Void>());
        login("alice");
        core.handleFriendRequest(Constants.FriendRequestAction.ACCEPT, pendingRequests().get(0), null, new Answer<Void>());

        Answer<Boolean> byId = new Answer<>();
        core.checkFriendship(BOB, byId);
        assertEquals(Boolean.TRUE, byId.data);
        Answer<Boolean> byCode = new Answer<>();
        core.checkFriendshipByShortCode("CAROL3", byCode);
        assertEquals(Boolean.FALSE, byCode.data);

        core.deleteFriend(BOB, new Answer<Void>());
        Answer<Boolean> afterDelete = new Answer<>();
        // BOB002 is bob's short code, so false here shows that the delete ended the friendship.
        core.checkFriendshipByShortCode("BOB002", afterDelete);
        assertEquals(Boolean.FALSE, afterDelete.data);
    }

    @Test
    public void blockListHoldsBlockedUsersUntilUnblocked() {
        login("alice");
        core.blockFriend(CAROL, new Answer<Void>());
        ListAnswer<TDSFriendInfo> blocked = new ListAnswer<>();
        core.queryBlockList(0, 10, blocked);
        assertEquals(CAROL, blocked.data.get(0).getUser().getObjectId());
        assertFalse(blocked.data.get(0).getRichState().isOnline());

        core.unblockFriend(CAROL, new Answer<Void>());
        ListAnswer<TDSFriendInfo> unblocked = new ListAnswer<>();
        core.queryBlockList(0, 10, unblocked);
        assertTrue(unblocked.data.isEmpty());
    }

    @Test
    public void thirdPartyFriendsComeAPageAtATime() {
        // A page size of 1 splits alice's two linked users into two pages: bob with a cursor, then
        // carol with a null cursor.
        login("alice");
        Answer<ThirdPartyFriendResult> first = new Answer<>();
        core.queryThirdPartyFriendList(new ThirdPartyFriendRequestConfig("wechat", 1, null), null, first);
        assertEquals("bob", first.data.getFriendList().get(0).getUser().getUsername());
        assertTrue(first.data.getFriendList().get(0).getRichState().isOnline());

        Answer<ThirdPartyFriendResult> second = new Answer<>();
        core.queryThirdPartyFriendList(new ThirdPartyFriendRequestConfig("wechat", 1, first.data.getCursor()), null, second);
        assertEquals("carol", second.data.getFriendList().get(0).getUser().getUsername());
        assertNull(second.data.getCursor());

        Answer<ThirdPartyFriendResult> noConfig = new Answer<>();
        // A null config is refused locally as CODE_INVALID_PARAM, before any cloud call.
        core.queryThirdPartyFriendList(null, null, noConfig);
        assertEquals(TDSFriendError.CODE_INVALID_PARAM, noConfig.error.getCode());
    }

    @Test
    public void loggedOutCallsFailWithInitOrLoginError() {
        // logOut clears the current user, so direct, list, third-party and short-code calls all
        // fail locally with CODE_INIT_OR_LOGIN.
        LCUser.logOut();
        Answer<Void> add = new Answer<>();
        core.addFriend(BOB, add);
        ListAnswer<TDSFriendInfo> list = new ListAnswer<>();
        core.queryFriendList(0, 10, list);
        Answer<ThirdPartyFriendResult> thirdParty = new Answer<>();
        core.queryThirdPartyFriendList(new ThirdPartyFriendRequestConfig("wechat", 1, null), null, thirdParty);
        Answer<Void> byCode = new Answer<>();
        core.addFriendByShortCode("BOB002", null, byCode);
        for (TDSFriendError error : Arrays.asList(add.error, list.error, thirdParty.error, byCode.error)) {
            assertEquals(TDSFriendError.CODE_INIT_OR_LOGIN, error.getCode());
        }
    }

    @Test
    public void emptyIdOrMissingRequestFailsAsInvalidParam() {
        // An empty id and a null request are refused locally with CODE_INVALID_PARAM.
        login("alice");
        Answer<Void> add = new Answer<>();
        core.addFriend("", add);
        Answer<Void> block = new Answer<>();
        core.blockFriend("", block);
        Answer<Void> handle = new Answer<>();
        core.handleFriendRequest(Constants.FriendRequestAction.ACCEPT, null, null, handle);
        for (TDSFriendError error : Arrays.asList(add.error, block.error, handle.error)) {
            assertEquals(TDSFriendError.CODE_INVALID_PARAM, error.getCode());
        }
    }

    @Test
    public void richStatesComeOnePerIdInTheIdsOrder() {
        // No login is needed because the service queries directly; carol's state is offline with
        // an empty map, while bob's and alice's keep their display values, all in the order of the
        // ids passed.
        ListAnswer<TDSFriendRichState> states = new ListAnswer<>();
        RichStateService.getInstance().queryFriendsRichPresence(Arrays.asList(CAROL, BOB, ALICE), states);
        assertEquals(3, states.data.size());
        assertFalse(states.data.get(0).isOnline());
        assertTrue(states.data.get(0).getRichPresence().isEmpty());
        assertEquals("#playing", states.data.get(1).getRichPresence().get("display"));
        assertEquals("#lobby", states.data.get(2).getRichPresence().get("display"));
    }
}
