/*
 * Implements DpPrinter's drawing hooks for a label printer: page setup, lines, text and barcodes
 * go straight to ZicoxLabelCmd, which builds a page, prints it at a given density and clears it.
 * Status and model queries write an empty packet through BtSPP and then read the reply from the
 * input stream in BtSPP's private myInStream field, reached by reflection. The private helpers
 * draw text with Android Paint and Canvas into an RGB_565 bitmap, crop it to its inked rows with
 * BitmapRegion, and pack the black pixels one bit per dot. FontInfo looks up Typeface objects by
 * name.
 */
package com.sp.bluetooth.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;

import com.brilarix.android.bluetooth.print.util.BtSPP;
import com.brilarix.android.bluetooth.print.util.DpPrinter;
import com.sdk.ZicoxLabelCmd;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 *            重写蓝牙基类预留
 * </p>
 *
 */
public class Printer extends DpPrinter {

	@Override
	public boolean prn_Init(){
		return true;
	}
	
	@Override
	public void prn_PageSetup(int width, int height){
		ZicoxLabelCmd.label_set_page(width, height, 0);
	}

	@Override
	public void prn_DeInit(){
		ZicoxLabelCmd.label_clear();
	}
	
	/**
	 * Returns the status code read right after printing, using the codes of prn_PrinterStatus.
	 */
	@Override
	public int prn_PagePrint(int density){
		ZicoxLabelCmd.label_print(density);
		return prn_PrinterStatus();
	}
	
	@Override
	public void prn_PageClear(){
		ZicoxLabelCmd.label_clear();
	}
	
	@Override
	public void prn_DrawLine(int linewidth, int x0, int y0, int x1, int y1){
		ZicoxLabelCmd.label_put_lines(linewidth, x0, y0, x1, y1);
	}
	
	@Override
	public void prn_DrawText(int cpi, int orit, String str, String face, int face_wdth, int face_hght, int escapement, int reverse, int underline){
		ZicoxLabelCmd.label_put_text(cpi, orit, str, face, face_wdth, face_hght, escapement, reverse, underline);
	}
	
	
	
	/**
	 * A pixel counts as inked when its RGB_565 value is 0 (black), and it sets one bit, most
	 * significant first; the result is the header string bytes, then the packed bitmap, then CRLF.
	 */
	private byte[] makeBitmap(Bitmap bmp, int xpos, int ypos, boolean rotate90) {
		byte[] d;
		if (!rotate90) {
			// Rows are padded to whole bytes: a width of 20 gives 3 bytes per row, and pixel x=9
			// sets bit 0x40 of the second byte in its row.
			int bmp_width=((bmp.getWidth() +7) / 8);
			byte bmpBuf[] = new byte[bmp.getHeight() * bmp_width];
			int xx, yy;
			// Reading the pixels into a short array assumes 2 bytes per pixel, which matches the
			// RGB_565 bitmaps made by makeText.
			short buf[] = new short[bmp.getWidth() * bmp.getHeight()];
			ShortBuffer ib = ShortBuffer.wrap(buf);
			bmp.copyPixelsToBuffer(ib);
			for (xx = 0; xx < bmp.getWidth(); xx++) {
				for (yy = 0; yy < bmp.getHeight(); yy++) {
					if (buf[xx + yy * bmp.getWidth()] == 0) {
						bmpBuf[(xx / 8) + bmp_width * yy] |= (byte) (128 >> (xx % 8));
					}
				}
			}

			String strXXX = "";
			String tmp = strXXX + String.format("", "", bmp_width,
					bmp.getHeight(), xpos, ypos);
			d = new byte[tmp.length() + bmpBuf.length + 2];
			System.arraycopy(tmp.getBytes(), 0, d, 0, tmp.length());
			System.arraycopy(bmpBuf, 0, d, tmp.length(), bmpBuf.length);
			System.arraycopy("\r\n".getBytes(), 0, d, tmp.length() + bmpBuf.length, 2);
		} else {
			// Each source column becomes one output row of (h+7)/8 bytes, with y flipped, which
			// rotates the image; for h=10, pixel y=0 maps to yy=9, which is bit 0x40 of that
			// column's second byte.
			int w = bmp.getWidth();
			int h = bmp.getHeight();
			int wByte = (h+7) / 8;
			
			byte bmpBuf[] = new byte[w * wByte];

			short buf[] = new short[w * h];
			ShortBuffer ib = ShortBuffer.wrap(buf);
			bmp.copyPixelsToBuffer(ib);
			for (int x = 0; x <  w; x++) {
				for (int y = 0; y < h; y++) {
					int yy = h-1-y;
					if (buf[x + y * w] == 0) {
						bmpBuf[(yy / 8) + x * wByte] |= (byte) (0x80 >> (yy % 8));						
					}
				}
			}			
			
			String strXXX = "";
			String tmp = strXXX + String.format("", "", wByte, w, xpos-h, ypos);			
			d = new byte[tmp.length() + bmpBuf.length + 2];
			System.arraycopy(tmp.getBytes(), 0, d, 0, tmp.length());
			System.arraycopy(bmpBuf, 0, d, tmp.length(), bmpBuf.length);
			System.arraycopy("\r\n".getBytes(), 0, d, tmp.length() + bmpBuf.length, 2);
		}
		return d;
	}

	
	private byte[] makeText(String strText, int xpos, int ypos, String typeface, int height, boolean isRotate90, boolean isBold, boolean isUnderLine, boolean isReverse) {
		// A new FontInfo is created on each call, so its name cache lasts only for this lookup.
		Typeface font = new FontInfo().get(typeface);
		Paint p = new Paint(); 
		p.setTypeface(font);
		p.setTextSize(height);
		p.setAntiAlias(false);
		p.setUnderlineText(isUnderLine);
		p.setColor(Color.BLACK);//字体景色
		p.setFakeBoldText(isBold);
		
		
		
		// The bitmap is three times the text height, with the baseline at 2*height-1, so ascenders
		// and descenders fit. An empty string gives width 0, and Bitmap.createBitmap rejects that.
		Bitmap   texImage  =  Bitmap.createBitmap((int)p.measureText(strText), height*3, Bitmap.Config.RGB_565);
		Canvas g = new Canvas(texImage); 
		g.drawColor(Color.WHITE);//背景色为白色
		g.drawText(strText, 0, height * 2 - 1, p);
						
		int offset_x = 0;
		// Position ypos lines up with row "height" of the tall bitmap; with height 24 and the
		// first inked row at 10, offset_y becomes -14, so the cropped image is drawn 14 dots above
		// ypos.
		int offset_y = -(height);
		
		BitmapRegion bitmapData=new BitmapRegion(texImage);
		int top=bitmapData.Top();
		int bottom=bitmapData.Bottom();
		offset_y+=top;
		// If no pixel is inked, Top and Bottom both return 0, and the height-0 bitmap makes
		// createBitmap throw.
		Bitmap b2 = Bitmap.createBitmap(texImage.getWidth(), bottom-top,  texImage.getConfig());
		Canvas g2 = new Canvas(b2); 
		g2.drawBitmap(texImage, 0, -top, new Paint());
	 
		if (!isRotate90) {
			return makeBitmap(b2, xpos + offset_x, ypos + offset_y, isRotate90);
		} else {
			// In the rotated layout the vertical offset moves along x instead, and makeBitmap then
			// shifts x back by the image height.
			return makeBitmap(b2, xpos - (offset_y), ypos + offset_x, isRotate90);
		}

	}
	
