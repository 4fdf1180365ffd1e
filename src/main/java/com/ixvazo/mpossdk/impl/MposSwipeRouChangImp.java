/*
 * Implements the card-reader SDK interface as a process-wide singleton that forwards each call
 * either to the shared BluetoothController (search, connect, link state) or to the shared Command
 * object (card reading, PIN, MAC, keys, records, time, display). Callers must set the target
 * device with initM1Device before connectDevice, because connect reads that device's address.
 * Several operations check isConnected first and return null or false without sending; the others
 * send unconditionally. Card reads open the reader, branch on the reported card type and, for chip
 * cards, run an EMV-style process whose TLV reply is parsed into maps and repacked into a
 * SwipeCardResponse carrying hex TLV IC parameters.
 */
package com.ixvazo.mpossdk.impl;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.ixvazo.mpossdk.MposSwipe;
import com.ixvazo.mpossdk.OnUpdateCallback;
import com.ixvazo.mpossdk.bluetooth.BluetoothController;
import com.ixvazo.mpossdk.bluetooth.ConnectListener;
import com.ixvazo.mpossdk.bluetooth.ConnectLostListener;
import com.ixvazo.mpossdk.bluetooth.MposDevice;
import com.ixvazo.mpossdk.bluetooth.SearchListener;
import com.ixvazo.mpossdk.command.Command;
import com.ixvazo.mpossdk.command.RespResult;
import com.ixvazo.mpossdk.exception.SDKException;
import com.ixvazo.mpossdk.model.CalMacResponse;
import com.ixvazo.mpossdk.model.DeviceInfo;
import com.ixvazo.mpossdk.model.InputPinResponse;
import com.ixvazo.mpossdk.model.SwipeCardResponse;
import com.ixvazo.mpossdk.model.TwiceAuthorResponse;
import com.ixvazo.mpossdk.util.StringUtil;
import com.ixvazo.mpossdk.util.TlvUtil;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * MposSwipe实现类
 */
public class MposSwipeRouChangImp implements MposSwipe {

	/**
	 * Shared by every method; both fields are filled by the static block when the class loads, so
	 * getInstance never returns null.
	 */
	static Command command = null;
	private static MposSwipe swpie = null;
	static {
		command = Command.instance();
		swpie = new MposSwipeRouChangImp();
	}

	/**
	 * Set only by initM1Device; connectDevice dereferences it, so it must be set first.
	 */
	private MposDevice mDevice;
	private final byte mKeyIndex;
	private final byte pinKeyIndex;
	private final byte macKeyIndex;
	private final byte dataKeyIndex;

	private MposSwipeRouChangImp() {
		mKeyIndex = 1;
		pinKeyIndex = 2;
		macKeyIndex = 3;
		dataKeyIndex = 4;
		command = Command.instance();
	}
	public static MposSwipe getInstance() {
		return swpie;
	}

	@Override
	public void initM1Device(MposDevice device) {
		// Only stores the device; no Bluetooth traffic happens until connectDevice.
		mDevice = device;
	}

	@Override
	public void connectDevice(Context context,ConnectListener connectListener) {
		BluetoothController.getInstance().connect(context, mDevice.getAddress(),connectListener);
	}

	@Override
	public void searchDevices(Context context, SearchListener searchListener) {
		// Discovery results arrive through searchListener; the 12 is passed as is to the
		// controller's discovery call.
		BluetoothController.getInstance().discovery(context, 12, searchListener);
	}

	@Override
	public void stopSearch() {
		BluetoothController.getInstance().stopDiscovery();
	}

	@Override
	public void stopDevice() {
		BluetoothController.getInstance().stop();
	}

	@Override
	public void setLostListener(ConnectLostListener lostListener) {
		BluetoothController.getInstance().setLostListener(lostListener);
	}

	@Override
	public boolean isConnected() {
		return BluetoothController.getInstance().isConnected();
	}

