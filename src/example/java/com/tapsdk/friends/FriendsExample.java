/*
 * Drives the TDSFriendsCore singleton through one scripted friend scenario, switching the current
 * user with blocking logins between steps. Each CORE call acts for whichever user logged in last,
 * so the order of the logIn calls decides who sends, accepts, lists and blocks. The print and
 * printList factories build callbacks that label each job and write its result, or its error code
 * and message, to standard output, and describe formats a user with his rich state. The server is
 * stopped in the finally block, so a step that throws still releases it.
 */
package com.tapsdk.friends;

import cn.leancloud.LCFriendshipRequest;
import cn.leancloud.LCUser;
import cn.leancloud.core.LeanCloud;

import com.tapsdk.bootstrap.account.TDSUser;
import com.tapsdk.friends.constants.Constants;
import com.tapsdk.friends.entities.TDSFriendInfo;
import com.tapsdk.friends.entities.TDSFriendshipRequest;
import com.tapsdk.friends.entities.ThirdPartyFriendRequestConfig;
import com.tapsdk.friends.entities.ThirdPartyFriendResult;
import com.tapsdk.friends.exceptions.TDSFriendError;

import java.util.List;

import stub.BackendServer;

/**
 * Runs friend jobs against the stand-in backend seeded from stubs/seed.json and prints what their
 * callbacks receive: alice asks bob by his short code, bob accepts, carol comes through alice's
 * invitation link, then the lists. The SDK answers on the calling thread here, so each job has
 * finished when its call returns.
 */
public class FriendsExample {

    private static final TDSFriendsCore CORE = TDSFriendsCore.getInstance();

    public static void main(String[] args) throws Exception {
        // Port 0 lets the server choose a free port; server.url() then reports the one it chose,
        // and LeanCloud is pointed at it before any login.
        BackendServer server = new BackendServer(0, "stubs/seed.json");
        LeanCloud.initialize("friends-example", "example-key", server.url());
        // Registered before the first logIn, so the users the SDK builds are TDSUser instances.
        LCUser.alwaysUseSubUserClass(TDSUser.class);

        try {
            // blockingFirst waits for the login, so alice is the current user before her request
            // on the next line is sent; her object id is kept for the invitation link.
            String alice = LCUser.logIn("alice", "alice-pass", TDSUser.class).blockingFirst().getObjectId();
            CORE.addFriendByShortCode("BOB002", null, print("alice adds bob by short code"));

            // From here on the calls act for bob; his id is kept for the block step later on.
            String bob = LCUser.logIn("bob", "bob-pass", TDSUser.class).blockingFirst().getObjectId();
            CORE.queryFriendRequestWithFriendStateList(LCFriendshipRequest.STATUS_PENDING, 0, 10, new ListCallback<TDSFriendshipRequest>() {
                @Override
                public void onSuccess(List<TDSFriendshipRequest> data) {
                    for (TDSFriendshipRequest request : data) {
                        System.out.println("bob's request from " + describe(request.getFriendInfo()));
                        // Accepting inside the loop relies on the callbacks running on the calling
                        // thread: each accept has finished before the next request is handled and
                        // before the friendship check below.
                        CORE.handleFriendRequest(Constants.FriendRequestAction.ACCEPT, request.getRequest(), null,
                                print("bob accepts"));
                    }
                }

                @Override
                public void onFail(TDSFriendError error) {
                    // Reuses print's failure branch, so this error prints in the same format as
                    // every other job's.
                    print("bob's requests").onFail(error);
                }
            });
            // Runs after the accept, so bob and alice should already be friends here.
            CORE.checkFriendshipByShortCode("ALICE1", print("bob and alice are friends"));

            LCUser.logIn("carol", "carol-pass", TDSUser.class).blockingFirst();
            // The link's only meaningful part is its identity query parameter, which is set to
            // alice's object id; the host and path are not read.
            CORE.handInvitationLink("https://example.com/friends/invite?identity=" + alice, print("carol takes alice's link"));

            // Logging back in as alice makes every remaining call act for her.
            LCUser.logIn("alice", "alice-pass", TDSUser.class).blockingFirst();
            CORE.queryFriendRequestList(LCFriendshipRequest.STATUS_PENDING, 0, 10, new ListCallback<LCFriendshipRequest>() {
                @Override
                public void onSuccess(List<LCFriendshipRequest> data) {
                    System.out.println("alice has " + data.size() + " pending request(s)");
                }

                @Override
                public void onFail(TDSFriendError error) {
                    print("alice's requests").onFail(error);
                }
            });
            CORE.queryFriendList(0, 10, printList("alice's friends"));
            // Blocking bob between two friend-list queries lets the printed lists show what
            // blocking changes.
            CORE.blockFriend(bob, print("alice blocks bob"));
            CORE.queryBlockList(0, 10, printList("alice's block list"));
            CORE.queryFriendList(0, 10, printList("alice's friends, bob blocked"));
            // A null cursor asks for the first page, here of up to 10 users; no extra params are
            // sent.
            CORE.queryThirdPartyFriendList(new ThirdPartyFriendRequestConfig("wechat", 10, null), null,
                    new Callback<ThirdPartyFriendResult>() {
                        @Override
                        public void onSuccess(ThirdPartyFriendResult data) {
                            // Hands the page's friend list to printList so it prints like the
                            // other lists; the next-page cursor is not used.
                            printList("alice's wechat friends who play").onSuccess(data.getFriendList());
                        }

                        @Override
                        public void onFail(TDSFriendError error) {
                            print("alice's wechat friends").onFail(error);
                        }
                    });
        } finally {
            server.stop();
        }
    }

    /**
     * Builds the user's name, then "(online " or "(offline ", then the rich-presence map and a
     * closing parenthesis.
     */
    private static String describe(TDSFriendInfo info) {
        return info.getUser().getUsername() + (info.getRichState().isOnline() ? " (online " : " (offline ")
                + info.getRichState().getRichPresence() + ")";
    }

    /**
     * Generic, so one factory serves Callback<Void>, Callback<Boolean> and the rest; a null result
     * prints only "done".
     */
    private static <T> Callback<T> print(final String job) {
        return new Callback<T>() {
            @Override
            public void onSuccess(T data) {
                System.out.println(job + ": done" + (data == null ? "" : ", " + data));
            }

            @Override
            public void onFail(TDSFriendError error) {
                System.out.println(job + ": failed, " + error.getCode() + " " + error.getMessage());
            }
        };
    }

    /**
     * Prints every item on one line after the label; an empty list prints just the label and its
     * colon.
     */
    private static ListCallback<TDSFriendInfo> printList(final String job) {
        return new ListCallback<TDSFriendInfo>() {
            @Override
            public void onSuccess(List<TDSFriendInfo> data) {
                StringBuilder line = new StringBuilder(job + ":");
                for (TDSFriendInfo info : data) {
                    line.append(" ").append(describe(info));
                }
                System.out.println(line);
            }

            @Override
            public void onFail(TDSFriendError error) {
                print(job).onFail(error);
            }
        };
    }
}
