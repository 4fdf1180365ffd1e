package com.ixvazo.mpossdk;

import android.content.Context;

import com.ixvazo.mpossdk.bluetooth.ConnectListener;
import com.ixvazo.mpossdk.bluetooth.MposDevice;
import com.ixvazo.mpossdk.bluetooth.SearchListener;
import com.ixvazo.mpossdk.exception.SDKException;
import com.ixvazo.mpossdk.model.M1Block;
import com.ixvazo.mpossdk.model.M1Key;

import java.util.List;

/**
 * Module Name: M1读写器控制接口
 */
public interface MReaderControllerInf {
	/**
	 * 初始化设备
	 * @param device
	 */
	void initM1Device(MposDevice device);
	/**
	 * 连接设备
	 * @param context
	 * @param listener
	 */
	void connectDevice(Context context, ConnectListener listener);
	/**
	 * 搜索设备
	 * @param context
	 * @param listener
	 */
	void scanDevices(Context context, SearchListener listener);
	/**
	 * stopScan ends a search started by scanDevices. stopDevice stops the Bluetooth controller.
	 */
	void stopScan();
	void stopDevice();
	boolean isConnected();
	/**
	 * 获取卡号
	 */
	byte[] getCSN() throws SDKException;
	/**
	 * 读取块内容
	 * @param blockNum
	 */
	byte[] readBlock(int blockNum) throws SDKException;
	/**
	 * 扇区验证
	 * @param blockNum
	 * @param pwd
	 * @param isA
	 */
	boolean veryKey(int blockNum, byte[] pwd, boolean isA) throws SDKException;
	/**
	 * 写卡
	 * @param blockNum
	 * @param data
	 */
	boolean writeBlock(int blockNum, byte[] data) throws SDKException;
	/**
	 * In MReaderController, close and connect return false rather than throw when the Bluetooth
	 * link is down. connectDevice must have linked the reader first.
	 */
	boolean close() throws SDKException;
	boolean connect() throws SDKException;

	/**
	 * May return null when the reader is not connected, so check before iterating.
	 */
	List<M1Block> readMultiBlocks(byte[] multiBlock) throws SDKException;
	boolean veryMultiKeys(List<M1Key> keys) throws SDKException;
	boolean writeMultiBlocks(List<M1Block> blocks) throws SDKException;
}
