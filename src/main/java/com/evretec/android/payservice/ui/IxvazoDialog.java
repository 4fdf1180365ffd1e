/*
 * Declares an empty class with no fields or methods.
 */
package com.evretec.android.payservice.ui;

public class IxvazoDialog {
}
