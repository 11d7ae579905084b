/*
 * Groups purse and price strings, a usePurse flag and a nested PayInfoResult.
 */
package com.cylator.android.bean;

public class PreparePayResult {
    public String purse;
    public boolean usePurse;
    public String sharePrice;
    public String chargePrice;
    public PayInfoResult payInfo;
}
