package com.prilanor.rocketagentapp.models;

/**
 * What HTTPUtil hands back instead of the asked type: the HTTP status of a refusal with the
 * server's message, or Constants.CODE_UNKNOWN_ERROR when the server can't be reached.
 */
public class Error {

    private final int code;
    private final String message;

    public Error(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
