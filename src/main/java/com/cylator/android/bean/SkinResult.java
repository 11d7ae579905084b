/*
 * Serializable skin set: version, background, five normal icons, five highlighted icons and a
 * jump, plus one string key constant for each string field.
 */
package com.cylator.android.bean;

import java.io.Serializable;

public class SkinResult implements Serializable {
    public static final String SKIN_VERSION = "skin_version";
    public static final String SKIN_BACKGROUND = "skin_background";
    public static final String SKIN_ICON0 = "skin_icon0";
    public static final String SKIN_ICON1 = "skin_icon1";
    public static final String SKIN_ICON2 = "skin_icon2";
    public static final String SKIN_ICON3 = "skin_icon3";
    public static final String SKIN_ICON4 = "skin_icon4";
    /**
     * These key constants read heighticon while the matching fields are named highIcon, so key and
     * field names differ.
     */
    public static final String SKIN_HEIGHICON0 = "skin_heighticon0";
    public static final String SKIN_HEIGHICON1 = "skin_heighticon1";
    public static final String SKIN_HEIGHICON2 = "skin_heighticon2";
    public static final String SKIN_HEIGHICON3 = "skin_heighticon3";
    public static final String SKIN_HEIGHICON4 = "skin_heighticon4";

    public String skinVersion;
    public String background;
    public String icon0;
    public String icon1;
    public String icon2;
    public String icon3;
    public String icon4;
    public String highIcon0;
    public String highIcon1;
    public String highIcon2;
    public String highIcon3;
    public String highIcon4;
    /**
     * The only field with no key constant above.
     */
    public BannerTypeResult jump3;
}