	@Override
	public DeviceInfo getDeviceInfo() throws SDKException {
		// Stays null when the link is down, so callers must handle a null result.
		DeviceInfo data = null;
		if (isConnected()) {
			data = command.getDeviceInfo();
			String code = data.getProduceSN();
			// Drops the first six characters of the serial when it is longer than six, e.g. a
			// ten-character serial becomes its last four; a serial of six or fewer characters is
			// kept whole.
			if(code.length() > 6) {
				data.setProduceSN(code.substring(6, code.length()));
			}
		}
		return data;
	}

	@Override
	public SwipeCardResponse swipeCard(int timeout, String msg, String ImAuth)
			throws UnsupportedEncodingException, SDKException {
		SwipeCardResponse data = null;

		// Without a link, no reader command is sent and null is returned.
		if (!isConnected()) {
			return data;
		}

		int noDisp = 1;
		RespResult respResult = command.openCardReader((byte) 0x03,
				(byte) timeout, ImAuth.getBytes("GBK"), (byte) noDisp);
		// The response parameter bytes are turned into a hex string and then parsed as a decimal
		// integer, so a single byte 0x01 gives "01" and then 1, and 0x02 gives 2.
		int cardType = Integer.valueOf(StringUtil.byte2HexStr(respResult
				.getParams()));

		data = null;
		switch (cardType) {
		case 0x01:
			// The unencrypted read must come first, because its track-2 value is copied into the
			// encrypted response built on the next step.
			SwipeCardResponse unEncrypted = Command.instance()
					.readTrackDataWithUnencrypted((byte) 0x07);
			/*读取加密磁道数据*/
			data = Command.instance().readTrackDataWithEncrypted(timeout,
					(byte) -1, (byte) 0x06, new byte[10], (byte) 0x01,
					(byte) 0x04, null, new byte[8], new byte[12], (byte) 0x00,
					null);
			data.setUnencryptedTrack2Data(unEncrypted
					.getUnencryptedTrack2Data());
			/*卡类型为IC*/
			if (SwipeCardResponse.CardType.IC == data.getCardType()) {
				// When the swiped card reports itself as a chip card, the chip flow replaces the
				// magnetic result entirely, including the copied unencrypted track 2.
				data = doPbocProgress(timeout,msg);
			}
			break;
		case 0x02:
			data = doPbocProgress(timeout,msg);
			break;
		// Any other card type leaves data null, so the caller receives null.
		default:
			break;
		}

		return data;
	}

	
	/**
	 *		进行PBOC
	 * @param timeout
	 * @param msg
	 * @return
	 * @throws SDKException
	 */
	private SwipeCardResponse doPbocProgress(int timeout,String msg) throws SDKException {
		
		//StandardEMV
		Map<String, String> pbocReq = new HashMap<String, String>();
		// With no amount given, a zero amount is sent with transaction type 31; otherwise type 00
		// is sent and msg is used as the amount string unchanged.
		if(msg == null){
			pbocReq.put("9F02", "000000000000");
			pbocReq.put("9C","31");
		}else{
			pbocReq.put("9C","00");
			pbocReq.put("9F02",msg);
		}
		pbocReq.put("DF7C","01");
		// DF35 lists the tags the device should return; the reply carries a nested TLV under the
		// same tag, which is parsed again further down.
		pbocReq.put("DF35","9F418A9F4082849A9B9C91959F5D9F63DF75DF76DF779F749F77DF7C9F789F79DF799F069F039F024F9F09579F12509F109F1E9F1A5A9F275F2A9F269F215F249F349F35DF31DF329F36DF339F37DF3472DF36719F335F349F39");
		pbocReq.put("DF71","06");
		pbocReq.put("DF72","01");
		pbocReq.put("DF73","00");
		pbocReq.put("DF70","00");
		byte[] emv = Command.instance().executeStandardProcess(timeout, TlvUtil.mapToTlv(pbocReq));
		
		SwipeCardResponse data = new SwipeCardResponse();
		data.setCardType(SwipeCardResponse.CardType.IC);
		Map<String,String> embMap = TlvUtil.tlvToMap(emv);
		for(String tlv : embMap.keySet()){
			String value = embMap.get(tlv);
			  
		}
		// The result code must be present and equal to 03 (case-insensitive); any other value
		// aborts with SDKException "13" before any response fields are filled.
		String executeResult =  embMap.get("DF75");
		String pan = embMap.get("5A");
		String cardSeq = null;
		String track2 = null;
		if(!executeResult.equalsIgnoreCase("03")){
			throw new SDKException("13");
		}else{
			cardSeq = embMap.get("5F34");
			if(embMap.get("57") != null)
				track2 = StringUtil.byteToStr(StringUtil.hexStr2Bytes(embMap.get("57")));
			
		}
		
		//构建往服务发送的IC数据
		Map<String,String> icParam = new HashMap<String, String>();
		// Copies a fixed set of tags from the reply into the IC parameter map that is later
		// encoded as a hex TLV string for the response.
		icParam.put("9F26", embMap.get("9F26"));
		icParam.put("9F27", embMap.get("9F27"));
		icParam.put("9F10", embMap.get("9F10"));
		icParam.put("9F37", embMap.get("9F37"));
		icParam.put("9F36", embMap.get("9F36"));
		icParam.put("95", embMap.get("95"));
		icParam.put("9A", embMap.get("9A"));
		icParam.put("9C", embMap.get("9C"));
		icParam.put("9F02", embMap.get("9F02"));
		icParam.put("5F2A", embMap.get("5F2A"));
		icParam.put("82", embMap.get("82"));
		icParam.put("9F1A", embMap.get("9F1A"));
		icParam.put("9F03", embMap.get("9F03"));
		icParam.put("9F33", embMap.get("9F33"));
		icParam.put("9F34", embMap.get("9F34"));
		icParam.put("9F35", embMap.get("9F35"));
		icParam.put("9F1E", embMap.get("9F1E"));
		icParam.put("84", embMap.get("84"));
		icParam.put("9F09", embMap.get("9F09"));
		icParam.put("9F41", embMap.get("9F41"));
		
		// The DF35 value is itself TLV; its tag 57 supplies the unencrypted track 2 and, through
		// it, the expiry date.
		Map<String, String> df35 = TlvUtil.tlvToMap(embMap.get("DF35"));
		String trak2 = df35.get("57");
		
		String expiryDate = null;
		if(trak2 != null){
		  int index = trak2.indexOf("D");
		  if(index != -1){
			 // Takes the four characters after the first 'D', e.g. "1234D5678..." gives "5678"; a
			 // track without 'D' leaves the expiry null.
			 expiryDate = trak2.substring(index + 1, index + 5);
		  }
		}
		
		data.setEncryptedIcParams(embMap.get("DF78"));
		data.setUnencryptedTrack2Data(trak2);
		data.setTwoTrack(track2);
	
		if(cardSeq != null){
			// The card sequence must be decimal digits or Integer.valueOf throws; it is
			// left-padded to four digits, so "01" becomes "0001".
			int tempCardSeq = Integer.valueOf(cardSeq);
			cardSeq = String.format("%04d", tempCardSeq);
		}
		
		data.setCarSeq(cardSeq);
		data.setCardType(SwipeCardResponse.CardType.IC);
		data.setExpiryDate(expiryDate);
		
		if(pan != null){
			// Removes every 'F' from the PAN, so a padded value such as "1234F" becomes "1234".
			pan = pan.replace("F", "");
		}
		data.setPan(pan);
		data.setIcParams(StringUtil.byte2HexStr(TlvUtil.mapToTlv(icParam)));
		return data;
	}

