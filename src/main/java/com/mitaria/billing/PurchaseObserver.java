/*
 * Turns billing reports into calls on the abstract callbacks. Each package-private post method
 * captures its arguments as finals, wraps the callback in a Runnable and posts it to the handler
 * kept at construction. The callbacks therefore run later on that handler's thread, never on the
 * thread that delivered the report. Within this code, ResponseHandler is the only caller of the
 * post methods. Subclasses implement the four callbacks and never see the posting.
 */
package com.mitaria.billing;

import android.app.Activity;
import android.os.Handler;

/**
 * Receives the billing service's reports. ResponseHandler hands them over from any thread, and
 * they reach the callbacks on the thread of the handler given here.
 */
public abstract class PurchaseObserver {
    private final Handler mHandler;

    /**
     * Only the handler is kept, and it must not be null, since every post method calls it; its
     * looper decides which thread the callbacks run on.
     */
    public PurchaseObserver(Activity activity, Handler handler) {
        mHandler = handler;
    }

    public abstract void onBillingSupported(boolean supported);

    public abstract void onPurchaseStateChange(BillingConsts.PurchaseState purchaseState, String itemId,
            int quantity, long purchaseTime, String developerPayload);

    public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
            BillingConsts.ResponseCode responseCode);

    public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
            BillingConsts.ResponseCode responseCode);

    /**
     * Returns as soon as the Runnable is queued. A test must therefore run the handler's looper,
     * as PurchaseTest does with idle, before the callback's effect can be seen.
     */
    void postBillingSupported(final boolean supported) {
        mHandler.post(new Runnable() {
            public void run() {
                onBillingSupported(supported);
            }
        });
    }

    void postPurchaseStateChange(final BillingConsts.PurchaseState purchaseState, final String itemId,
            final int quantity, final long purchaseTime, final String developerPayload) {
        mHandler.post(new Runnable() {
            public void run() {
                onPurchaseStateChange(purchaseState, itemId, quantity, purchaseTime, developerPayload);
            }
        });
    }

    void postRequestPurchaseResponse(final BillingService.RequestPurchase request,
            final BillingConsts.ResponseCode responseCode) {
        mHandler.post(new Runnable() {
            public void run() {
                onRequestPurchaseResponse(request, responseCode);
            }
        });
    }

    void postRestoreTransactionsResponse(final BillingService.RestoreTransactions request,
            final BillingConsts.ResponseCode responseCode) {
        mHandler.post(new Runnable() {
            public void run() {
                onRestoreTransactionsResponse(request, responseCode);
            }
        });
    }
}
