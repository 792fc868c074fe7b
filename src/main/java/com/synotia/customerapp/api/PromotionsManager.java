/*
 * Saves one Promotions record to Parse in the background: share code, owner's number, active and
 * referral-bonus flags, and the phone number that used the code.
 */
package com.synotia.customerapp.api;

import com.synotia.customerapp.model.Promotions;

public class PromotionsManager {

    public PromotionsManager(String shareCode, String customerNo, Boolean active, Boolean referralBonus, String customerPhoneNoUsed) {


        Promotions promotions = new Promotions();


        promotions.setActive(active);
        promotions.setCustomerNo(customerNo);
        promotions.setReferralBonus(referralBonus);
        promotions.setShareCode(shareCode);
        promotions.setCustomerPhoneNoUsed(customerPhoneNoUsed);



        promotions.saveInBackground();


    }
}
