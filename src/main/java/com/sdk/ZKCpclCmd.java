/*
 * Collects label elements (lines, text, linear barcodes, QR codes and pre-packed graphics) into
 * one list per kind, then render turns them into a single byte array of CPCL text commands between
 * a page header and a FORM/PRINT trailer. Callers set the page, add elements, call render, and
 * call clear to empty the lists. With rotate 0 every element keeps its own coordinates; otherwise
 * the page's width and height trade places, each point (x, y) becomes (pageHeight - y - _w, x),
 * and text is drawn with an Android Canvas and sent as a CG graphic. All output goes through the
 * shared cmdData buffer, which render rewinds and then copies out.
 */
package com.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

public class ZKCpclCmd
{
	/**
	 * Offset subtracted from every mapped x coordinate in the rotated layout of render; it is
	 * static, so a change applies to every instance.
	 */
	static  int _w = 160;
	/**
	 * Settings written into the render header; width and height start at 0 and copies at 1 until
	 * setPage is called.
	 */
	private class Page
	{
		public int width;
		public int height;
		public int copies = 1;
	}

	private class Line
	{
		public int lineWidth;
		public int x0;
		public int y0;
		public int x1;
		public int y1;

		public Line(int lineWidth, int x0, int y0, int x1, int y1)
		{
			this.lineWidth = lineWidth;
			this.x0 = x0;
			this.y0 = y0;
			this.x1 = x1;
			this.y1 = y1;
		}
	};
	
	private class Text
	{
		public int x;
		public int y;
		public String text;
		public String fontName;
		public int fontsize;
		public int rotate;
		public int bold;
		public int underline;
		public int reverse;

		public Text(int x, int y, String text, String fontName, int fontsize,
				int rotate, int bold, int underline, int reverse)
		{
			this.x = x;
			this.y = y;
			this.text = text;
			this.fontName = fontName;
			this.fontsize = fontsize;
			this.rotate = rotate;
			this.bold = bold;
			this.underline = underline;
			this.reverse = reverse;
		}

	}
	
	/**
	 * Holds a copy of the caller's graphic bytes in a buffer fixed at 10240 bytes, so a longer
	 * input makes arraycopy throw; len records how many bytes are real, so DrawBitmap1 hex-encodes
	 * only those and not the zero padding.
	 */
	private class RQBarcodebit
	{
		public byte[] _date = new byte[1024 * 10];
		public int x;
		public int y;
		public int _w;
		public int _h;
		public int _r;
		public int len;

		public RQBarcodebit(byte[] _date, int x, int y, int _w, int _h, int _r)
		{
			// Copying here means later changes to the caller's array do not change what render
			// emits.
			System.arraycopy(_date, 0, this._date, 0, _date.length);
			this.x = x;
			this.y = y;
			this._w = _w;
			this._h = _h;
			this._r = _r;
			this.len = _date.length;
		}

	}

	private class Barcode 
	{
		public int x;
		public int y;
		public String text;
		public String barcodetype;
		public int rotate;
		public int linewidth;
		public int height;

		public Barcode(int x, int y, String text, String barcodetype,
				int rotate, int linewidth, int height) 
		{
			this.x = x;
			this.y = y;
			this.text = text;
			this.barcodetype = barcodetype;
			this.rotate = rotate;
			this.linewidth = linewidth;
			this.height = height;
		}
	}
	
	/**
	 * err is placed before "A," on the QR data line by DrawBarcodeQRcode; r equal to 90 selects
	 * VBARCODE, any other value BARCODE.
	 */
	private class QRBarcode 
	{
		public int x;
		public int y;
		String text;
		int size;
		String err;
		int r;

		public QRBarcode(int x, int y, String text, int size,
				String err, int r) 
		{
			this.x = x;
			this.y = y;
			this.text = text;
			this.size = size;
			this.err = err;
			this.r = r;
		}
	}
	
