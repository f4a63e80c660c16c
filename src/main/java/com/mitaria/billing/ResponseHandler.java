/*
 * Holds one observer in a static slot and forwards each billing report to it. Every method is
 * synchronized on the class, so a report reaches either the observer registered before it or none.
 * Forwarding only posts to the observer's handler, so holding the lock never waits for a callback
 * to run.
 */
package com.mitaria.billing;

/**
 * Passes the billing service's reports on to the registered observer. Reports that arrive while no
 * observer is registered are dropped.
 */
public class ResponseHandler {
    private static PurchaseObserver sPurchaseObserver;

    /**
     * Replaces any earlier observer, because only one is kept; a second screen that registers
     * takes the reports away from the first.
     */
    public static synchronized void register(PurchaseObserver observer) {
        sPurchaseObserver = observer;
    }

    /**
     * Clears the slot only if it still holds this observer. An older screen that unregisters late
     * therefore leaves in place a newer observer that registered since.
     */
    public static synchronized void unregister(PurchaseObserver observer) {
        if (sPurchaseObserver == observer) {
            sPurchaseObserver = null;
        }
    }

    public static synchronized void checkBillingSupportedResponse(boolean supported) {
        if (sPurchaseObserver != null) {
            sPurchaseObserver.postBillingSupported(supported);
        }
    }

    public static synchronized void purchaseResponse(BillingConsts.PurchaseState purchaseState,
            String itemId, int quantity, long purchaseTime, String developerPayload) {
        if (sPurchaseObserver != null) {
            sPurchaseObserver.postPurchaseStateChange(purchaseState, itemId, quantity, purchaseTime,
                    developerPayload);
        }
    }

    public static synchronized void responseCodeReceived(BillingService.RequestPurchase request,
            BillingConsts.ResponseCode responseCode) {
        if (sPurchaseObserver != null) {
            sPurchaseObserver.postRequestPurchaseResponse(request, responseCode);
        }
    }

    /**
     * Java picks this overload by the request's compile-time type, so restore responses reach
     * onRestoreTransactionsResponse and purchase responses reach onRequestPurchaseResponse.
     */
    public static synchronized void responseCodeReceived(BillingService.RestoreTransactions request,
            BillingConsts.ResponseCode responseCode) {
        if (sPurchaseObserver != null) {
            sPurchaseObserver.postRestoreTransactionsResponse(request, responseCode);
        }
    }
}
