/* Stand-in for ZBar's Java binding Image (native decoder not usable on the JVM); decoding is handed on to zxing. */
package net.sourceforge.zbar;

/**
 * A camera frame: its size, its format ("Y800" is 8-bit luminance; the frames of the camera
 * preview start with such a plane), its bytes and the region to scan.
 */
public class Image {

	private final int width;
	private final int height;
	private final String format;
	private byte[] data;
	private int cropX;
	private int cropY;
	private int cropWidth;
	private int cropHeight;

	public Image(int width, int height, String format) {
		this.width = width;
		this.height = height;
		this.format = format;
		this.cropWidth = width;
		this.cropHeight = height;
	}

	/** The region to scan; it is cut down to the frame. */
	public void setCrop(int x, int y, int w, int h) {
		cropX = Math.max(0, Math.min(x, width));
		cropY = Math.max(0, Math.min(y, height));
		cropWidth = Math.max(0, Math.min(w, width - cropX));
		cropHeight = Math.max(0, Math.min(h, height - cropY));
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * The format is only stored; scanImage reads the first width*height bytes as luminance
	 * whatever it names, while ZBar scans only Y800 or GREY frames.
	 */
	public String getFormat() {
		return format;
	}

	int getCropX() {
		return cropX;
	}

	int getCropY() {
		return cropY;
	}

	int getCropWidth() {
		return cropWidth;
	}

	int getCropHeight() {
		return cropHeight;
	}
}
