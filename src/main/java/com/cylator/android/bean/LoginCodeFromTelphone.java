/*
 * Holds a single code string used for phone login.
 */
package com.cylator.android.bean;

public class LoginCodeFromTelphone {
	public String code;
}
