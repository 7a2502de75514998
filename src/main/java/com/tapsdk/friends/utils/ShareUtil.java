package com.tapsdk.friends.utils;

import com.tapsdk.friends.entities.TDSFriendLinkInfo;

import java.net.URI;
import java.net.URLDecoder;

public class ShareUtil {

    private static final String KEY_IDENTITY = "identity=";

    /**
     * Takes the identity from the link's query parameter "identity"; it is null when the link has
     * none. Answers null when the link does not parse.
     */
    public static TDSFriendLinkInfo parseShareLink(String link) {
        try {
            String query = new URI(link).getRawQuery();
            String identity = null;
            if (query != null) {
                for (String param : query.split("&")) {
                    if (param.startsWith(KEY_IDENTITY)) {
                        identity = URLDecoder.decode(param.substring(KEY_IDENTITY.length()), "UTF-8");
                    }
                }
            }
            return new TDSFriendLinkInfo(identity);
        } catch (Exception e) {
            return null;
        }
    }
}
