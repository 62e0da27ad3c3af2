package com.prilanor.rocketagentapp.models;

/**
 * The server's plain reply: whether the call went through, its message and, for a call that
 * moves money, the agent's balance after it (null for other calls).
 */
public class RocketResponse {

    private boolean api_status;
    private String message;
    private Double balance;

    public boolean getApi_status() {
        return api_status;
    }

    public String getMessage() {
        return message;
    }

    public Double getBalance() {
        return balance;
    }
}