	/**
	 * Append-only byte buffer that render fills, fixed at 65536 bytes; len counts the valid bytes
	 * and clear only rewinds it. Appending past the end throws ArrayIndexOutOfBoundsException from
	 * arraycopy.
	 */
	class CMD_DATA
	{
		private byte[] data = new byte[65536];
		private int len = 0;

		public void clear()
		{
			len = 0;
		}

		public void add(String s)
		{
			try
			{
				// Strings are encoded as GBK, so each Chinese character adds two bytes while ASCII
				// adds one; if the charset were unsupported nothing is appended.
				byte[] d = s.getBytes("GBK");
				System.arraycopy(d, 0, data, len, d.length);
				len += d.length;
			} catch (UnsupportedEncodingException e)
			{
			}
		}

		/**
		 * Copies only the first l bytes of d; l must not exceed d.length.
		 */
		public void add(byte[] d, int l)
		{
			System.arraycopy(d, 0, data, len, l);
			len += l;
		}

		public void add(byte[] d)
		{
			System.arraycopy(d, 0, data, len, d.length);
			len += d.length;
		}
	}
	
	private Page page = new Page();
	private ArrayList<Line> Lines = new ArrayList<Line>();
	private ArrayList<Text> Texts = new ArrayList<Text>();
	private ArrayList<Barcode> Barcodes = new ArrayList<Barcode>();
	private ArrayList<RQBarcodebit> RQBarcodebits = new ArrayList<RQBarcodebit>();
	private ArrayList<QRBarcode> QRBarcodes = new ArrayList<QRBarcode>();
	private CMD_DATA cmdData = new CMD_DATA();
	private FontInfo fontInfo = new FontInfo();
	private Typeface currentTypeface = null;

	/**
	 * Empties every element list but keeps the page settings and leaves cmdData alone, since
	 * render rewinds that itself.
	 */
	public void clear()
	{
		Lines.clear();
		Texts.clear();
		Barcodes.clear();
		RQBarcodebits.clear();
		QRBarcodes.clear();
	}

	public void setPage(int width, int height, int copies)
	{
		page.width = width;
		page.height = height;
		page.copies = copies;
	}

	public void addLine(int lineWidth, int x0, int y0, int x1, int y1)
	{
		Lines.add(new Line(lineWidth, x0, y0, x1, y1));
	}

	public void addText(int x, int y, String text, String fontName,
			int fontsize, int rotate, int bold, int underline, int reverse)
	{
		Texts.add(new Text(x, y, text, fontName, fontsize, rotate, bold,
				underline, reverse));
	}

	public void addBarcode(int x, int y, String text, String barcodetype,
			int rotate, int linewidth, int height) {
		Barcodes.add(new Barcode(x, y, text, barcodetype, rotate, linewidth,
				height));
	}

	/**
	 * The constructor copies _date right away, so the caller may reuse its array after this
	 * returns.
	 */
	public void addRQBarcodebit(byte[] _date, int x, int y, int _w, int _h,
			int _r)
	{
		RQBarcodebits.add(new RQBarcodebit(_date, x, y, _w, _h, _r));
	}
	
	public void addQRBarcodes(int x, int y, String text, int size, String err,
			int r) {
		QRBarcodes.add(new QRBarcode(x, y, text, size, err, r));
	}

