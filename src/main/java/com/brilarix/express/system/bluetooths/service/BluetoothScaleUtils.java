/*
 * Connects to a Bluetooth scale whose address is stored under the scale type, reads its serial
 * stream and reports decoded weights to a caller's Handler. getWeight(Handler) blocks in a read
 * loop for as long as the static openConnect flag is true, so it has to run off the UI thread, and
 * openConnect() must be called first or the loop never runs. closeScaleConnect clears that flag
 * from a new thread, waits a second, closes the port and notifies the handler most recently passed
 * to getWeight. Each read looks for a 16-byte frame between CR LF pairs and decodes it into a
 * float according to its leading bytes.
 */
package com.brilarix.express.system.bluetooths.service;

import android.os.Handler;
import android.os.Message;

import com.brilarix.android.bluetooth.print.util.BtSPP;
import com.brilarix.express.login.basic.entity.Dictionary;
import com.brilarix.express.system.bluetooths.dao.SystemDao;
import com.brilarix.express.util.common.Constants;
import com.brilarix.express.util.common.StringUtils;
import com.brilarix.express.util.io.MyLog;

public class BluetoothScaleUtils {
	/**
	 * Handler from the latest getWeight call; closeScaleConnect sends its closed message here.
	 */
	private static Handler mHandler;
	private static volatile SystemDao systemDao;
	private static final int OPEN = 100;
	private static final int CLOSE = -1;
	/**
	 * Loop flag for getWeight; set by openConnect() and cleared by closeScaleConnect().
	 */
	private static boolean openConnect;
	
	/**
	 * Creates the DAO on first use and reuses it afterwards.
	 */
	private static SystemDao getInstance() {
		if (systemDao != null) {
			return systemDao;
		}
		systemDao = new SystemDao();
		return systemDao;
	}
	
	//允许持续读取电子秤数据
	public static void openConnect() {
		openConnect = true;
	}
	
	/**
	 * Only checks that a scale address is stored; it does not test a live connection.
	 */
	public static boolean IsConnect() {
		String blueAddr = getBlueAddr();
		return !StringUtils.isBlank(blueAddr);
	}
	
	//获取电子秤的重量
	public static void getWeight(Handler handler) {
		mHandler = handler;
		int max = 0;
		int min = 0;
		//获取电子秤的蓝牙地址
		String blueAddr = getBlueAddr();
		//连接电子秤的蓝牙地址，赋值打开成功或失败
		boolean b = BtSPP.OpenPrinter(blueAddr);
		// On failure, only the failure message is sent and no reading takes place.
		if (!b) {
			//失败发送连接失败的消息
			handler.sendEmptyMessage(Constants.MessageHandlerEnum.THREAD_MSG_SCALE_CONNECT_FAILURE.ordinal());
		} else {
		    //发送连接电子称成功的消息
			handler.sendEmptyMessage(Constants.MessageHandlerEnum.THREAD_MSG_SCALE_CONNECT_SUCCESS.ordinal());
			while (openConnect) {
			    //读取电子秤数据
				byte[] readData = new byte[500];
				BtSPP.SPPReadData(readData, 500);
				max = 0;
				min = 0;
				// Scans backwards from the second-to-last byte for CR LF pairs: the last pair in
				// the buffer becomes max and the one before it becomes min, and index 0 is never
				// examined. For example, pairs at 10 and 28 give max=28 and min=10.
				for (int i = readData.length - 2; i > 0; i--) {
					if (readData[i] == 0x0d && readData[i + 1] == 0x0A) {
						if (max != 0) {
							min = i;
							break;
						}
						max = i;
					}
				}
				// Skips past the earlier CR LF so the frame starts after it; in the example, min
				// becomes 12, and 28-12=16 selects bytes 12..27. If no earlier pair exists, min
				// stays 0, so a frame at the start of the buffer with its CR LF at 16 is still
				// accepted.
				if (min != 0) {
					min += 2;
				}
				// Any frame whose length is not exactly 16 is dropped, and the loop reads again.
				if ((max - min) == 16) {
				    //截取读取的数据
					byte[] bytes = new byte[max - min];
					System.arraycopy(readData, min, bytes, 0, (max - min));
					String bytesStr = new String(bytes);
					MyLog.e("PrinterCheckUtils", "蓝牙电子秤输出的重量 => " + bytesStr);
					max = 0;
					min = 0;
					float weight = getWeight(bytes, bytes.length);
					Message message = handler.obtainMessage();
					message.what = Constants.MessageHandlerEnum.THREAD_MSG_SCALE_WEIGHT.ordinal();
					// The weight is boxed, so receivers get a Float in obj.
					message.obj = weight;
					//将重量传递
					handler.sendMessage(message);
				}
			}
		}
	}
	
