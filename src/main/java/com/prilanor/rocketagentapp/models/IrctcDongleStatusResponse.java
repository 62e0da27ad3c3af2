/*
 * Adds a status string to RocketResponse's call outcome, message and balance.
 */
package com.prilanor.rocketagentapp.models;

public class IrctcDongleStatusResponse extends RocketResponse {

    private String status;

    public String getStatus() {
        return status;
    }
}
