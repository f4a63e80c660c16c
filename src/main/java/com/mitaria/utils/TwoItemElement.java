/*
 * Holds the data for one two-line list row: top text, bottom text, an optional image resource, an
 * array resource id and an examples flag. Rows are ordered by their top text alone, using a
 * Collator for a fixed locale.
 */
package com.mitaria.utils;

import com.mitaria.english.flashcards.Constants;

import java.text.Collator;

public class TwoItemElement implements Comparable<TwoItemElement> {
	/**
	 * A single Collator is shared by all instances and built from Constants.COLLATOR_LOCALE, so
	 * ordering follows that locale's rules rather than raw char values.
	 */
	private static final Collator COLLATOR_SPANISH = Collator.getInstance(Constants.COLLATOR_LOCALE);
	/**
	 * Sentinel for "no image". The adapter skips setImageResource when it sees this value.
	 */
	public static final int NO_IMG = -1;
	
	private int arrayResId;
	private boolean hasExamples;
	
	private String textTop;
	private String textBottom;
	private int imgResId;
		
	/**
	 * Leaves every field at its Java default: both texts null, imgResId 0 rather than NO_IMG, and
	 * hasExamples false.
	 */
	public TwoItemElement() {};
	/**
	 * arrayResId stays 0 in this constructor and the next.
	 */
	public TwoItemElement(String textTop, String textBottom) {
		this.textTop = textTop;
		this.textBottom = textBottom;
		this.imgResId = NO_IMG;
		this.hasExamples = false;
	}
	public TwoItemElement(String textTop, String textBottom, int imgResId) {
		this.textTop = textTop;
		this.textBottom = textBottom;
		this.imgResId = imgResId;
		this.hasExamples = false;
	}
	
	public TwoItemElement(String textTop, String textBottom, int imgResId, int arrayResId) {
		this.textTop = textTop;
		this.textBottom = textBottom;
		this.imgResId = imgResId;
		this.arrayResId = arrayResId;
		this.hasExamples = false;
	}

	public TwoItemElement(String textTop, String textBottom, int imgResId, int arrayResId, boolean hasExamples) {
		this.textTop = textTop;
		this.textBottom = textBottom;
		this.imgResId = imgResId;
		this.arrayResId = arrayResId;
		this.hasExamples = hasExamples;
	}

	public void setTextTop(String textTop) {
		this.textTop = textTop;
	}

	public String getTextTop() {
		return textTop;
	}

	public void setTextBottom(String textBottom) {
		this.textBottom = textBottom;
	}

	public String getTextBottom() {
		return textBottom;
	}

	public void setImgResId(int imgResId) {
		this.imgResId = imgResId;
	}

	public int getImgResId() {
		return imgResId;
	}

	public void setArrayResId(int arrayResId) {
		this.arrayResId = arrayResId;
	}

	public int getArrayResId() {
		return arrayResId;
	}

	/**
	 * Only textTop is compared. Two elements with equal top text but different bottom text return
	 * 0, so sorting a list orders rows by top text alone.
	 */
	@Override
	public int compareTo(TwoItemElement e) {
		return COLLATOR_SPANISH.compare(this.textTop, e.getTextTop());
	}

	public void setHasExamples(boolean hasExamples) {
		this.hasExamples = hasExamples;
	}

	public boolean isHasExamples() {
		return hasExamples;
	}

}
