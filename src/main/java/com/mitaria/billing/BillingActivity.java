/*
 * Shows an upgrade screen whose two buttons stay disabled until the billing service confirms
 * support. onCreate builds a BillingService and a purchase observer, registers the observer with
 * ResponseHandler, then calls checkBillingSupported; the answer comes back through
 * onBillingSupported, which enables the buttons and, while a private preference flag is unset,
 * asks for restored transactions. Pressing donate requests the "pro_1" item. A PURCHASED state
 * change marks premium through PurchaseManager and closes the screen, and any other state clears
 * it. A successful restore response sets the flag, so later openings skip the restore.
 */
package com.mitaria.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.mitaria.english.flashcards.R;

public class BillingActivity extends Activity implements View.OnClickListener {

    /**
     * Key in this activity's private preferences; it becomes true only after a restore response
     * with RESULT_OK.
     */
    private static final String APP_INITIALIZED = "APP_INITIALIZED";

    private static final String TAG = "BillingActivity";

    /**
     * Ids passed to showDialog and resolved in onCreateDialog.
     */
    private static final int DIALOG_CANNOT_CONNECT_ID = 1;
    private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;

    /**
     * Created on the main thread in onCreate and handed to the observer's constructor.
     */
    private Handler mHandler;

    private BillingService mBillingService;

    private BillingActivityPurchaseObserver mPurchaseObserver;

    private Button mDonateButton;
    private Button mNoThanksButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.billing_activity);

        mHandler = new Handler();
        mPurchaseObserver = new BillingActivityPurchaseObserver(mHandler);
        mBillingService = new BillingService();
        mBillingService.setContext(this);

        mDonateButton = (Button) findViewById(R.id.button_pro);
        // Both buttons stay disabled until onBillingSupported(true) enables them.
        mDonateButton.setEnabled(false);
        mDonateButton.setOnClickListener(this);

        mNoThanksButton = (Button) findViewById(R.id.button_no_thanks);
        mNoThanksButton.setEnabled(false);
        mNoThanksButton.setOnClickListener(this);

        // Registered before the support check so that the check's answer can reach the observer.
        ResponseHandler.register(mPurchaseObserver);

        // A false return means the request could not be made at all; an unsupported answer arrives
        // later through onBillingSupported instead.
        if (!mBillingService.checkBillingSupported()) {
            showDialog(DIALOG_CANNOT_CONNECT_ID);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration follows the started state: onStop removes the observer, and this puts it
        // back when the activity returns to the foreground.
        ResponseHandler.register(mPurchaseObserver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ResponseHandler.unregister(mPurchaseObserver);
    }

    @Override
    protected void onDestroy() {
        mBillingService.unbind();
        mBillingService.stopSelf();
        super.onDestroy();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case DIALOG_CANNOT_CONNECT_ID:
                dialog = createDialog(R.string.cannot_connect_title,
                        R.string.cannot_connect_message);
                break;
            case DIALOG_BILLING_NOT_SUPPORTED_ID:
                dialog = createDialog(R.string.billing_not_supported_title,
                        R.string.billing_not_supported_message);
                break;
            default:
                // Any other id yields no dialog.
                dialog = null;
                break;
        }
        return dialog;
    }

    /**
     * Builds a warning dialog that cannot be cancelled with back; its OK button has no listener,
     * so pressing it only dismisses the dialog.
     */
    private Dialog createDialog(int titleId, int messageId) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(titleId).setIcon(android.R.drawable.stat_sys_warning)
                .setMessage(messageId).setCancelable(false).setPositiveButton(android.R.string.ok, null);

        return dialogBuilder.create();
    }

    /**
     * Restore is requested only while APP_INITIALIZED is false; the flag is set in
     * onRestoreTransactionsResponse.
     */
    private void restoreDatabase() {
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        boolean initialized = prefs.getBoolean(APP_INITIALIZED, false);
        if (!initialized) {
            mBillingService.restoreTransactions();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mDonateButton) {
            // A false return means the purchase request could not be sent, so the not-supported
            // dialog is shown.
            boolean requestSent = mBillingService.requestPurchase("pro_1", null);
            if (!requestSent) {
                showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
            }
        } else if (v == mNoThanksButton) {
            Log.d(TAG, "Finishing activity");
            finish();
        }
    }

    /**
     * A {@link PurchaseObserver} that receives billing callbacks and updates the UI.
     */
    private class BillingActivityPurchaseObserver extends PurchaseObserver {
        public BillingActivityPurchaseObserver(Handler handler) {
            super(BillingActivity.this, handler);
        }

        @Override
        public void onBillingSupported(boolean supported) {
            // Support enables the buttons and may trigger a restore; lack of support leaves the
            // buttons disabled behind a dialog.
            if (supported) {
                restoreDatabase();
                mDonateButton.setEnabled(true);
                mNoThanksButton.setEnabled(true);
            } else {
                showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
            }
        }

        @Override
        public void onPurchaseStateChange(BillingConsts.PurchaseState purchaseState, String itemId, int quantity,
                long purchaseTime, String developerPayload) {
            // Any state other than PURCHASED resets the premium flag to false.
            if (purchaseState == BillingConsts.PurchaseState.PURCHASED) {
                Toast.makeText(BillingActivity.this, R.string.thank_you, Toast.LENGTH_LONG).show();
                PurchaseManager.setPremiumVersion(getApplicationContext(), true);
                Log.d(TAG, "Finishing activity");
                finish();
            } else {
                PurchaseManager.setPremiumVersion(getApplicationContext(), false);
            }
        }

        @Override
        public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
                BillingConsts.ResponseCode responseCode) {
            if (responseCode == BillingConsts.ResponseCode.RESULT_OK) {
            } else if (responseCode == BillingConsts.ResponseCode.RESULT_USER_CANCELED) {
            } else {
            }
        }

        @Override
        public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
                BillingConsts.ResponseCode responseCode) {
            // Only RESULT_OK sets the flag; any other code leaves it false, so the next supported
            // callback requests the restore again.
            if (responseCode == BillingConsts.ResponseCode.RESULT_OK) {
                SharedPreferences prefs = getPreferences(MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean(APP_INITIALIZED, true);
                edit.commit();
            }
        }
    }
}