	/**
	 * 描述：获得电子秤的蓝牙地址
	 */
	private static String getBlueAddr() {
		String BlueAddr = null;
		// Each call goes through the DAO, which opens and closes the database.
		Dictionary blueTooth = getInstance().queryBluetooth(Constants.BluetoothType.scale);
		if (blueTooth != null) {
			BlueAddr = blueTooth.getDictCode();
		}
		return BlueAddr;
	}
	
	/**
	 * 解析分析电子秤发送过来的数据,并转换为float类型
	 * 
	 * @param pWeight
	 *            称发送的重量数据
	 * @param len
	 *            pWeight数据的长度
	 * @return 解析出的重量
	 */
	@SuppressWarnings("null")
	private static float getWeight(byte[] pWeight, int len) {
		float fWeight = 0.0f;
		char[] chWeight = new char[10];
		// The caller always passes 16 bytes, so the choice depends only on the leading bytes;
		// frames matching none of the three header tests are parsed as plain text.
		if (16 == len && 0x02 == ((int) pWeight[0] & 0xFF)) {
			fWeight = resolveFirstData(pWeight, fWeight, chWeight);
		} else if (16 == len && 0x53 == ((int) pWeight[0] & 0xFF)
				&& 0x54 == ((int) pWeight[1] & 0xFF)) {
			fWeight = resolveSecondData(pWeight, chWeight);
		} else if ((16 == len) && (0x55 == ((int) pWeight[0] & 0xFF))
				&& (0x53 == ((int) pWeight[1] & 0xFF))) {

			fWeight = resolveSecondData(pWeight, chWeight);

		} else {
			fWeight = resolveThirdData(pWeight);

		}
		return fWeight;
	}


	private static float resolveFirstData(byte[] pWeight, float fWeight,
			char[] chWeight) {
		// Decoding happens only when the mask test on byte 2 passes; otherwise the initial 0 is
		// returned. Bit 0x02 of byte 2 selects a negative value, byte 1 (0x2A to 0x2E) sets where
		// the decimal point goes among the six digits in bytes 4..9, and 0x2A appends ".00". For
		// example, byte 1 = 0x2C with digits "001234" gives "0012.34", which is 12.34.
		if (0x30 == ((int) pWeight[2] & 0xFC) || 0x32 == ((int) pWeight[2] & 0xFC)) {

			if (0x2A == ((int) pWeight[1] & 0xFF)) {

				if (0 == ((int) pWeight[2] & 0x02)) {

					chWeight[0] = (char) pWeight[4];
					chWeight[1] = (char) pWeight[5];
					chWeight[2] = (char) pWeight[6];
					chWeight[3] = (char) pWeight[7];
					chWeight[4] = (char) pWeight[8];
					chWeight[5] = (char) pWeight[9];
					chWeight[6] = '.';
					chWeight[7] = '0';
					chWeight[8] = '0';
				} else {
					chWeight[0] = '-';
					chWeight[1] = (char) pWeight[4];
					chWeight[2] = (char) pWeight[5];
					chWeight[3] = (char) pWeight[6];
					chWeight[4] = (char) pWeight[7];
					chWeight[5] = (char) pWeight[8];
					chWeight[6] = (char) pWeight[9];
					chWeight[7] = '.';
					chWeight[8] = '0';
					chWeight[9] = '0';
				}
			} else if (0x2B == ((int) pWeight[1] & 0xFF)) {
				if (0 == ((int) pWeight[2] & 0x02)) {
					chWeight[0] = (char) pWeight[4];
					chWeight[1] = (char) pWeight[5];
					chWeight[2] = (char) pWeight[6];
					chWeight[3] = (char) pWeight[7];
					chWeight[4] = (char) pWeight[8];
					chWeight[5] = '.';
					chWeight[6] = (char) pWeight[9];
				} else {
					chWeight[0] = '-';
					chWeight[1] = (char) pWeight[4];
					chWeight[2] = (char) pWeight[5];
					chWeight[3] = (char) pWeight[6];
					chWeight[4] = (char) pWeight[7];
					chWeight[5] = (char) pWeight[8];
					chWeight[6] = '.';
					chWeight[7] = (char) pWeight[9];
				}
			} else if (0x2C == ((int) pWeight[1] & 0xFF)) {
				if (0 == ((int) pWeight[2] & 0x02)) {
					chWeight[0] = (char) pWeight[4];
					chWeight[1] = (char) pWeight[5];
					chWeight[2] = (char) pWeight[6];
					chWeight[3] = (char) pWeight[7];
					chWeight[4] = '.';
					chWeight[5] = (char) pWeight[8];
					chWeight[6] = (char) pWeight[9];
				} else {
					chWeight[0] = '-';
					chWeight[1] = (char) pWeight[4];
					chWeight[2] = (char) pWeight[5];
					chWeight[3] = (char) pWeight[6];
					chWeight[4] = (char) pWeight[7];
					chWeight[5] = '.';
					chWeight[6] = (char) pWeight[8];
					chWeight[7] = (char) pWeight[9];
				}
			} else if (0x2D == ((int) pWeight[1] & 0xFF)) {
				if (0 == ((int) pWeight[2] & 0x02)) {
					chWeight[0] = (char) pWeight[4];
					chWeight[1] = (char) pWeight[5];
					chWeight[2] = (char) pWeight[6];
					chWeight[3] = '.';
					chWeight[4] = (char) pWeight[7];
					chWeight[5] = (char) pWeight[8];
					chWeight[6] = (char) pWeight[9];
				} else {
					chWeight[0] = '-';
					chWeight[1] = (char) pWeight[4];
					chWeight[2] = (char) pWeight[5];
					chWeight[3] = (char) pWeight[6];
					chWeight[4] = '.';
					chWeight[5] = (char) pWeight[7];
					chWeight[6] = (char) pWeight[8];
					chWeight[7] = (char) pWeight[9];
				}
			} else if (0x2E == ((int) pWeight[1] & 0xFF)) {
				if (0 == ((int) pWeight[2] & 0x02)) {
					chWeight[0] = (char) pWeight[4];
					chWeight[1] = (char) pWeight[5];
					chWeight[2] = '.';
					chWeight[3] = (char) pWeight[6];
					chWeight[4] = (char) pWeight[7];
					chWeight[5] = (char) pWeight[8];
					chWeight[6] = (char) pWeight[9];
				} else {
					chWeight[0] = '-';
					chWeight[1] = (char) pWeight[4];
					chWeight[2] = (char) pWeight[5];
					chWeight[3] = '.';
					chWeight[4] = (char) pWeight[6];
					chWeight[5] = (char) pWeight[7];
					chWeight[6] = (char) pWeight[8];
					chWeight[7] = (char) pWeight[9];
				}
			}
			// Unused slots in the 10-char buffer are '\0', which parseFloat trims away; if byte 1
			// is outside 0x2A..0x2E the buffer stays empty and parseFloat throws
			// NumberFormatException.
			fWeight = Float.parseFloat(String.valueOf(chWeight));
		}
		return fWeight;
	}