	/**
	 * Builds the CPCL command data for the collected page content.
	 * 
	 * @param rotate
	 *            0 for normal layout, otherwise the page is rotated
	 * @return the command bytes
	 */
	public byte[] render(int rotate)
	{
		// Normal layout: the header carries page height and copies, then PAGE-WIDTH, then the
		// elements in a fixed order: lines, texts, barcodes, graphics, QR codes.
		if (rotate == 0)
		{
			cmdData.clear();
			// CPCL header fields in order: offset 0, horizontal and vertical resolution 200, label
			// height, quantity.
			cmdData.add("! 0 200 200 " + page.height + " " + page.copies + "\r\n");
			cmdData.add("PAGE-WIDTH " + page.width + "\r\n");
			
			for (Line line : Lines)
			{
				cmdData.add(String.format("LINE %d %d %d %d %d\r\n", line.x0,
						line.y0, line.x1, line.y1, line.lineWidth));
			}

			for (Text text : Texts)
			{	
				// Any nonzero bold gives SETBOLD 1; it is written before every text so each text
				// sets its own state.
				if (text.bold == 0)
					cmdData.add(String.format("SETBOLD 0\r\n"));
				else
					cmdData.add(String.format("SETBOLD 1\r\n"));
				int fonttype = 0;
				for (int i = 0; i < 1; i++)
				{	
					// fontsize picks a font number and a SETMAG magnification: below 29 gives 24
					// at 0 0; 29-34 gives 56; 35-39 gives 57; 40-49 gives 24 at 2 2; 50-59 gives
					// 56 at 2 2; 60-70 gives 24 at 3 3; above 70 gives 56 at 3 3. The ranges do
					// not overlap, so exactly one SETMAG is written. Example: fontsize 45 writes
					// "SETMAG 2 2" and then "T 24 0 x y text".
					String penType  = "16";	
					if (text.fontsize < 29)
					{
						penType  = "24";
						cmdData.add(String.format("SETMAG 0 0\r\n"));
					}
					if (text.fontsize >= 29 && text.fontsize < 35)
					{
						penType  = "56";
						cmdData.add(String.format("SETMAG 0 0\r\n"));
					}
					if (text.fontsize >= 35 && text.fontsize < 40)
					{
						penType  = "57";
						cmdData.add(String.format("SETMAG 0 0\r\n"));
					}
					if (text.fontsize >= 40 && text.fontsize < 50)
					{
						penType  = "24";
						cmdData.add(String.format("SETMAG 2 2\r\n"));
					} 
					if (text.fontsize >= 50 && text.fontsize < 60)
					{
						penType  = "56";
						cmdData.add(String.format("SETMAG 2 2\r\n"));
					}
					if (text.fontsize >= 60 && text.fontsize <= 70)
					{
						penType  = "24";
						cmdData.add(String.format("SETMAG 3 3\r\n"));
					}
					if (text.fontsize > 70)
					{
						penType  = "56";
						cmdData.add(String.format("SETMAG 3 3\r\n"));
					}
					// The text goes into the line unchanged, so add encodes it as GBK; fonttype
					// fills the size field of the T command.
					cmdData.add(String.format("T %s %d %d %d %s\r\n", penType,
							fonttype, text.x, text.y, text.text));
					break;
				}
			}

			for (Barcode barcode : Barcodes)
			{
				// A nonzero rotate selects VBARCODE. The fields are type, narrow bar width, ratio
				// 1, height, x, y and data.
				cmdData.add(String.format("%s %s %d 1 %d %d %d %s\r\n",
						barcode.rotate != 0 ? "VBARCODE" : "BARCODE",
						barcode.barcodetype, barcode.linewidth, barcode.height,	barcode.x, barcode.y, barcode.text));
			}

			for (RQBarcodebit rQBarcodebit : RQBarcodebits)
			{
				cmdData.add(DrawBitmap1(rQBarcodebit._date, rQBarcodebit.x, rQBarcodebit.y, rQBarcodebit._w, rQBarcodebit._h, rQBarcodebit._r, rQBarcodebit.len));
			}
			
			for (QRBarcode qrBarcode : QRBarcodes)
			{
				cmdData.add(DrawBarcodeQRcode(qrBarcode.x, qrBarcode.y,
						qrBarcode.text, qrBarcode.size, qrBarcode.err, qrBarcode.r));
			}

		}
		
		else
		{
			// Rotated layout: w is the original page height and becomes the width. Example: page
			// height 400 and an element at x 30, y 50 map to x 400 - 50 - 160 = 190 and y 30.
			int w = page.height;
			int h = page.width;
			cmdData.clear();
			cmdData.add("! 0 200 200 " + h + " " + page.copies + "\r\n");
			cmdData.add("PAGE-WIDTH " + w + "\r\n");
			
			for (Line line : Lines)
			{
				// Both end points are mapped the same way, so the line keeps its length and turns
				// with the page.
				cmdData.add(String.format("LINE %d %d %d %d %d\r\n", w - line.y0
						- _w, line.x0, w - line.y1 - _w, line.x1,
						line.lineWidth));
			}
			
			for (Text text : Texts)
			{
				// Text is drawn into a bitmap by makeText instead of a T command, 2 smaller than
				// its given size; makeText's rotate flag is true when the text's own rotate is 0.
				cmdData.add(makeText(text.text, w - text.y - _w, text.x,
						text.fontName, text.fontsize - 2, text.rotate == 0, text.bold != 0,
						text.underline != 0, text.reverse != 0));
			}

			for (Barcode barcode : Barcodes)
			{
				// The verb is the reverse of the normal layout: rotate 0 selects VBARCODE here.
				cmdData.add(String.format("%s %s %d 1 %d %d %d %s\r\n",
						barcode.rotate == 0 ? "VBARCODE" : "BARCODE",
						barcode.barcodetype, barcode.linewidth, barcode.height,
						w - barcode.y - _w, barcode.x, barcode.text));
			}
			
			for (RQBarcodebit rQBarcodebit : RQBarcodebits)
			{
				cmdData.add(DrawBitmap1(rQBarcodebit._date, w - rQBarcodebit.y
						- _w, rQBarcodebit.x, rQBarcodebit._w, rQBarcodebit._h,
						rQBarcodebit._r, rQBarcodebit.len));
			}
			
			for (QRBarcode qrBarcode : QRBarcodes)
			{
				cmdData.add(DrawBarcodeQRcode(w - qrBarcode.y - _w, qrBarcode.x, qrBarcode.text, qrBarcode.size, qrBarcode.err, qrBarcode.r));
			}
		}

		// The trailer is appended after the elements in both layouts.
		cmdData.add("GAP-0\n");
		cmdData.add("FORM\r\n");
		cmdData.add("PRINT\r\n");

		// Returns a new array holding only the len valid bytes, so the next render does not change
		// it.
		byte[] d = new byte[cmdData.len];
		System.arraycopy(cmdData.data, 0, d, 0, cmdData.len);
		return d;
	}


