/*
 * Stand-in for the app store's billing service, which can't be had here. It reports billing as
 * supported and answers every purchase unpaid: nothing is bought, so premium stays off. Only a
 * test's own call to setPurchasesPaid(true) makes it answer a purchase as made. It reports through
 * ResponseHandler, as the store would.
 */
package com.mitaria.billing;

import android.content.Context;

public class BillingService {
    private static boolean sPurchasesPaid = false;

    private Context mContext;

    /** A purchase request for one product. */
    public static class RequestPurchase {
    }

    /** A request to restore the purchases already made. */
    public static class RestoreTransactions {
    }

    /** For tests only: whether the stand-in answers a purchase as made. */
    public static void setPurchasesPaid(boolean paid) {
        sPurchasesPaid = paid;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * The report reaches ResponseHandler before this returns, so the observer's callback is
     * already queued when the caller gets true; the real store answers only after a request goes
     * over its service connection, and it can report billing as unsupported.
     */
    public boolean checkBillingSupported() {
        ResponseHandler.checkBillingSupportedResponse(true);
        return true;
    }

    public boolean requestPurchase(String productId, String developerPayload) {
        RequestPurchase request = new RequestPurchase();
        if (sPurchasesPaid) {
            ResponseHandler.responseCodeReceived(request, BillingConsts.ResponseCode.RESULT_OK);
            ResponseHandler.purchaseResponse(BillingConsts.PurchaseState.PURCHASED, productId, 1,
                    System.currentTimeMillis(), developerPayload);
        } else {
            ResponseHandler.responseCodeReceived(request, BillingConsts.ResponseCode.RESULT_USER_CANCELED);
        }
        return true;
    }

    /** Nothing was bought before, so the restore finds no purchase. */
    public boolean restoreTransactions() {
        ResponseHandler.responseCodeReceived(new RestoreTransactions(), BillingConsts.ResponseCode.RESULT_OK);
        return true;
    }

    public void unbind() {
        mContext = null;
    }

    public void stopSelf() {
    }
}