	/**
	 * Unlike swipeCard, this does not check the link first, and it reads the card type as the raw
	 * first parameter byte rather than parsing it from hex; only type 0x04 proceeds, and every
	 * other type returns null.
	 */
	public SwipeCardResponse doQpbocProgress(EcashTransType ecashTransType,
			String msg, int timeout, String ImAuth)
			throws SDKException, UnsupportedEncodingException {
		SwipeCardResponse data = null;

		int noDisp = 1;
		RespResult respResult = command.openCardReader((byte) 0x04,
				(byte) timeout, ImAuth.getBytes("GBK"), (byte) noDisp);
		int cardType = respResult.getParams()[0];
		
		switch (cardType) {
		case 0x04:
			Map<String, String> pbocReq = new HashMap<String, String>();
			pbocReq.put("9F02", msg);
			// msg must be a decimal string: "000000000000" gives 0 and transaction type 31, while
			// "000000000100" gives 100 and type 00.
			if(Integer.valueOf(msg) == 0){
				pbocReq.put("9C","31");
			}else{
				pbocReq.put("9C","00");
			}
			
			// The transaction type picks DF7C; any other type leaves DF7C out of the request.
			switch(ecashTransType){
				case SALE:
					pbocReq.put("DF7C","0b");
					break;
				case BALANCE:
					pbocReq.put("DF7C", "25");
					break;
					default:
						break;
			}
			pbocReq.put("DF35","9F418A9F4082849A9B9C91959F5D9F63DF75DF76DF779F749F77DF7C9F789F79DF799F069F039F024F9F09579F12509F109F1E9F1A5A9F275F2A9F269F215F249F349F35DF31DF329F36DF339F37DF3472DF36719F335F349F39");
			pbocReq.put("DF71","06");
			pbocReq.put("DF72","00");
			pbocReq.put("DF73","00");
			pbocReq.put("DF70","00");			
			byte[] response = Command.instance().executeQPBOCStandardProcess(TlvUtil.mapToTlv(pbocReq));
			data = new SwipeCardResponse();
			Iterator<String> iterator = null;
			
			Map<String, String> ecashMap = TlvUtil.tlvToMap(response);
			for(iterator = ecashMap.keySet().iterator(); iterator.hasNext();){
				String tlv = iterator.next();
				String value = ecashMap.get(tlv);
			}
			
			//执行结果
			String executeResult = ecashMap.get("DF75");
			
			//获取2磁道信息
			String track2 = null;
			String panNo = ecashMap.get("5A");
			String cardSeq = ecashMap.get("5F34");
			if(ecashMap.get("57") != null)
				track2 = StringUtil.byteToStr(StringUtil.hexStr2Bytes(ecashMap.get("57")));// 解析二磁道 
			
			
			//构建往服务发送的IC数据
			Map<String,String> icParam = new HashMap<String, String>();
			icParam.put("9F26", ecashMap.get("9F26"));
			icParam.put("9F27", ecashMap.get("9F27"));
			icParam.put("9F10", ecashMap.get("9F10"));
			icParam.put("9F37", ecashMap.get("9F37"));
			icParam.put("9F36", ecashMap.get("9F36"));
			icParam.put("95", ecashMap.get("95"));
			icParam.put("9A", ecashMap.get("9A"));
			icParam.put("9C", ecashMap.get("9C"));
			icParam.put("9F02", ecashMap.get("9F02"));
			icParam.put("5F2A", ecashMap.get("5F2A"));
			icParam.put("82", ecashMap.get("82"));
			icParam.put("9F1A", ecashMap.get("9F1A"));
			icParam.put("9F03", ecashMap.get("9F03"));
			icParam.put("9F33", ecashMap.get("9F33"));
			icParam.put("9F34", ecashMap.get("9F34"));
			icParam.put("9F35", ecashMap.get("9F35"));
			icParam.put("9F1E", ecashMap.get("9F1E"));
			icParam.put("84", ecashMap.get("84"));
			icParam.put("9F09", ecashMap.get("9F09"));
			icParam.put("9F41", ecashMap.get("9F41"));
			icParam.put("8A", ecashMap.get("8A"));
			// This second put replaces the value copied on the previous line, so 8A is always sent
			// as "3030".
			icParam.put("8A", "3030");
			icParam.put("9F74", ecashMap.get("9F74"));
			
			String expiryDate = null;
			String ecashTrack2 = null;
			
			// DF35 is parsed only when present and non-empty, so the expiry and the PAN override
			// below apply only then.
			if(!StringUtil.isEmpty(ecashMap.get("DF35"))){
				Map<String, String> temp = TlvUtil.tlvToMap(ecashMap.get("DF35"));
				ecashTrack2 = temp.get("57");
			}
			
			if(ecashTrack2 != null){
				int index = ecashTrack2.indexOf("D");
				if(index != -1){
					expiryDate = ecashTrack2.substring(index + 1, index + 5);
					// The PAN is replaced by everything before the first 'D' in the nested track
					// 2, e.g. "1234D5678" gives PAN "1234" and expiry "5678".
					panNo = ecashTrack2.substring(0, index);
					
				}
			}
			

			data.setExtras(ecashMap.get("9F5D"));
			data.setTwoTrack(track2);
			// The sequence is set only when the card returned one, padded to four digits as in the
			// contact flow.
			if(cardSeq != null){
				int tempCardSeq = Integer.valueOf(cardSeq);
				cardSeq = String.format("%04d", tempCardSeq);
				data.setCarSeq(cardSeq);
			}
			
			data.setCardType(SwipeCardResponse.CardType.IC);
			data.setExpiryDate(expiryDate);
			data.setPan(panNo);
			data.setIcParams(StringUtil.byte2HexStr(TlvUtil.mapToTlv(icParam)));
			
			data.setExecuteResult(executeResult);
			return data;
		}
		
	
		return null;
	}

