/*
 * A country entry whose fields are all Strings except the isHot flag.
 */
package com.cylator.android.bean;

public class CountryResult {
    public String code;//": "e810d38b-3a66-6f1d-b83e-72d8ac1654e6",
    public String name;//": "&#xf1541;&#xe5ef;",
    public String displayCode;//": "+85",
    /**
     * countryId is a String even though its sample value is numeric.
     */
    public String countryId;//": 2,
    public String displayName;//": "正禾申萨钒米格",
    public boolean isHot;//": true,
    public String chineseName;//": "&#xe56b;&#xf68b;"
}
