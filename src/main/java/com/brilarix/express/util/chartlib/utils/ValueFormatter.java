/*
 * Contract that turns a float value into its display string.
 */
package com.brilarix.express.util.chartlib.utils;

public interface ValueFormatter {

    public String getFormattedValue(float value);
}
