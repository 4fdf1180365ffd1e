/*
 * Fixed test-status switch: getTestStatus always returns false.
 */
package com.ixvazo.posp;

public class UnipayConfig {
	public static boolean getTestStatus()
	{
		return false;
	}
}
