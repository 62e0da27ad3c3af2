/*
 * Holds a payment history reply as a list of records whose package-private fields IPListAdapter
 * reads directly.
 */
package com.prilanor.rocketagentapp.models.payments;

import java.util.List;

public class PaymentHistoryResponse {

    private List<Payment> history;

    public List<Payment> getHistory() {
        return history;
    }

    public static class Payment {
        String date;
        String account;
        String provider;
        double amount;
        String status;
    }
}
