// Stand-in for the Paytm PG SDK's PaytmPGService: every transaction ends UNPAID (onTransactionFailure, posted on the main looper).
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class PaytmPGService {

    /** Answers a started transaction; runs on the main looper. */
    public interface Gateway {
        void startPayment(PaytmOrder order, PaytmPaymentTransactionCallback callback);
    }

    /** The default answers unpaid. Only test code replaces this. */
    public static Gateway gateway = new Gateway() {
        @Override
        public void startPayment(PaytmOrder order, PaytmPaymentTransactionCallback callback) {
            Bundle response = new Bundle();
            response.putString("ORDER_ID", order.getRequestParamMap().get("ORDER_ID"));
            response.putString("TXN_AMOUNT", order.getRequestParamMap().get("TXN_AMOUNT"));
            callback.onTransactionFailure("Transaction not paid (payment stand-in)", response);
        }
    };

    private PaytmOrder order;

    PaytmPGService() {
    }

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    public void initialize(PaytmOrder order, PaytmMerchant merchant, PaytmClientCertificate certificate) {
        this.order = order;
    }

    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParamsToPG,
                                        final PaytmPaymentTransactionCallback callback) {
        final PaytmOrder started = order;
        final Gateway answering = gateway;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                answering.startPayment(started, callback);
            }
        });
    }
}