	   /**
	    * Scans a bitmap for black (value 0) pixels: Top and Left give the first inked row or
	    * column, Bottom and Right give one past the last, and each returns 0 when nothing is
	    * inked.
	    */
	   class BitmapRegion {
		    private Bitmap  b ;

			   public BitmapRegion(Bitmap b) {
				super();
				this.b = b;
			}
			public int Top()
		   {	
		       short[] buf=new short[b.getWidth()*b.getHeight()];
		       ShortBuffer ib=ShortBuffer.wrap(buf);
		       b.copyPixelsToBuffer(ib);
		       int yy;
		       int xx;
		       for(yy=0;yy<b.getHeight();yy++)
		       {
		    	   for(xx=0;xx<b.getWidth();xx++)
		    	   {
		    		   if(buf[xx+yy*b.getWidth()]==0)
		    		   {
		    			   return yy;
		    		   }
		    	   }
		       }
		       return 0;
		   }  
		   public int Bottom()
		   {	
		       short[] buf=new short[b.getWidth()*b.getHeight()];
		       ShortBuffer ib=ShortBuffer.wrap(buf);
		       b.copyPixelsToBuffer(ib);
		       int yy;
		       int xx;
		       for(yy=b.getHeight()-1;yy>=0;yy--)
		       {
		    	   for(xx=0;xx<b.getWidth();xx++)
		    	   {
		    		   if(buf[xx+yy*b.getWidth()]==0)
		    		   {
		    			   return yy+1;
		    		   }
		    	   }
		       }
		       return 0;
		   }  		   
		   public int Left()
		   {	
		       short[] buf=new short[b.getWidth()*b.getHeight()];
		       ShortBuffer ib=ShortBuffer.wrap(buf);
		       b.copyPixelsToBuffer(ib);
		       int xx;
		       int yy;
		       for(xx=0;xx<b.getWidth();xx++)
		       {
		    	   for(yy=0;yy<b.getHeight();yy++)
		    	   {
		    		   if(buf[xx+yy*b.getWidth()]==0)
		    		   {
		    			   return xx;
		    		   }
		    	   }
		       }
		       return 0;
		   }  
		   public int Right()
		   {	
		       short[] buf=new short[b.getWidth()*b.getHeight()];
		       ShortBuffer ib=ShortBuffer.wrap(buf);
		       b.copyPixelsToBuffer(ib);
		       int xx;
		       int yy;
		       for(xx=b.getWidth()-1;xx>=0;xx--)
		       {
		    	   for(yy=0;yy<b.getHeight();yy++)
		    	   {
		    		   if(buf[xx+yy*b.getWidth()]==0)
		    		   {
		    			   return xx+1;
		    		   }
		    	   }
		       }
		       return 0;
		   }  		   
	}
	   
