/*
 * Carries an int code and a message. The static factories build the error for each local failure
 * kind, while throwError maps any Throwable from an Rx stream either to LeanCloud's own code and
 * message or to CODE_UNKNOWN.
 */
package com.tapsdk.friends.exceptions;

import cn.leancloud.LCException;

/**
 * The error a callback receives: LeanCloud's code and message for a server failure, or one of
 * the codes below for a call that never reached the server.
 */
public class TDSFriendError {

    public static final int CODE_UNKNOWN = -1;
    public static final int CODE_INIT_OR_LOGIN = 1;
    public static final int CODE_INVALID_PARAM = 2;
    public static final int CODE_INVALID_ACTION = 3;

    private final int code;
    private final String message;

    public TDSFriendError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public static TDSFriendError initOrLoginError() {
        return new TDSFriendError(CODE_INIT_OR_LOGIN, "not initialized or not logged in");
    }

    /**
     * The value is concatenated as text, so a null param reads "invalid param: null".
     */
    public static TDSFriendError invalidParam(String param) {
        return new TDSFriendError(CODE_INVALID_PARAM, "invalid param: " + param);
    }

    public static TDSFriendError invalidAction(String action, String method) {
        return new TDSFriendError(CODE_INVALID_ACTION, "invalid action " + action + " in " + method);
    }

    public static TDSFriendError lcError(LCException e) {
        return new TDSFriendError(e.getCode(), e.getMessage());
    }

    /**
     * Any other Throwable keeps its own message, which may be null, under CODE_UNKNOWN.
     */
    public static TDSFriendError throwError(Throwable e) {
        if (e instanceof LCException) {
            return lcError((LCException) e);
        }
        return new TDSFriendError(CODE_UNKNOWN, e.getMessage());
    }
}
