// Stand-in for the Paytm PG SDK's PaytmMerchant: takes the checksum generation and verification URLs, which this stand-in never calls.
package com.paytm.pgsdk;

public class PaytmMerchant {
    public PaytmMerchant(String checksumGenerationURL, String checksumVerificationURL) {
    }
}