	public InputPinResponse inputPinWithPanHash(int timeout,String panHash, String ImAuth)
			throws SDKException, UnsupportedEncodingException {
		InputPinResponse respond = null;
		if (isConnected())  {
			byte[] pinBlock = new byte[10];
			// The ten-byte PIN buffer is pre-filled with 0x46, the ASCII code for 'F'.
			Arrays.fill(pinBlock, (byte) 0x46);
			// panHash must be a hex string; it is sent as raw bytes without further formatting.
			respond = command.inputPin((byte) 0x02, (byte) 0x00, (byte) 0x01,
					StringUtil.hexStr2Bytes(panHash), null, (byte) 0x06,
					pinBlock, (byte) 0x01, (byte) timeout,ImAuth.getBytes("GBK"));
			return respond;
		}
		return null;
	}

	@Override
	public InputPinResponse inputPinWithPan(int timeout, String pan, String ImAuth)
			throws SDKException, UnsupportedEncodingException {
		InputPinResponse respond = null;
		if (!isConnected())  {
			return null;
		}
		
		//格式化PAN
		pan = pan.replace("F", "");
		// Encoding to GBK and converting to hex and back yields the PAN's character codes, e.g.
		// "1234" gives bytes 31 32 33 34.
		String tmpPan = StringUtil.byte2HexStr((pan).getBytes("GBK"));
		
		byte[] pinBlock= new byte[10];
		Arrays.fill(pinBlock, (byte) 0x46);
		
		// The PAN bytes sit at the front of a 20-byte field padded with 0xFF, so a PAN longer than
		// 20 characters makes arraycopy throw.
		byte[] tmpPanArial = new byte[20];
		Arrays.fill(tmpPanArial,(byte) 0xff);
		System.arraycopy(StringUtil.hexStr2Bytes(tmpPan), 0, tmpPanArial, 0, StringUtil.hexStr2Bytes(tmpPan).length);
	
		respond = command.inputPin((byte) 0x02, (byte) 0x00, (byte) 0x00,
				tmpPanArial, null, (byte) 0x06,
				pinBlock, (byte) 0x01, (byte) timeout,ImAuth.getBytes("GBK"));
		
		// A zero PIN length is reported as sixteen 'F' characters instead of whatever the device
		// returned.
		if(respond.getPinLen() == 0){
			respond.setEncryptedData("FFFFFFFFFFFFFFFF");
		}
		
		return respond;
	}

