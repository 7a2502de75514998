/*
 * Holds the string values sent for the three friend-request actions, and the name and type that
 * label friend-request track events.
 */
package com.tapsdk.friends.constants;

public class Constants {

    public enum FriendRequestAction {
        ACCEPT("accept"),
        DECLINE("decline"),
        DELETE("delete");

        public final String value;

        FriendRequestAction(String value) {
            this.value = value;
        }
    }

    public enum TrackEvent {
        NAME_SEND_FRIEND_REQUEST("send_friend_request"),
        TYPE_SEND_FRIEND_REQUEST("friend_request");

        public final String value;

        TrackEvent(String value) {
            this.value = value;
        }
    }
}
