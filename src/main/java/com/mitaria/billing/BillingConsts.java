/*
 * Enum values that BillingService reports through ResponseHandler to the PurchaseObserver
 * callbacks.
 */
package com.mitaria.billing;

/**
 * States and response codes that the billing service reports.
 */
public class BillingConsts {
    public enum PurchaseState {
        PURCHASED
    }

    public enum ResponseCode {
        RESULT_OK, RESULT_USER_CANCELED
    }
}