	@Override
	public CalMacResponse calMac(String transInfo)
			throws SDKException {
		CalMacResponse resp = null;
		if (isConnected()) {
				byte algorithm = (byte)0x02;
				resp = command.calMAC((byte) 0x03,
						(byte) 0x00, algorithm,
						(byte) 0x03, StringUtil.hexStr2Bytes(transInfo), null);
			return resp;
		}
		return null;
	}

	@Override
	public boolean loadWorkKey(WorkType keyType, byte[] data, byte[] vData)
			throws SDKException {
		boolean result = false;
		if (isConnected()) {
			byte[] verdata = null;
			byte mKeyType = 0x00;
			byte mWorkKeyType = 0x00;
			// PIN and MAC use the same value for both type bytes, while TRACK sends key type 1
			// with work-key type 4; any other case sends zeros.
			switch (keyType) {
			case PIN:
				mKeyType = (byte) 0x02;
				mWorkKeyType = (byte) 0x02;
				break;
			case MAC:
				mKeyType = (byte) 0x03;
				mWorkKeyType = (byte) 0x03;
				break;
			case TRACK:
				mKeyType = (byte) 0x01;
				mWorkKeyType = (byte) 0x04;
				break;
			default:
				break;
			}

			verdata = command.loadWorkKey(mKeyType, (byte) 0x01,
					mWorkKeyType, data);
			
			// Only the first four bytes of the device's check value are compared, so vData must be
			// exactly four bytes for a match, and a reply shorter than four bytes makes arraycopy
			// throw.
			byte[] shortVdata = new byte[4];
			
			System.arraycopy(verdata, 0, shortVdata, 0, shortVdata.length);
			if(Arrays.equals(shortVdata, vData)){
				result = true;
			}
		}
		return result;
	}