	/**
	 * Packs an RGB_565 bitmap into 1 bit per pixel, 8 pixels per byte with the leftmost in the
	 * high bit, and wraps it as "CG bytesPerRow rows x y " followed by the raw bytes and CRLF.
	 * Only pixels whose 16-bit value is exactly 0 (pure black) set a bit. Every pixel is read as
	 * one short, so the bitmap must be RGB_565.
	 */
	private byte[] makeBitmap(Bitmap bitmap, int x, int y, boolean rotate)
	{
		if (!rotate)
		{
			// Bytes per row are rounded up: a width of 20 needs 3 bytes, and the last 4 bits are
			// padding.
			int width = (bitmap.getWidth() + 7) / 8;
			int height = bitmap.getHeight();
			byte[] bmpBuf = new byte[width * height];
			short[] buf = new short[bitmap.getWidth() * bitmap.getHeight()];
			ShortBuffer shortBuffer = ShortBuffer.wrap(buf);
			bitmap.copyPixelsToBuffer(shortBuffer);

			for (int xx = 0; xx < bitmap.getWidth(); xx++)
			{
				for (int yy = 0; yy < bitmap.getHeight(); yy++)
				{
					if (buf[yy * bitmap.getWidth() + xx] == 0)
					{
						// xx / 8 picks the byte and 0x80 >> (xx % 8) picks the bit; for example xx
						// 10 sets 0x20 in byte 1 of the row.
						bmpBuf[yy * width + xx / 8] |= 0x80 >> (xx % 8);
					}
				}
			}

			String cmd = String.format("%s %d %d %d %d \n", "CG", width,
					bitmap.getHeight(), x, y);
			// cmd.length() equals its byte count only because the header is plain ASCII.
			byte[] d = new byte[cmd.length() + bmpBuf.length + 2];
			System.arraycopy(cmd.getBytes(), 0, d, 0, cmd.length());
			System.arraycopy(bmpBuf, 0, d, cmd.length(), bmpBuf.length);
			System.arraycopy("\r\n".getBytes(), 0, d,
					cmd.length() + bmpBuf.length, 2);

			return d;
		} else
		{
			// Turns the image 90 degrees clockwise: each source column becomes an output row of (h
			// + 7) / 8 bytes, and source row yy goes to bit position h - 1 - yy, so the bottom
			// source row comes first in each output row.
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			int width = (h + 7) / 8;
			byte[] bmpBuf = new byte[width * w];
			short[] buf = new short[w * h];
			bitmap.copyPixelsToBuffer(ShortBuffer.wrap(buf));

			for (int xx = 0; xx < w; xx++)
			{
				for (int yy = 0; yy < h; yy++)
				{
					int oy = h - 1 - yy;
					if (buf[yy * w + xx] == 0)
					{
						bmpBuf[xx * width + oy / 8] |= 0x80 >> (oy % 8);
					}
				}
			}
			// The output is h pixels wide, so starting it at x - h puts its right edge at x.
			String cmd = String.format("%s %d %d %d %d \n", "CG", width, w, x
					- h, y);
			byte[] d = new byte[cmd.length() + bmpBuf.length + 2];
			System.arraycopy(cmd.getBytes(), 0, d, 0, cmd.length());
			System.arraycopy(bmpBuf, 0, d, cmd.length(), bmpBuf.length);
			System.arraycopy("\r\n".getBytes(), 0, d,
					cmd.length() + bmpBuf.length, 2);

			return d;
		}
	}

