/*
 * Holds the message returned after an ID card upload.
 */
package com.cylator.android.bean;

/**
 *成功上传
 */
public class OrderUpLoadIDCardResult {
	public String message;
}
