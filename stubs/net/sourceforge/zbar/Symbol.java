/* Stand-in for ZBar's Java binding Symbol (native decoder not usable on the JVM); decoding is handed on to zxing. */
package net.sourceforge.zbar;

/** One decoded barcode. */
public class Symbol {

	private final String data;

	Symbol(String data) {
		this.data = data;
	}

	/**
	 * Only the text is kept; ZBar's Symbol also reports its type.
	 */
	public String getData() {
		return data;
	}
}
