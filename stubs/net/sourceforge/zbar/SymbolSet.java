/* Stand-in for ZBar's Java binding SymbolSet (native decoder not usable on the JVM); decoding is handed on to zxing. */
package net.sourceforge.zbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** The symbols one ImageScanner.scanImage call found. */
public class SymbolSet implements Iterable<Symbol> {

	private final List<Symbol> symbols;

	SymbolSet(List<Symbol> symbols) {
		this.symbols = Collections.unmodifiableList(new ArrayList<Symbol>(symbols));
	}

	@Override
	public Iterator<Symbol> iterator() {
		return symbols.iterator();
	}
}