	/**
	 * Draws text with the named typeface as black on white, crops the bitmap to the rows that hold
	 * ink, and passes it to makeBitmap with the position shifted by how far the ink sits below one
	 * font size. Anti-aliasing is off so glyph pixels are pure black and pass makeBitmap's
	 * exact-zero test. It returns an empty array when nothing was drawn, and adding that to
	 * cmdData appends no bytes. It also replaces the shared currentTypeface.
	 */
	private byte[] makeText(String text, int x, int y, String fontName,
			int fontsize, boolean rotate, boolean bold, boolean underline,
			boolean reverse)
	{
		Typeface typeFace = fontInfo.get(fontName);
		currentTypeface = typeFace;
		Paint paint = new Paint();
		paint.setTypeface(currentTypeface);
		paint.setTextSize(fontsize);
		paint.setAntiAlias(false);
		paint.setUnderlineText(underline);
		paint.setColor(Color.BLACK);
		paint.setFakeBoldText(bold);
		int width = (int) paint.measureText(text);
		// The canvas is three font sizes tall and the baseline sits at fontsize * 2 - 1, so
		// ascenders and descenders fit; the blank rows are cropped off below. Empty text measures
		// 0 wide; the canvas is then 1 wide, since createBitmap rejects a zero width.
		Bitmap b = Bitmap.createBitmap(Math.max(width, 1), fontsize * 3,
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(b);
		canvas.drawColor(Color.WHITE);
		canvas.drawText(text, 0, fontsize * 2 - 1, paint);

		int offset_x = 0;
		// After top is added, offset_y is top - fontsize. Example: fontsize 24 with ink starting
		// at row 30 gives offset_y 6, so the graphic is placed 6 dots lower, or in the rotated
		// case 6 dots further left.
		int offset_y = -fontsize;
		BitmapRegion bitmapData = new BitmapRegion(b);
		int top = bitmapData.Top();
		int bottom = bitmapData.Bottom();
		offset_y += top;
		// Nothing was drawn (empty text or only spaces): Top and Bottom both return 0, and there
		// is no image to send.
		if (bottom == top)
		{
			return new byte[0];
		}

		// Keeps only rows top to bottom - 1.
		Bitmap newBmp = Bitmap.createBitmap(b.getWidth(), bottom - top,
				b.getConfig());
		Canvas c = new Canvas(newBmp);
		c.drawBitmap(b, 0, -top, new Paint());

		// rotate is true when the text's own rotate was 0; the offset is then applied to x with a
		// minus sign instead of to y.
		return rotate ? makeBitmap(newBmp, x - offset_y, y + offset_x, rotate)
				: makeBitmap(newBmp, x + offset_x, y + offset_y, rotate);
	}

	/**
	 * Finds the ink bounds of an RGB_565 bitmap, where ink is any pixel whose 16-bit value is 0.
	 * Top and Left return the first inked row or column; Bottom and Right return one past the
	 * last, so bottom - top is the inked height. Each returns 0 when no pixel is inked, and each
	 * call copies the whole pixel buffer again.
	 */
	class BitmapRegion
	{
		private Bitmap b;

		public BitmapRegion(Bitmap bitmap)
		{
			b = bitmap;
		}

		public int Top()
		{
			short[] buf = new short[b.getWidth() * b.getHeight()];
			ShortBuffer shortBuffer = ShortBuffer.wrap(buf);
			b.copyPixelsToBuffer(shortBuffer);
			for (int yy = 0; yy < b.getHeight(); yy++)
			{
				for (int xx = 0; xx < b.getWidth(); xx++)
				{
					if (buf[yy * b.getWidth() + xx] == 0)
					{
						return yy;
					}
				}
			}

			return 0;
		}

		public int Bottom()
		{
			short[] buf = new short[b.getWidth() * b.getHeight()];
			ShortBuffer shortBuffer = ShortBuffer.wrap(buf);
			b.copyPixelsToBuffer(shortBuffer);
			for (int yy = b.getHeight() - 1; yy >= 0; yy--)
			{
				for (int xx = 0; xx < b.getWidth(); xx++)
				{
					if (buf[yy * b.getWidth() + xx] == 0)
					{
						return yy + 1;
					}
				}
			}

			return 0;
		}

		public int Left()
		{
			short[] buf = new short[b.getWidth() * b.getHeight()];
			ShortBuffer shortBuffer = ShortBuffer.wrap(buf);
			b.copyPixelsToBuffer(shortBuffer);
			for (int xx = 0; xx < b.getWidth(); xx++)
			{
				for (int yy = 0; yy < b.getHeight(); yy++)
				{
					if (buf[yy * b.getWidth() + xx] == 0)
					{
						return xx;
					}
				}
			}

			return 0;
		}

		public int Right()
		{
			short[] buf = new short[b.getWidth() * b.getHeight()];
			ShortBuffer shortBuffer = ShortBuffer.wrap(buf);
			b.copyPixelsToBuffer(shortBuffer);
			for (int xx = b.getWidth() - 1; xx >= 0; xx--)
			{
				for (int yy = 0; yy < b.getHeight(); yy++)
				{
					if (buf[yy * b.getWidth() + xx] == 0)
					{
						return xx + 1;
					}
				}
			}

			return 0;
		}
	}
	
	/**
	 * Caches one Typeface per requested name in a list that is searched in order. A name
	 * containing ".ttf" loads from a file only when it starts with "/"; other names go to
	 * Typeface.create. If no typeface was obtained, the "sans" family is used and cached under the
	 * requested name, so that name is not looked up again. fontName must not be null, because
	 * contains is called on it.
	 */
	private class FontInfo
	{
		class INFO
		{
			public String name;
			public Typeface typeface;
		};

		List<INFO> listFont = new ArrayList<INFO>();

		public FontInfo()
		{
		}

		public Typeface get(String fontName)
		{
			INFO info = null;
			Typeface typeface = null;

			for (INFO entry : this.listFont)
			{
				if (entry.name.equals(fontName))
				{
					info = entry;
					typeface = info.typeface;
					return typeface;
				}
			}

			if (fontName.contains(".ttf"))
			{
				if (fontName.substring(0, 1).equals("/"))
				{
					typeface = Typeface.createFromFile(fontName);
				}
			} else
			{
				typeface = Typeface.create(fontName, Typeface.NORMAL);
			}

			if (null == typeface)
			{
				typeface = Typeface.create("sans", Typeface.NORMAL);
			}

			info = new INFO();
			info.name = fontName;
			info.typeface = typeface;
			this.listFont.add(info);

			return typeface;
		}
	}
	
	/**
	 * Builds a CPCL QR command with model 2 (M 2) and size as the unit size (U). Example: x 10, y
	 * 20, size 6, err "M", text "abc" give "BARCODE QR 10 20 M 2 U 6", then "MA,abc", then
	 * "ENDQR", each line ending in CRLF. Unlike CMD_DATA.add, getBytes here uses the platform
	 * default charset.
	 */
	public byte[] DrawBarcodeQRcode(int x, int y, String text, int size,
			String errLevel, int rotate)
	{
		String cmd = "BARCODE";
		if (rotate == 90)
		{
			cmd = "VBARCODE";
		}
		String str = String.format("%s QR %d %d M %d U %d\r\n", cmd, x, y, 2,
				size);
		String str2 = String.format("%sA,", errLevel);
		String str3 = str + str2 + text + "\r\nENDQR\r\n";

		return str3.getBytes();
	}

	/**
	 * Writes an EG command, or VEG when rotate is 90, as "EG w h x y " followed by the first len
	 * bytes of date as two uppercase hex digits each and a CRLF. w and h are passed through
	 * unchanged. Example: bytes 0x3C and 0xF0 give "3CF0".
	 */
	public byte[] DrawBitmap1(byte[] date, int x, int y, int w, int h,
			int rotate, int len)
	{
		String cmd = "EG";
		if (rotate == 90)
		{
			cmd = "VEG";
		}

		String strCmdHeader = String.format("%s %d %d %d %d ", cmd, w, h, x, y);
		String strData = "";
		for (int i = 0; i < len; i++)
		{
			strData += ByteToString(date[i]);
		}
		String data = strCmdHeader + strData + "\r\n";

		return data.getBytes();
	}

	/**
	 * The & 0x0F after the shift keeps the high nibble in 0-15 even for negative bytes: (byte)
	 * 0xA5 shifts to -6, masks to 10, and the whole byte gives "A5".
	 */
	private String ByteToString(byte data)
	{
		byte d1 = (byte) ((data >> 4) & 0x0F);
		byte d2 = (byte) (data & 0x0F);

		String s = "";
		s += IntToHex(d1);
		s += IntToHex(d2);

		return s;
	}

	/**
	 * Values 0-9 become '0'-'9' by adding 0x30 and 10-15 become uppercase A-F; any other value is
	 * logged and gives an empty string.
	 */
	private String IntToHex(byte bData)
	{
		char ch;
		String r = "";

		switch (bData)
		{
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
			ch = (char) ((int) bData + 0x30);
			r = Character.toString(ch);
			break;

		case 0x0A:
			r = "A";
			break;

		case 0x0B:
			r = "B";
			break;

		case 0x0C:
			r = "C";
			break;

		case 0x0D:
			r = "D";
			break;

		case 0x0E:
			r = "E";
			break;

		case 0x0F:
			r = "F";
			break;

		default:
			Log.d("long", "ch is error ");
			break;
		}

		return r;
	}
}
