package com.tapsdk.friends.entities;

import java.util.Map;

/**
 * A user's rich state: online or not, and the rich-presence key/values he has set.
 */
public class TDSFriendRichState {

    private final boolean online;
    private final Map<String, Object> richPresence;

    public TDSFriendRichState(boolean online, Map<String, Object> richPresence) {
        this.online = online;
        this.richPresence = richPresence;
    }

    public boolean isOnline() {
        return online;
    }

    public Map<String, Object> getRichPresence() {
        return richPresence;
    }
}
