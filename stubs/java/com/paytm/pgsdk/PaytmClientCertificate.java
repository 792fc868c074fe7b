// Stand-in for the Paytm PG SDK's PaytmClientCertificate: a type only (the app passes null).
package com.paytm.pgsdk;

public class PaytmClientCertificate {
    private PaytmClientCertificate() {
    }
}
