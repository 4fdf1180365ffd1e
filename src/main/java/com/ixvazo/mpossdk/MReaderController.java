/*
 * An eagerly created singleton that controls an M1 card reader over Bluetooth: device search and
 * connection go to the BluetoothController singleton, and card commands go to the shared Command
 * instance. Callers must pass a device to initM1Device before calling connectDevice, because the
 * stored device supplies the Bluetooth address. Every card operation first checks the Bluetooth
 * link, and when the link is down it returns null or false without sending anything.
 */
package com.ixvazo.mpossdk;

import android.content.Context;

import com.ixvazo.mpossdk.bluetooth.BluetoothController;
import com.ixvazo.mpossdk.bluetooth.ConnectListener;
import com.ixvazo.mpossdk.bluetooth.MposDevice;
import com.ixvazo.mpossdk.bluetooth.SearchListener;
import com.ixvazo.mpossdk.command.Command;
import com.ixvazo.mpossdk.exception.SDKException;
import com.ixvazo.mpossdk.model.M1Block;
import com.ixvazo.mpossdk.model.M1Key;

import java.util.List;

/**
 * Module Name: M1读写器控制器 （单例）
 */
public class MReaderController implements MReaderControllerInf {
	/*--------------------------------------------变量定义-----------------------------------------*/
	private Command command = null;
	/**
	 * This is created during class initialization, so getInstance always returns this same object
	 * and the private constructor runs once.
	 */
	private static MReaderControllerInf mController = new MReaderController();
	private MposDevice mDevice;
	private Context mContext;

	/*-------------------------------------------构造方法------------------------------------------*/
	private MReaderController() {
		command = Command.instance();
	}

	public static MReaderControllerInf getInstance(){
		return mController;
	}
    /**
     * 初始化设备
     * @param device
     */
    @Override
    public void initM1Device(MposDevice device){
        this.mDevice = device;
    }
	/**
	 * 连接设备
	 * @param context
	 * @param listener
	 */
    @Override
    public void connectDevice(Context context, ConnectListener listener){
		mContext = context;
		// Without an earlier initM1Device call there is no address to connect to, so this fails
		// fast with an unchecked exception before Bluetooth is touched.
		if(null == mDevice) {
			throw new RuntimeException("请先初始化设备");
		}
		BluetoothController.getInstance().connect(context, mDevice.getAddress(), listener);
    }
	/**
	 * 搜索设备
	 * @param context
	 * @param listener
	 */
	@Override
	public void scanDevices(Context context, SearchListener listener) {
		mContext = context;
		BluetoothController.getInstance().discovery(context, 12, listener);
	}

	@Override
	public void stopScan() {
		BluetoothController.getInstance().stopDiscovery();
	}

	@Override
	public void stopDevice() {
		BluetoothController.getInstance().stop();
	}

	@Override
	public boolean isConnected() {
		return BluetoothController.getInstance().isConnected();
	}
	@Override
	public byte[] getCSN() throws SDKException {
		return isConnected() ? command.getCSN() : null;
	}

	@Override
	public byte[] readBlock(int blockNum) throws SDKException {
		return isConnected() ? command.readBlock(blockNum) : null;
	}

	@Override
	public boolean veryKey(int blockNum, byte[] pwd, boolean isA) throws SDKException {
		return isConnected() ? command.veryKey(blockNum, pwd, isA) : false;
	}

	@Override
	public boolean writeBlock(int blockNum, byte[] data) throws SDKException {
		// A false result can mean either that Bluetooth is disconnected or that the command
		// reported failure; an SDKException thrown by the command reaches the caller.
		return isConnected() ? command.writeBlock(blockNum, data) : false;
	}

	@Override
	public boolean close() throws SDKException {
		return isConnected() ? command.close() : false;
	}

	@Override
	public boolean connect() throws SDKException {
		// Unlike connectDevice, this needs the Bluetooth link to be up already, and then sends the
		// command-level connect with the argument 30.
		return isConnected() ? command.connect(30) : false;
	}

	@Override
	public List<M1Block> readMultiBlocks(byte[] request) throws SDKException{
		return isConnected() ? command.readMultiBlocks(request): null;
	}

	@Override
	public boolean veryMultiKeys(List<M1Key> keys) throws SDKException{
		return isConnected() ? command.veryMultiKeys(keys) : false;
	}

	@Override
	public boolean writeMultiBlocks(List<M1Block> blocks) throws SDKException {
		return isConnected() ? command.writeMultiBlocks(blocks) : false;
	}
}
