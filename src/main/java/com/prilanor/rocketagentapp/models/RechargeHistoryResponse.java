/*
 * Holds a recharge history reply as a list of records whose package-private fields
 * RechargeListAdapter reads directly.
 */
package com.prilanor.rocketagentapp.models;

import java.util.List;

public class RechargeHistoryResponse {

    private List<Recharge> history;

    public List<Recharge> getHistory() {
        return history;
    }

    public static class Recharge {
        String date;
        String number;
        String operator;
        double amount;
        String status;
    }
}
