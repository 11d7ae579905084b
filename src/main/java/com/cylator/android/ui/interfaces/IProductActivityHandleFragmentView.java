/*
 * Declares no methods, so implementing it only marks a type with this interface.
 */
package com.cylator.android.ui.interfaces;

public interface IProductActivityHandleFragmentView {
}
