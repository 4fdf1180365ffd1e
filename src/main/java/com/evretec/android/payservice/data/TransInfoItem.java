/*
 * Immutable label/value pair set once in the constructor; the slip adapter reads its public fields
 * directly.
 */
package com.evretec.android.payservice.data;

/**
 * One line of a sale slip: a label and its value.
 */
public class TransInfoItem {
	public final String title;
	public final String content;

	public TransInfoItem(String title, String content) {
		this.title = title;
		this.content = content;
	}
}
