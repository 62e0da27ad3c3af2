/*
 * Holds a fund transfer history reply. Each Transfer has getters only for its id, vendor
 * transaction and payee number; DmrListAdapter, in the same package, reads the other fields
 * directly.
 */
package com.prilanor.rocketagentapp.models.remittance;

import java.util.List;

public class DmrHistoryResponse {

    private List<Transfer> history;

    public List<Transfer> getHistory() {
        return history;
    }

    public static class Transfer {
        String id;
        String vendorTxn;
        String payee_no;
        String bank;
        String date;
        double amount;
        String status;

        public String getId() {
            return id;
        }

        public String getVendorTxn() {
            return vendorTxn;
        }

        public String getPayee_no() {
            return payee_no;
        }
    }
}
