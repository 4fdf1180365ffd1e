/*
 * Keeps one Bluetooth serial link in static fields for the whole process. OpenPrinter and SPPClose
 * are synchronized on the class. The write and read calls are not synchronized; each copies the
 * stream field into a local first, so a close from another thread surfaces as an IOException
 * rather than a null dereference. Each method signals failure through its return value and leaves
 * a reason in ErrorMessage. Only a successful OpenPrinter clears that message.
 */
package com.brilarix.android.bluetooth.print.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 蓝牙串口 (SPP) 连接：打印机、电子秤共用一条连接。
 * <p>
 * OpenPrinter opens an RFCOMM socket to the device with the SPP UUID; the write and read calls
 * use it until SPPClose. Opening the device that is already connected keeps that link (a print
 * opens it once for the job and once more to detect the model). The connection is static, so one
 * device is served at a time. A failed call leaves its reason in ErrorMessage. The sp driver
 * reads the input stream through the declared field myInStream (by reflection, on a new instance).
 */
public class BtSPP {

	/** 串口服务 UUID */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/** SPPReadData 的等待上限 (ms) */
	private static final int READ_TIMEOUT = 10000;

	/**
	 * Holds the last failure reason for callers to read after a false or -1 result; successful
	 * writes and reads leave it unchanged.
	 */
	public static String ErrorMessage = "";

	/**
	 * The socket, the normalised address and both streams are set together after a successful
	 * connect and cleared together by SPPClose. myAddress is what lets OpenPrinter recognise a
	 * repeat call for the same device.
	 */
	private static BluetoothSocket mySocket;
	private static String myAddress;
	private static OutputStream myOutStream;
	private static InputStream myInStream;

	/**
	 * 连接蓝牙设备。地址可带冒号 (00:11:22:AA:BB:CC) 或不带 (001122AABBCC)。
	 */
	public static synchronized boolean OpenPrinter(String addr) {
		// Null becomes an empty string, which then fails checkBluetoothAddress. For a bare
		// twelve-character address, "a1b2c3d4e5f6" upper-cases to "A1B2C3D4E5F6", and the regex
		// adds a colon after every pair except the last, giving "A1:B2:C3:D4:E5:F6".
		String mac = addr == null ? "" : addr.trim().toUpperCase();
		if (mac.length() == 12 && mac.indexOf(':') < 0) {
			mac = mac.replaceAll("(..)(?!$)", "$1:");
		}
		// The comparison uses the normalised form, so both spellings of an address reuse the same
		// open link.
		if (mySocket != null && mySocket.isConnected() && mac.equals(myAddress)) {
			return true;
		}
		SPPClose();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			ErrorMessage = "没有找到蓝牙适配器";
			return false;
		}
		if (!BluetoothAdapter.checkBluetoothAddress(mac)) {
			ErrorMessage = "蓝牙地址错误:" + addr;
			return false;
		}
		try {
			BluetoothDevice device = adapter.getRemoteDevice(mac);
			adapter.cancelDiscovery();
			mySocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
			mySocket.connect();
			myOutStream = mySocket.getOutputStream();
			myInStream = mySocket.getInputStream();
			myAddress = mac;
			ErrorMessage = "";
			return true;
		} catch (IOException | SecurityException e) {
			// The socket may be partly built, so it is closed here to leave all fields empty after
			// a failed connect.
			ErrorMessage = "蓝牙连接失败:" + e.getMessage();
			SPPClose();
			return false;
		}
	}

	/** 断开连接；没有连接时也返回 true。 */
	public static synchronized boolean SPPClose() {
		boolean ok = true;
		try {
			if (myInStream != null) {
				myInStream.close();
			}
			if (myOutStream != null) {
				myOutStream.close();
			}
			if (mySocket != null) {
				mySocket.close();
			}
		} catch (IOException e) {
			// A failing close skips the closes after it in the try block, but the fields below are
			// still cleared, so the next OpenPrinter starts from nothing.
			ErrorMessage = "蓝牙断开失败:" + e.getMessage();
			ok = false;
		}
		myInStream = null;
		myOutStream = null;
		mySocket = null;
		myAddress = null;
		return ok;
	}

	/** 发送 len 个字节。 */
	public static boolean SPPWrite(byte[] data, int len) {
		OutputStream out = myOutStream;
		if (out == null) {
			ErrorMessage = "蓝牙未连接";
			return false;
		}
		try {
			out.write(data, 0, len);
			out.flush();
			return true;
		} catch (IOException e) {
			ErrorMessage = "蓝牙发送失败:" + e.getMessage();
			return false;
		}
	}

	public static boolean SPPWrite(byte[] data) {
		return SPPWrite(data, data.length);
	}

	/** 读一次：等数据到达 (最多 READ_TIMEOUT 毫秒) 后读出最多 len 个字节，返回字节数；出错为 -1。 */
	public static int SPPRead(byte[] data, int len) {
		InputStream in = myInStream;
		if (in == null) {
			ErrorMessage = "蓝牙未连接";
			return -1;
		}
		// Polls every 10 ms until data is waiting or the deadline passes. It returns 0 if nothing
		// arrived; otherwise it reads what is already buffered, capped at len. An interrupt also
		// returns 0 after restoring the interrupt flag.
		long end = System.currentTimeMillis() + READ_TIMEOUT;
		try {
			while (in.available() == 0 && System.currentTimeMillis() < end) {
				Thread.sleep(10);
			}
			return in.available() == 0 ? 0 : in.read(data, 0, Math.min(len, in.available()));
		} catch (IOException e) {
			ErrorMessage = "蓝牙接收失败:" + e.getMessage();
			return -1;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return 0;
		}
	}

	/** 读满 len 个字节，最多等 READ_TIMEOUT 毫秒。 */
	public static boolean SPPReadData(byte[] data, int len) {
		return SPPReadTimeout(data, len, READ_TIMEOUT);
	}

	/** 在 timeout 毫秒内读满 len 个字节；未读满返回 false（已读到的字节留在 data 中）。 */
	public static boolean SPPReadTimeout(byte[] data, int len, int timeout) {
		InputStream in = myInStream;
		if (in == null) {
			ErrorMessage = "蓝牙未连接";
			return false;
		}
		long end = System.currentTimeMillis() + timeout;
		int got = 0;
		try {
			// Reads only what available() reports, and an end-of-stream result stops the loop.
			// Example: with len 8, five bytes arrive and then nothing until timeout, so data[0..4]
			// is filled and false is returned. An interrupt falls through to the same check.
			while (got < len) {
				if (in.available() > 0) {
					int n = in.read(data, got, Math.min(len - got, in.available()));
					if (n < 0) {
						break;
					}
					got += n;
				} else if (System.currentTimeMillis() < end) {
					Thread.sleep(10);
				} else {
					break;
				}
			}
		} catch (IOException e) {
			ErrorMessage = "蓝牙接收失败:" + e.getMessage();
			return false;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (got < len) {
			ErrorMessage = "蓝牙接收超时";
			return false;
		}
		return true;
	}
}
