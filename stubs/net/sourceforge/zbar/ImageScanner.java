/* Stand-in for ZBar's Java binding ImageScanner (native decoder not usable on the JVM); decoding is handed on to zxing core. */
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Scans the luminance plane of an Image (its crop region) with zxing's MultiFormatReader, first
 * as it is and then turned by 90 degrees, since the camera frame lies across the portrait
 * screen. Settings given to setConfig have no counterpart in zxing and are only kept.
 */
public class ImageScanner {

	private final Map<Integer, Integer> config = new java.util.HashMap<Integer, Integer>();
	private final MultiFormatReader reader = new MultiFormatReader();
	private SymbolSet results = new SymbolSet(new ArrayList<Symbol>());

	public ImageScanner() {
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		reader.setHints(hints);
	}

	/**
	 * Only stores the value, keyed by name alone with the symbology dropped; ZBar applies such a
	 * setting to the decoder for that symbology.
	 */
	public void setConfig(int symbology, int name, int value) {
		config.put(name, value);
	}

	/** Returns the number of symbols found; getResults() then holds them. */
	public int scanImage(Image image) {
		List<Symbol> found = new ArrayList<Symbol>();
		byte[] data = image.getData();
		int w = image.getCropWidth();
		int h = image.getCropHeight();
		if (data != null && w > 0 && h > 0 && data.length >= image.getWidth() * image.getHeight()) {
			LuminanceSource source = new PlanarYUVLuminanceSource(data, image.getWidth(), image.getHeight(),
					image.getCropX(), image.getCropY(), w, h, false);
			String text = decode(source);
			if (text == null) {
				text = decode(rotate(source.getMatrix(), w, h));
			}
			if (text != null) {
				// A scan yields at most one symbol, where ZBar reports every barcode it finds in
				// the frame.
				found.add(new Symbol(text));
			}
		}
		results = new SymbolSet(found);
		return found.size();
	}

	public SymbolSet getResults() {
		return results;
	}

	private String decode(LuminanceSource source) {
		try {
			Result r = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			return r.getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			reader.reset();
		}
	}

	/** The w x h luminance plane turned 90 degrees clockwise (h x w). */
	private static LuminanceSource rotate(byte[] plane, int w, int h) {
		byte[] out = new byte[plane.length];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				out[x * h + (h - 1 - y)] = plane[y * w + x];
			}
		}
		return new PlanarYUVLuminanceSource(out, h, w, 0, 0, h, w, false);
	}
}
