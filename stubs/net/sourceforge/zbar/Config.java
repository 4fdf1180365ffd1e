/* Stand-in for ZBar's Java binding Config (native decoder not usable on the JVM); decoding is handed on to zxing. */
package net.sourceforge.zbar;

/** Names of the scanner settings that ImageScanner.setConfig takes. */
public class Config {
	/** Scan density: every n-th column (X) or row (Y) is scanned. */
	public static final int X_DENSITY = 256;
	public static final int Y_DENSITY = 257;
}