		@Override
		public void prn_DrawBarcode(int x, int y, String code, int codetype, int hide_char,int width, int height) {
			ZicoxLabelCmd.label_put_barcode(x, y, code, codetype, hide_char, width, height);		
		}
	    
	
	/**
	 * 打印机状态
	 */
	@Override
	public int prn_PrinterStatus(){
		// A first reply with bit 0x20 gives 1, and bit 0x04 overrides that with 2; when 0x04 is
		// clear, a second query whose reply has 0x20 gives 3. So 0x24 gives 2, and 0x20 followed
		// by 0x00 stays 1. Any exception leaves whatever value was set so far.
		int Ret = 0;
		try {
    	    BtSPP.SPPWrite(new byte[] {});
    	    /*读取数据还是反射方法*/
    	    BtSPP bt = new  BtSPP() ;
    	    Class<?> cls;
    	   
    	        cls = bt.getClass();
    	        Field f =cls.getDeclaredField("myInStream");
    	        f.setAccessible(true);
    	        InputStream z =(InputStream)f.get(bt);
    	        
    	        // At end of stream read() returns -1, which becomes 0xFF as a byte and sets both
    	        // bits, giving 2.
    	        byte data = (byte)z.read();
    	        Log.v("data", data+"");
    	        if ((data&0x20) != 0){
    	        	Ret = 1;
    	        }
    	        if ((data&0x04) != 0){
    	        	Ret = 2;
    	        }else{
	       
    	        	if ((data&0x04) == 0){    		
    	        		BtSPP.SPPWrite(new byte[] {});
    	        		byte data1 = (byte)z.read();
    	        		if ((data1&0x20) != 0){
    	        			Ret = 3;
    	        		}
    	        	}
    	        }
    	        	
	    } catch (Exception e) {    		
        		e.printStackTrace();
        }
		
		return Ret;		
		
	}
	
	@Override
	public void prn_DrawBitmap(byte[] bImage,int x,int y,int width,int height,int rotate) {  		
		// Header text is height, width, x and y separated by spaces, followed by every image byte
		// turned to text by ByteToString, all sent as one text command.
		String bmpHeaderTemp = (""+height+ " " +width + " " + x + " " +y+" ");
		for(int i=0;i<bImage.length;i++)
			bmpHeaderTemp += ZicoxLabelCmd.ByteToString(bImage[i]);
	
		ZicoxLabelCmd.printText(bmpHeaderTemp);
	}
	
	/** 打印二维码 */
	@Override
	public void prn_DrawQR(int x,int y,String strData,int size, String level,int rotate) {
		String strTmp="";
		strTmp += (""+x + " " +y+"");
		strTmp += ("" + size + "\r\n");
		// The command text is x and y, then size and CRLF, then the level joined directly to the
		// data; rotate is not used.
		strTmp += (level+ "" + strData + "");
		ZicoxLabelCmd.printText(strTmp);
		Log.i("",strTmp);
	}


	/**
	 *         读取打印机型号
	 */
	@Override
	public String InitializePrintDevice() {
		String type = null;
		try {
			BtSPP.SPPWrite(new byte[]{});
            /*读取数据还是反射方法*/
			BtSPP bt = new BtSPP();
			Class<?> cls;
			cls = bt.getClass();
			Field f = cls.getDeclaredField("myInStream");
			f.setAccessible(true);
			InputStream z = (InputStream) f.get(bt);
			// Reads two reply bytes as the model; type is rebuilt after each byte, so a failure
			// after the first byte returns just that byte, and a failure before it returns null.
			byte tt[] = new byte[2];
			for (int i = 0; i < 2; i++) {
				byte ff = (byte) z.read();
				tt[i] = ff;
				// new String uses the platform default charset, and after the first byte the
				// second slot is still 0.
				type = new String(tt);
			}
		} catch (Exception e) {
			Log.e("TAG", e.toString());
			return type;
		}
		return type;
	}

	private class FontInfo { 
				
		class INFO{
			public String name;
			public Typeface typeface;
		}
		
		List<INFO>  listFont= new ArrayList<INFO>();
		public FontInfo() {
			
		}
		
		/**
		 * A name found in the cache returns its stored Typeface; otherwise the resolved face, or
		 * "sans" if none was found, is cached under that name and returned.
		 */
		public Typeface get(String strName){
				Typeface typeface = null;
				for(INFO info:listFont){
					if(info.name.equals(strName)){
						typeface = info.typeface;
						return typeface;
					}
				}
				if(strName.contains("")){
					String tempStr = strName.substring(0, 1);
					if(tempStr.equals("")){
						typeface = Typeface.createFromFile(strName);
					}
				}else{		
					typeface = Typeface.create(strName, Typeface.NORMAL);					
					
				}
				if(typeface == null){
					typeface = Typeface.create("sans", Typeface.NORMAL);
				}
				INFO info = new INFO();
				info.name = strName;
				info.typeface = typeface;
				listFont.add(info);
				return typeface;
		}
		
		

	}
}
