/*
 * Holds the reply to an add-to-cart request as plain mutable data: an integer error code and
 * message, plus a nested result with a cart count and a cart record of four text fields. Each
 * field has a getter and setter with no checks, so any value, including null for the nested
 * objects, is stored as given and read back unchanged.
 */
package com.cylator.android.modle;

public class AddToCarResult {

	private int errCode;
	private String errMessage;
	private ResultEntity result;

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public void setErrMessage(String errMessage) {
		this.errMessage = errMessage;
	}

	public void setResult(ResultEntity result) {
		this.result = result;
	}

	public int getErrCode() {
		return errCode;
	}

	public String getErrMessage() {
		return errMessage;
	}

	public ResultEntity getResult() {
		return result;
	}

	public static class ResultEntity {

		private CartEntity cart;
		private int cartNumber;

		public void setCart(CartEntity cart) {
			this.cart = cart;
		}

		public void setCartNumber(int cartNumber) {
			this.cartNumber = cartNumber;
		}

		public CartEntity getCart() {
			return cart;
		}

		public int getCartNumber() {
			return cartNumber;
		}

		/**
		 * All four cart values are kept as strings, cartNum included, so a caller needing a number
		 * must parse it itself.
		 */
		public static class CartEntity {

			private String cartNum;
			private String cartText;
			private String cartAttr;
			private String cartKey;

			public void setCartNum(String cartNum) {
				this.cartNum = cartNum;
			}

			public void setCartText(String cartText) {
				this.cartText = cartText;
			}

			public void setCartAttr(String cartAttr) {
				this.cartAttr = cartAttr;
			}

			public void setCartKey(String cartKey) {
				this.cartKey = cartKey;
			}

			public String getCartNum() {
				return cartNum;
			}

			public String getCartText() {
				return cartText;
			}

			public String getCartAttr() {
				return cartAttr;
			}

			public String getCartKey() {
				return cartKey;
			}
		}
	}
}
