/*
 * Extends TwoItemElement with one extra string that is stored and returned unchanged and that
 * compareTo ignores.
 */
package com.mitaria.utils;

public class TwoItemElementNoAcc extends TwoItemElement {
	private String auxTextNoAccents;

	public void setAuxTextNoAccents(String auxTextNoAccents) {
		this.auxTextNoAccents = auxTextNoAccents;
	}

	public String getAuxTextNoAccents() {
		return auxTextNoAccents;
	}

}