	@Override
	public boolean reset() throws SDKException, SDKException {
		if (!isConnected()) {
			return false;
		}
		return command.reset();
	}

	@Override
	public TwiceAuthorResponse twiceAuthorization(String responseCode,
			String EcashPara) throws SDKException {
		if (!isConnected()) {
			return null;
		}
		//执行二次授权命令
		byte[] result;
		
		Map<String, String> reqMap = null;
		// An empty parameter string starts an empty request; otherwise its hex TLV is parsed and
		// kept, and 8A is added only when absent.
		if(StringUtil.isEmpty(EcashPara)){
			reqMap = new HashMap<String, String>();
		}else{
			reqMap = TlvUtil.tlvToMap(EcashPara);
		}
		
		//添加要素8A
		if(!reqMap.containsKey("8A")){
			try {
				// The response code's characters are hex-encoded, e.g. "00" becomes "3030"; an
				// encoding failure is only printed and 8A is left out.
				reqMap.put("8A", StringUtil.byte2HexStr(responseCode.getBytes("GBK")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		
		result = command.twiceAuthorization(TlvUtil.mapToTlv(reqMap));
		TwiceAuthorResponse data = new TwiceAuthorResponse();
		Map<String, String> resp = TlvUtil.tlvToMap(result);
		String executeResult = resp.get("DF75");//执行结果
		
		Map<String, String> authorMap = new HashMap<String, String>();
		// Only these tags from the device reply are returned, as a TLV string, with DF75 reported
		// separately as the status.
		authorMap.put("9B", resp.get("9B"));
		authorMap.put("DF31", resp.get("DF31"));
		authorMap.put("50", resp.get("50"));
		authorMap.put("9F26", resp.get("9F26"));
		authorMap.put("9F36", resp.get("9F36"));
		authorMap.put("9F37", resp.get("9F37"));
		authorMap.put("95", resp.get("95"));
		
		data.setStatus(executeResult);
		data.setTlv(TlvUtil.mapToTlvStr(authorMap));
		return data;
	}

	@Override
	public boolean updateAID(int operateType, String aid) throws SDKException {
		byte[] data = null;
		// Only operation type 2 decodes and sends the hex AID; every other type sends null data.
		if(operateType != 1){
			if(operateType == 2){
				data = StringUtil.hexStr2Bytes(aid);
			}
		}
		return command.operateAID((byte)operateType, data);
	}

	@Override
	public boolean updateRID(int operateType, String rid) throws SDKException {
		byte[] data = null;
		if(operateType != 1){
			// Follows the same rule as updateAID: only type 2 sends the decoded hex RID.
			if(operateType == 2){
				data = StringUtil.hexStr2Bytes(rid);
			}
		}
		return command.operatePubicKey((byte)operateType, data);
	}

	@Override
	public String getTime() throws SDKException {
		byte[] time = command.getTime();

		return StringUtil.byteToStr(time);
	}

	@Override
	public boolean setTime(String time) throws SDKException,
			UnsupportedEncodingException {
		// The time must be exactly 14 characters; null or any other length raises SDKException
		// "02" before anything is sent.
		if(time == null || (time != null && time.length() != 14)){
			throw new SDKException("02");
		}
		return command.setTime(time.getBytes("GBK"));
	}

	@Override
	public boolean displayString(int timeou, int x, int y, String message)
			throws SDKException {
		// The steps run in order and stop at the first failure, so the text is shown only after
		// the screen clears and the cursor is placed; any failed step returns false.
		if(command.clearScreen())
			if(command.setCursorPosition(x, y))
				if(command.displayString(timeou, message)){
					return true;
				}
		return false;
	}

	public boolean getScreenProperty() throws SDKException {
		// Returns true without sending anything to the device.
		return true;
	}

	@Override
	public void updateApp(InputStream bin, OnUpdateCallback ota) {
		// Sends the whole stream through Command; progress and outcome reach the caller only
		// through the callback.
		command.updateApp(bin,ota);
	}


	@Override
	public void updateAppFile(InputStream bin, byte updateType,
			OnUpdateCallback updateCallback) {
		command.updateAppFile(bin, updateType, updateCallback);
		
	}

	@Override
	public boolean useBuzzer(short Hzs, short deltaHz, short Cycles,
			short endWaitTime) throws SDKException {
		
		// Each short is converted to a two-byte array before being sent.
		return command.useBuzzer(StringUtil.shortToByteArrayTwo(Hzs), StringUtil.shortToByteArrayTwo(deltaHz), StringUtil.shortToByteArrayTwo(Cycles), StringUtil.shortToByteArrayTwo(endWaitTime));
	}
	
	
	
	@Override
	public boolean endPBOC() throws SDKException {
			return command.endStandardProcess();
	}



	public boolean setWelcomeScreen(String bitMapData) throws SDKException {
			// A null bitmap raises SDKException "04"; otherwise the string is sent as its GBK
			// bytes.
			if(bitMapData == null) throw new SDKException("04");
			byte[] bits;
			bits = StringUtil.str2bytesGBK(bitMapData);
			return command.showWelcomeScreen(bits);
	}


	public boolean saveRecord(String name, String data) throws SDKException {
		if(name == null || data == null){
			throw new SDKException("02");
		}
		byte[] names,datas;
		names = StringUtil.str2bytesGBK(name);
		// The maximum length is passed as the two bytes 00 FF; the other two-byte buffers are
		// zero-filled.
		byte[] maxLen = new byte[2]; //记录最大长度
		maxLen[1] = (byte) 0xff;
		datas = StringUtil.str2bytesGBK(data);
		
		byte[] initRecord = new byte[2];
	    byte[] storeRecord = new byte[2];
	    byte[] unit = new byte[2];
	    byte[] bitMap = new byte[2];
	    // Returns true only when both the store initialisation and the record add succeed.
	    if(command.initStoreRecords(names, maxLen, initRecord, storeRecord, unit, bitMap)){
	    	if(command.addStoreRecord(names, datas)){
	    		return true;
	    	}
	    }
		return false;
	}


	public String getRecord(String name) throws SDKException {
		String result = "";
		byte[] datas = StringUtil.str2bytesGBK(name);
		
		byte[] offset = new byte[2];
		byte[] len = new byte[4];//记录号
		// Requests the record as the four bytes 00 00 00 01, with a zero offset.
		len[3] = (byte) 0x01;
		byte[] unit = new byte[2];
		try {
			byte[] datain = command.getStroeRecord(datas,len,offset,unit);
			if(datain != null){
				result = StringUtil.byteToStrGBK(datain);
			}
		} catch (SDKException e) {
		}
		return result;
	}


	public boolean loadTMK(String tmk, String tmkVerify) throws SDKException {
		byte[] src = StringUtil.hexStr2Bytes(tmk);
		boolean result = false;
		byte[] verdata = command.loadMasterKey((byte) 0x02, (byte) 0x00, src, (byte) 0x00);
		byte[] shortVdata = new byte[4];
		// As in loadWorkKey, only the first four bytes of the check value are compared with the
		// decoded tmkVerify.
		System.arraycopy(verdata, 0, shortVdata, 0, shortVdata.length);
		
		if(Arrays.equals(shortVdata, StringUtil.hexStr2Bytes(tmkVerify))){
			result = true;
		}
		return result;
	}

	public Set<BluetoothDevice> getBondedDevices() {
		return BluetoothController.getInstance().getBondedDevices();
	}

	public String verifyDevice(String random) throws SDKException {
		if(random == null){
			throw new SDKException("02");
		}
		// The random value is hex-decoded for the device, and the device's reply is returned as
		// hex.
		byte[] result = command.verifyDevice(StringUtil.hexStr2Bytes(random));
		return StringUtil.byte2HexStr(result);
	}

	public String encryptData(String userData, String track2Data, String track3Data,
			String validDate, String pinblock) throws SDKException {
		// User data and track 2 are required; if either is empty, SDKException "02" is raised.
		if(StringUtil.isEmpty(userData) || StringUtil.isEmpty(track2Data)){
			throw new SDKException("02");
		}
		
		byte[] data ;
		byte[] pin;
		byte[] track3 = null;
		byte[] expire;
		data = StringUtil.hexStr2Bytes(userData);
		if(!StringUtil.isEmpty(track3Data)){
			track3 = StringUtil.str2bytesGBK(track3Data);
		}

		if(!StringUtil.isEmpty(pinblock)){
				// The hex of "|" is appended before decoding, so the PIN block "1234" is sent as
				// the bytes 12 34 7C.
				pinblock += StringUtil.byte2HexStr(StringUtil.str2bytesGBK("|"));
				pin = StringUtil.hexStr2Bytes(pinblock);
		}else{
			// Without a PIN block, eight bytes of 0xFF are sent instead.
			pin = new byte[]{
					(byte) 0xff,(byte) 0xff,(byte) 0xff
					,(byte) 0xff,(byte) 0xff,(byte) 0xff,(byte) 0xff,(byte) 0xff
					};
		}

		if(!StringUtil.isEmpty(validDate)){
			expire = StringUtil.hexStr2Bytes(validDate);
		}else{
			expire = null;
		}
		
		// The track-2 and track-3 values go out as GBK text bytes, while user data, expiry and PIN
		// are hex-decoded; the encrypted result comes back as hex.
		return StringUtil.byte2HexStr(command.encryptData(data, StringUtil.str2bytesGBK(track2Data), track3, expire, pin));
	}


}