	private static float resolveSecondData(byte[] pWeight, char[] chWeight) {
		// Bytes 7..13 hold the value text. For example, "0012.50" gives 12.5; byte 6 equal to 0x2D
		// makes it negative, and 0x74 at byte 14 or 15 scales it to 12500.
		chWeight[0] = (char) pWeight[7];
		chWeight[1] = (char) pWeight[8];
		chWeight[2] = (char) pWeight[9];
		chWeight[3] = (char) pWeight[10];
		chWeight[4] = (char) pWeight[11];
		chWeight[5] = (char) pWeight[12];
		chWeight[6] = (char) pWeight[13];
		float fWeight = Float.parseFloat(String.valueOf(chWeight));
		if (0x2D == ((int) pWeight[6] & 0xFF)) {
			fWeight *= -1.0f;
		}
		if ((0x74 == ((int) pWeight[14] & 0xFF))
				|| (0x74 == ((int) pWeight[15] & 0xFF))) {
			fWeight *= 1000.0f;
		}
		return fWeight;
	}

	private static float resolveThirdData(byte[] pWeight) {
		String str = new String(pWeight);
		float fWeight = 0.0f;
		try {
			// Parses the whole frame as text; input that is not a number is logged and yields 0.
			fWeight = Float.parseFloat(str);
		} catch (NumberFormatException e) {
			MyLog.e("PrinterCheckUtils", "蓝牙电子秤输出的重量 => " + str);
		}
		return fWeight;
	}
	
	public static void closeScaleConnect(){
		new Thread(){
			public void run() {
				// The flag is cleared first, and the one-second pause gives a running read loop
				// time to see it before the port closes.
				openConnect = false;
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				boolean sppClose = BtSPP.SPPClose();
				// The closed message is sent only when the port reports a successful close.
				if (sppClose) {
					mHandler.sendEmptyMessage(Constants.MessageHandlerEnum.THREAD_MSG_SCALE_CLOSED
							.ordinal());
				}
			};
		}.start();
	}
}
