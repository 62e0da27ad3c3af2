/*
 * Holds the sign-in reply: whether the credentials were accepted, whether the one-time password
 * step is done, and the signed-in agent's details in the nested Agent. Every field is read-only
 * except otp_verified, which can be changed after parsing.
 */
package com.prilanor.rocketagentapp.models;

/**
 * The sign-in reply, stored as it came under Constants.PREFS_LOGIN_RESPONSE.
 */
public class LoginResponse {

    private boolean authenticated;
    /**
     * False until the one-time password is accepted; setOtp_verified is the only way to change it
     * here.
     */
    private boolean otp_verified;
    private Agent agent;

    public boolean isAuthenticated() {
        return authenticated;
    }

    public boolean isOtp_verified() {
        return otp_verified;
    }

    public void setOtp_verified(boolean otp_verified) {
        this.otp_verified = otp_verified;
    }

    public Agent getAgent() {
        return agent;
    }

    /**
     * The agent's identity, contact, client id, current balance and railway dongle details, each
     * exposed through a getter only.
     */
    public static class Agent {
        private String agent_id;
        private String agent_first_name;
        private String email;
        private long client_id;
        private double balance;
        private String railway_dongle_status;
        private String railway_dongle_key;
        private String secure_random;

        public String getAgent_id() {
            return agent_id;
        }

        public String getAgent_first_name() {
            return agent_first_name;
        }

        public String getEmail() {
            return email;
        }

        public long getClient_id() {
            return client_id;
        }

        public double getBalance() {
            return balance;
        }

        public String getRailway_dongle_status() {
            return railway_dongle_status;
        }

        public String getRailway_dongle_key() {
            return railway_dongle_key;
        }

        public String getSecure_random() {
            return secure_random;
        }
    }
}
