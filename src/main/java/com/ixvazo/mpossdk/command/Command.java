/*
 * Builds binary command frames for a card-payment terminal and parses its replies. Each command
 * method packs a two-byte opcode and a parameter buffer, usually with two-byte length headers from
 * lenToLLVAR. It sends the frame through the one shared CorresponseUtil via translate and throws
 * SDKException carrying the response code when that code is rejected. It then walks the returned
 * parameter bytes with a running position to fill model objects or return raw bytes. Firmware and
 * file updates run on a background thread that reads the whole stream into memory, then drives a
 * start, chunk and finish state machine kept in instance fields, with isDownload allowing one
 * update at a time.
 */
package com.ixvazo.mpossdk.command;

import com.ixvazo.mpossdk.OnUpdateCallback;
import com.ixvazo.mpossdk.exception.SDKException;
import com.ixvazo.mpossdk.model.CalMacResponse;
import com.ixvazo.mpossdk.model.CertificationOutput;
import com.ixvazo.mpossdk.model.DeviceInfo;
import com.ixvazo.mpossdk.model.InputPinResponse;
import com.ixvazo.mpossdk.model.M1Block;
import com.ixvazo.mpossdk.model.M1Key;
import com.ixvazo.mpossdk.model.SwipeCardResponse;
import com.ixvazo.mpossdk.util.HexUtil;
import com.ixvazo.mpossdk.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * The constructor is private and the only instance is created in the static block, so every caller
 * shares this object through instance(). That includes the update state fields declared further
 * down, which both update entry points read and write.
 */
public class Command {
    private final String TAG = "Command";

    /**
     * Both statics are assigned exactly once in the static initializer, so instance() returns the
     * same non-null object after class loading, and every command below reuses the single util for
     * sending and receiving.
     */
    private static Command command = null;
    private static CorresponseUtil util = null;

    static {
        command = new Command();
        util = new CorresponseUtil();
    }

    private Command() {
    }

    public static Command instance() {
        return command;
    }

    /**
     * 功能:获取密钥ID
     * 命令:B102
     *
     * @param pk 超时时间(毫秒)
     * @return KIF (1字节)
     */
    public byte getKeyId(byte[] pk) throws SDKException, SDKException {
        // The B102 opcode is also used by connect. Here the pk bytes go out unchanged as the
        // parameter, and byteToInt of the same bytes divided by 1000 becomes the custom timeout;
        // for example, a value of 5000 gives 5.
        byte[] cmd = new byte[]{(byte) 0xB1, 0x02};
        RespResult respResult = util.translate(cmd, pk, 0, CorresponseUtil.TIMEOUT_TYPE.CUSTOM, StringUtil.byteToInt(pk) / 1000);
        if (!"00".endsWith(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        // The key ID is taken from the first byte of the reply parameters; any further reply bytes
        // are ignored.
        return respResult.getParams()[0];
    }

    /**
     * 功能:初始化存储区
     * 命令:C101
     *
     * @param recordName   记录名称
     * @param recordLen    记录长度(2字节)
     * @param search1offset 索引器1偏移量(2字节)
     * @param search1Len    索引1长度(2字节)
     * @param search2offset 索引器2偏移量(2字节)
     * @param search2Len    索引器2长度(2字节)
     * @return 结果
     */
    public boolean initStoreRecords(
            byte[] recordName,
            byte[] recordLen,
            byte[] search1offset,
            byte[] search1Len,
            byte[] search2offset,
            byte[] search2Len)
            throws SDKException, SDKException {
        // All six arguments are validated before anything is sent. A null or a wrong-length field
        // is rejected locally with code 02, so no partial frame reaches the device.
        if (recordName == null || recordLen == null || search1Len == null ||
                search1offset == null || search2Len == null || search2offset == null) {
            throw new SDKException("02");
        }
        if (recordLen.length != 2
                || search1Len.length != 2 || search1offset.length != 2
                || search2offset.length != 2 || search2Len.length != 2) {
            throw new SDKException("02");
        }
        byte[] cmd = new byte[]{(byte) 0xC1, 0x01};
        // The size is the 2-byte LLVAR header for the name, the name itself, and five 2-byte
        // fields (10 bytes). For example, a 6-byte name gives 2 + 6 + 10 = 18 bytes.
        byte[] params = new byte[10 + recordName.length + 2];
        int pos = 0;
        byte[] recordNameLen = lenToLLVAR(recordName.length);
        System.arraycopy(recordNameLen, 0, params, pos, recordNameLen.length);
        pos += recordNameLen.length;
        System.arraycopy(recordName, 0, params, pos, recordName.length);
        pos += recordName.length;
        System.arraycopy(recordLen, 0, params, pos, recordLen.length);
        pos += recordLen.length;
        System.arraycopy(search1offset, 0, params, pos, search1offset.length);
        pos += search1offset.length;
        System.arraycopy(search1Len, 0, params, pos, search1Len.length);
        pos += search1Len.length;
        System.arraycopy(search2offset, 0, params, pos, search2offset.length);
        pos += search2offset.length;
        // pos is not advanced after this last copy because nothing follows; the buffer is exactly
        // full at this point.
        System.arraycopy(search2Len, 0, params, pos, search2Len.length);
        // TIMEOUT_TYPE.LONG is used without a custom value, so the final argument is 0 and is not
        // read as a timeout.
        RespResult respResult = util.translate(cmd, params, 0, CorresponseUtil.TIMEOUT_TYPE.LONG, 0);
        if (!"00".equals(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        return true;
    }

    /**
     * 功能：获取某一类记录数量
     * 命令:C102
     *
     * @param recordName 记录名称
     * @return 设备返回的记录数量数据
     */
    public byte[] getStoreRecordsNumber(byte[] recordName) throws SDKException, SDKException {
        if (recordName == null) {
            throw new SDKException("02");
        }
        byte[] cmd = new byte[]{(byte) 0xC1, 0x02};
        // The request is only the LLVAR header followed by the name bytes; for example, a 4-byte
        // name gives 0x00, ByteToBcd(4), then the 4 name bytes.
        byte[] params = new byte[2 + recordName.length];
        byte[] len = lenToLLVAR(recordName.length);
        System.arraycopy(len, 0, params, 0, len.length);
        System.arraycopy(recordName, 0, params, len.length, recordName.length);
        RespResult respResult = util.translate(cmd, params, 0, CorresponseUtil.TIMEOUT_TYPE.SHORT, 0);
        if (!"00".equals(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        // The reply parameters are returned unparsed; the caller decides how to read the count.
        return respResult.getParams();
    }

    /**
     * 功能:存储记录
     * 命令:C103
     *
     * @param recordName 记录名称
     * @param content    记录内容
     * @return 设备返回0时为true
     */
    public boolean addStoreRecord(byte[] recordName, byte[] content)
            throws SDKException, SDKException {
        if (recordName == null || content == null) {
            throw new SDKException("02");
        }
        byte[] cmd = new byte[]{(byte) 0xC1, 0x03};
        // The 4 extra bytes are the two LLVAR headers, one in front of the name and one in front
        // of the content.
        byte[] params = new byte[4 + recordName.length + content.length];
        int pos = 0;
        byte[] recordNameLen = lenToLLVAR(recordName.length);
        System.arraycopy(recordNameLen, 0, params, pos, recordNameLen.length);

        pos += recordNameLen.length;
        System.arraycopy(recordName, 0, params, pos, recordName.length);

        pos += recordName.length;
        byte[] len = lenToLLVAR(content.length);
        System.arraycopy(len, 0, params, pos, len.length);

        pos += len.length;
        System.arraycopy(content, 0, params, pos, content.length);

        RespResult respResult = util.translate(cmd, params, 0, CorresponseUtil.TIMEOUT_TYPE.LONG, 0);
        if (!"00".equals(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        // The response code has already passed the check above. The boolean then depends only on
        // the first reply byte: 0 gives true and any other value gives false.
        return respResult.getParams()[0] == 0 ? true : false;
    }

    /**
     * 功能:更新存储记录
     * 命令:C104
     *
     * @param recordName 记录名称
     * @param recordNo   记录编号(4字节)
     * @param search1    索引1(如无，为null)
     * @param search2    索引2(如无，为null)
     * @param content    记录内容
     * @return 设备返回的结果码
     */
    public byte updateStoreRecord(
            byte[] recordName,
            byte[] recordNo,
            byte[] search1,
            byte[] search2,
            byte[] content
    ) throws SDKException, SDKException {
        if (recordName == null || content == null || recordNo == null) {
            throw new SDKException("02");
        }
        // The record number is a fixed 4-byte field with no length header, so any other length
        // would shift every field that follows; it is rejected with code 02.
        if (recordNo.length != 4) {
            throw new SDKException("02");
        }
        int searchLen = 0;
        if (search1 != null) {
            searchLen += search1.length;
        }
        if (search2 != null) {
            searchLen += search2.length;
        }
        byte[] cmd = new byte[]{(byte) 0xC1, 0x04};
        // 12 is the name header (2), the record number (4), and three 2-byte headers for search1,
        // search2 and content. For example, a 4-byte name, 10-byte content and no search keys give
        // 26 bytes.
        byte[] params = new byte[12 + recordName.length + content.length + searchLen];
        int pos = 0;
        byte[] recordNameLen = lenToLLVAR(recordName.length);
        System.arraycopy(recordNameLen, 0, params, pos, recordNameLen.length);
        pos += recordNameLen.length;
        System.arraycopy(recordName, 0, params, pos, recordName.length);
        pos += recordName.length;
        System.arraycopy(recordNo, 0, params, pos, recordNo.length);
        pos += recordNo.length;

        if (search1 != null) {
            byte[] search1len = lenToLLVAR(search1.length);
            System.arraycopy(search1len, 0, params, pos, search1len.length);
            pos += search1len.length;
            System.arraycopy(search1, 0, params, pos, search1.length);
            pos += search1.length;
        } else {
            byte[] search1len = lenToLLVAR(0);
            System.arraycopy(search1len, 0, params, pos, search1len.length);
            pos += search1len.length;
        }
        if (search2 != null) {
            byte[] search2len = lenToLLVAR(search2.length);
            System.arraycopy(search2len, 0, params, pos, search2len.length);
            pos += search2len.length;
            System.arraycopy(search2, 0, params, pos, search2.length);
            pos += search2.length;
        } else {
            byte[] search2len = lenToLLVAR(0);
            System.arraycopy(search2len, 0, params, pos, search2len.length);
            pos += search2len.length;
        }
        byte[] contentLen = lenToLLVAR(content.length);
        System.arraycopy(contentLen, 0, params, pos, contentLen.length);
        pos += contentLen.length;
        System.arraycopy(content, 0, params, pos, content.length);

        RespResult respResult = util.translate(cmd, params, 0, CorresponseUtil.TIMEOUT_TYPE.LONG, 0);
        if (!"00".equals(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        // The method returns the first reply byte unchanged as the device's result code.
        return respResult.getParams()[0];
    }

    /**
     * 功能:获取存储记录
     * 命令:C105
     *
     * @param recordName 记录名称
     * @param recordNo   记录编号(4字节)
     * @param search1    索引1(如无，为null)
     * @param search2    索引2(如无，为null)
     * @return 记录内容
     */
    public byte[] getStroeRecord(
            byte[] recordName,
            byte[] recordNo,
            byte[] search1,
            byte[] search2
    ) throws SDKException {
        if (recordName == null || recordNo == null) {
            throw new SDKException("02");
        }
        if (recordNo.length != 4) {
            throw new SDKException("02");
        }
        int searchLen = 0;
        if (search1 != null) {
            searchLen += search1.length;
        }
        if (search2 != null) {
            searchLen += search2.length;
        }
        byte[] cmd = new byte[]{(byte) 0xC1, 0x05};
        // 10 is the name header (2), the record number (4) and two search headers (2 + 2). There
        // is no content field in this request.
        byte[] params = new byte[10 + recordName.length + searchLen];
        int pos = 0;
        byte[] recordNameLen = lenToLLVAR(recordName.length);
        System.arraycopy(recordNameLen, 0, params, pos, recordNameLen.length);
        pos += recordNameLen.length;
        System.arraycopy(recordName, 0, params, pos, recordName.length);
        pos += recordName.length;
        System.arraycopy(recordNo, 0, params, pos, recordNo.length);
        pos += recordNo.length;

        if (search1 != null) {
            byte[] search1len = lenToLLVAR(search1.length);
            System.arraycopy(search1len, 0, params, pos, search1len.length);
            pos += search1len.length;
            System.arraycopy(search1, 0, params, pos, search1.length);
            pos += search1.length;
        } else {
            byte[] search1len = lenToLLVAR(0);
            System.arraycopy(search1len, 0, params, pos, search1len.length);
            pos += search1len.length;
        }
        if (search2 != null) {
            byte[] search2len = lenToLLVAR(search2.length);
            System.arraycopy(search2len, 0, params, pos, search2len.length);
            pos += search2len.length;
            System.arraycopy(search2, 0, params, pos, search2.length);
            pos += search2.length;
        } else {
            byte[] search2len = lenToLLVAR(0);
            System.arraycopy(search2len, 0, params, pos, search2len.length);
            pos += search2len.length;
        }

        RespResult respResult = util.translate(cmd, params, 0, CorresponseUtil.TIMEOUT_TYPE.LONG, 0);
        if (!"00".equals(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        // The reply starts with an LLVAR length followed by the record content. For example,
        // header bytes 0x00 0x16 read as 16, so 16 bytes are copied from offset 2.
        byte[] result = respResult.getParams();
        byte[] bs;
        int contentLen = llvarToLen(result[0], result[1]);
        if (contentLen > 0) {
            bs = new byte[contentLen];
            System.arraycopy(result, 2, bs, 0, bs.length);
        } else {
            // A zero-length reply content returns null rather than an empty array.
            bs = null;
        }
        return bs;
    }

    /**
     * 功能:启动刷卡
     * 命令:D101
     *
     * @param flowFlag        流程标识
     * @param timeout         交易超时时间(秒)
     * @param informationData 信息数据
     * @param cardMode        最后附加的模式字节
     * @return 命令参数详见 RespResult
     */
    public RespResult openCardReader(byte flowFlag, byte timeout, byte[] informationData, byte cardMode)
            throws SDKException, SDKException {
        if (informationData == null) {
            throw new SDKException("04");
        }
        byte[] cmd = new byte[]{(byte) 0xD1, 0x01};
        // 4 + 1 is flowFlag, timeout, the two length bytes in front of informationData, and the
        // trailing cardMode byte.
        byte[] params = new byte[4 + 1 + informationData.length];
        int pos = 0;
        params[pos++] = flowFlag;
        params[pos++] = timeout;
        // This is the same header lenToLLVAR builds, written inline: the hundreds go in as a plain
        // byte and the remainder goes through ByteToBcd. For example, 250 bytes give 2 and
        // ByteToBcd(50).
        params[pos++] = (byte) (informationData.length / 100);
        int len1 = informationData.length % 100;
        params[pos++] = HexUtil.ByteToBcd(len1);
        System.arraycopy(informationData, 0, params, pos, informationData.length);
        pos += informationData.length;
        params[pos++] = cardMode;
        // The timeout byte is both carried in the frame and passed to translate as the custom
        // wait.
        RespResult respResult =
                util.translate(cmd, params, 0, CorresponseUtil.TIMEOUT_TYPE.CUSTOM, timeout);
        if (!"00".equals(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        // The whole RespResult is returned unparsed, so the caller must read the reply parameters
        // itself.
        return respResult;
    }

    /**
     * 功能:停止读卡
     * 命令:D102
     */
    public void closeCardReader() throws SDKException {
        byte[] cmd = new byte[]{(byte) 0xD1, 0x02};
        RespResult respResult = util.translate(cmd, null, 0, CorresponseUtil.TIMEOUT_TYPE.SHORT, 0);
        if (!"00".equals(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
    }

    /**
     * 功能:明文读卡
     * 命令:D104
     *
     * @param icAid 类型
     * @return SwipeCardResponse
     */
    public SwipeCardResponse readTrackDataWithUnencrypted(byte icAid) throws SDKException, SDKException {
        byte[] cmd = new byte[]{(byte) 0xD1, 0x04};
        // The request is just the single icAid byte.
        byte[] params = new byte[]{icAid};
        RespResult respResult = util.translate(cmd, params, 0, CorresponseUtil.TIMEOUT_TYPE.LONG, 0);
        if (!"00".endsWith(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        SwipeCardResponse data = new SwipeCardResponse();
        int pos = 0;
        // The reply layout is 1 skipped byte, a 10-byte PAN, a 20-byte PAN hash, 1 more skipped
        // byte, then track 1, track 2 and track 3, each with a 2-byte LLVAR length.
        byte[] result = respResult.getParams();
        //跳过首字节
        pos++;

        //pan
        byte[] pan = new byte[10];
        System.arraycopy(result, pos, pan, 0, 10);
        pos += 10;
        String panStr = StringUtil.byte2HexStr(pan);
        // The PAN bytes are rendered as hex and every F character is removed, which strips the
        // padding nibbles. For example, "6222021234567890123F" becomes "6222021234567890123".
        String spanPan = panStr.replace("F", "");
        data.setPan(spanPan);

        //PanHash
        byte[] panSha = new byte[20];
        System.arraycopy(result, pos, panSha, 0, panSha.length);
        pos += panSha.length;
        String panShaStr = StringUtil.byte2HexStr(panSha);
        data.setPanHash(panShaStr);

        //跳过1字节
        pos++;

        //磁道1
        int oneLen = llvarToLen(result[pos++], result[pos++]);
        // The header call above evaluates its arguments left to right, so result[pos] is the high
        // byte, result[pos+1] is the low byte, and pos ends two bytes further on. A zero length
        // leaves the track unset.
        if (oneLen > 0) {
            byte[] one = new byte[oneLen];
            System.arraycopy(result, pos, one, 0, oneLen);
            pos += oneLen;
            // Track 1 is stored as a hex string, while tracks 2 and 3 are stored as text through
            // byteToStr.
            data.setOneTrack(StringUtil.byte2HexStr(one));
        }

        //磁道2
        int twiceLen = llvarToLen(result[pos++], result[pos++]);
        if (twiceLen > 0) {
            byte[] twice = new byte[twiceLen];
            System.arraycopy(result, pos, twice, 0, twiceLen);
            pos += twiceLen;
            String unEncTrack2Data = StringUtil.byteToStr(twice);
            data.setUnencryptedTrack2Data(unEncTrack2Data);
            //计算出卡的有效期
            int index = unEncTrack2Data.indexOf("=");
            if (index != -1) {
                // The expiry is the four characters after the first '='. For example,
                // "6222021234567890123=2512101" gives "2512". At least four characters must follow
                // the '='.
                String expire = unEncTrack2Data.substring(index + 1, index + 5);
                data.setExpiryDate(expire);
            }
        }

        //磁道3
        int threeLen = llvarToLen(result[pos++], result[pos++]);
        if (threeLen > 0) {
            byte[] three = new byte[threeLen];
            System.arraycopy(result, pos, three, 0, threeLen);
            pos += threeLen;
            data.setThreeTrack(StringUtil.byteToStr(three));
        }
        // This plaintext read always reports TRACK as the card type; only the encrypted read can
        // report IC.
        data.setCardType(SwipeCardResponse.CardType.TRACK);
        return data;
    }

    /**
     * 功能:密文读卡
     * 命令:D105
     *
     * @param timeout               超时时间
     * @param PKeyIndex             主密钥id
     * @param cardMode              类型
     * @param panShieldMask         PAN屏蔽掩码(10字节)
     * @param encryptArithmeticMark 加密标记
     * @param keyIndex              密钥索引
     * @param ksn                   密钥(如无，为null)
     * @param random                随机数(8字节)
     * @param batchNO               批次号(12字节)
     * @param arithmeticType        算法类型
     * @param pbocTLVS              扩展数据(加密标记为0x07时发送)
     * @return SwipeCardResponse
     */
    public SwipeCardResponse readTrackDataWithEncrypted(
            int timeout, byte PKeyIndex, byte cardMode,
            byte[] panShieldMask, byte encryptArithmeticMark, byte keyIndex, byte[] ksn,
            byte[] random, byte[] batchNO, byte arithmeticType, byte[] pbocTLVS
    ) throws SDKException {
        byte[] cmd = new byte[]{(byte) 0xD1, 0x05};
        // All three fixed-length fields are checked before anything is built, and a wrong length
        // is rejected with code 02.
        if (panShieldMask == null || random == null || batchNO == null) {
            throw new SDKException("02");
        }
        if (panShieldMask.length != 10 || random.length != 8
                || batchNO.length != 12) {
            throw new SDKException("02");
        }
        // This counts only the variable bytes: the ksn content, plus the pbocTLVS content when the
        // mark is 0x07.
        int param_intervalTimer = 0;
        if (ksn != null) {
            param_intervalTimer += ksn.length;
        }
        if (pbocTLVS != null && encryptArithmeticMark == 0x07) {
            param_intervalTimer += pbocTLVS.length;
        }
        byte[] params;
        // There are 7 fixed bytes: PKeyIndex, cardMode, mark, keyIndex, the 2-byte ksn header and
        // arithmeticType. Mark 0x07 adds 2 for the extension header. If pbocTLVS is null in that
        // case, those two bytes stay zero and read as length 0.
        if (encryptArithmeticMark != 0x07) {
            params = new byte[7 + panShieldMask.length + random.length + batchNO.length + param_intervalTimer];
        } else {
            params = new byte[9 + panShieldMask.length + random.length + batchNO.length + param_intervalTimer];
        }
        int pos = 0;
        params[pos++] = PKeyIndex;
        params[pos++] = cardMode;

        System.arraycopy(panShieldMask, 0, params, pos, panShieldMask.length);
        pos += panShieldMask.length;

        params[pos++] = encryptArithmeticMark;
        params[pos++] = keyIndex;

        byte[] len;
        // A null ksn still writes a zero-length header, so random and batchNO stay at fixed
        // offsets after it.
        if (ksn == null) {
            len = lenToLLVAR(0);
            System.arraycopy(len, 0, params, pos, len.length);
            pos += len.length;
        } else {
            len = lenToLLVAR(ksn.length);
            System.arraycopy(len, 0, params, pos, len.length);
            pos += len.length;
            System.arraycopy(ksn, 0, params, pos, ksn.length);
            pos += ksn.length;
        }

        System.arraycopy(random, 0, params, pos, random.length);
        pos += random.length;

        System.arraycopy(batchNO, 0, params, pos, batchNO.length);
        pos += batchNO.length;

        params[pos++] = arithmeticType;
        // Extension data is appended only when the mark is 0x07. With any other mark, pbocTLVS is
        // ignored even when it is non-null.
        if (pbocTLVS != null && encryptArithmeticMark == 0x07) {
            len = lenToLLVAR(pbocTLVS.length);
            System.arraycopy(len, 0, params, pos, len.length);
            pos += len.length;
            System.arraycopy(pbocTLVS, 0, params, pos, pbocTLVS.length);
        }

        // The int timeout is passed as the custom wait. Unlike openCardReader, it does not appear
        // in the frame itself.
        RespResult respResult =
                util.translate(cmd, params, 0, CorresponseUtil.TIMEOUT_TYPE.CUSTOM, timeout);
        if (!"00".endsWith(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        SwipeCardResponse data = new SwipeCardResponse();
        int pos1 = 0;
        // The reply begins with the same prefix as the plaintext read: 1 byte, the PAN, the hash,
        // 1 byte, then three LLVAR tracks.
        byte[] resp = respResult.getParams();
        //跳过首字节
        pos1++;
        //Pan
        byte[] pan = new byte[10];
        System.arraycopy(resp, pos1, pan, 0, 10);
        pos1 += 10;
        String panStr = StringUtil.byte2HexStr(pan);
        String spanPan = panStr.replace("F", "");
        data.setPan(spanPan);

        //PanHash
        byte[] panSha = new byte[20];
        System.arraycopy(resp, pos1, panSha, 0, panSha.length);
        pos1 += panSha.length;
        String panShaStr = StringUtil.byte2HexStr(panSha);
        data.setPanHash(panShaStr);

        //跳过1字节
        pos1++;

        //磁道1
        int oneLen = llvarToLen(resp[pos1++], resp[pos1++]);
        // Each track length is recorded even when it is zero, so callers can tell an absent track
        // from one that was not parsed.
        data.setTrack1Length(oneLen);
        if (oneLen > 0) {
            byte[] one = new byte[oneLen];
            System.arraycopy(resp, pos1, one, 0, one.length);
            pos1 += oneLen;
            String track1 = StringUtil.byteToStr(one);
            data.setOneTrack(track1);
        }

        //磁道2
        int twiceLen = llvarToLen(resp[pos1++], resp[pos1++]);
        data.setTrack2Length(twiceLen);
        if (twiceLen > 0) {
            byte[] twice = new byte[twiceLen];
            System.arraycopy(resp, pos1, twice, 0, twice.length);
            pos1 += twiceLen;
            String track2 = StringUtil.byteToStr(twice);
            data.setTwoTrack(track2);
        }

        //磁道3
        int threeLen = llvarToLen(resp[pos1++], resp[pos1++]);
        data.setTrack3Length(threeLen);
        if (threeLen > 0) {
            byte[] three = new byte[threeLen];
            System.arraycopy(resp, pos1, three, 0, threeLen);
            pos1 += threeLen;
            String track3 = StringUtil.byteToStr(three);
            data.setThreeTrack(track3);
        }

        //7字节: 前4字节为有效期, 第5字节用于判断IC卡
        byte[] twiceExp = new byte[7];
        // After the tracks comes a fixed 7-byte block. Bytes 0 to 3 hold the expiry text and byte
        // 4 selects the card type.
        System.arraycopy(resp, pos1, twiceExp, 0, twiceExp.length);
        pos1 += twiceExp.length;

        //有效期
        byte[] expiryDate = new byte[4];
        System.arraycopy(twiceExp, 0, expiryDate, 0, 4);

        //卡类型标识
        data.setCardType(SwipeCardResponse.CardType.TRACK);
        // If byte 4 of the block equals 0x32 or 0x36, the card type becomes IC; otherwise the
        // TRACK set on the line above remains.
        if ((twiceExp[4] == 0x32) || (twiceExp[4] == 0x36)) {
            data.setCardType(SwipeCardResponse.CardType.IC);
        }
        data.setExpiryDate(StringUtil.byteToStr(expiryDate));
        //KSN
        byte[] KSN = new byte[10];
        // A fixed 10-byte KSN follows the 7-byte block and is stored as hex.
        System.arraycopy(resp, pos1, KSN, 0, KSN.length);
        pos1 += KSN.length;
        String KSNStr = StringUtil.byte2HexStr(KSN);
        data.setKSN(KSNStr);

        //扩展数据
        int param_intervalTimerLen = llvarToLen(resp[pos1++], resp[pos1++]);
        // The response ends with an LLVAR extension field, stored as a hex string only when its
        // length is above zero.
        if (param_intervalTimerLen > 0) {
            byte[] param_intervalTimers = new byte[param_intervalTimerLen];
            System.arraycopy(resp, pos1, param_intervalTimers, 0, param_intervalTimerLen);
            pos1 += param_intervalTimerLen;

            String paramintervalTimers = StringUtil.byte2HexStr(param_intervalTimers);
            data.setExtras(paramintervalTimers);
        }
        return data;
    }

    /**
     * 功能:获取设备信息(buffer)
     * 命令:F101
     *
     * @return buffer
     */
    public byte[] getDeviceInfoBuff()
            throws SDKException {
        // This sends the same F101 request as getDeviceInfo but returns the raw reply bytes
        // without parsing them.
        byte[] cmd = new byte[]{(byte) 0xF1, 0x01};
        RespResult respResult =
                util.translate(cmd, null, 0, CorresponseUtil.TIMEOUT_TYPE.SHORT, 0);
        if (!"00".equals(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        return respResult.getParams();
    }

    /**
     * 功能:获取设备信息
     * 命令:F101
     *
     * @return DeviceInfo
     */
    public DeviceInfo getDeviceInfo() throws SDKException {
        int pos = 0;
        byte[] cmd = new byte[]{(byte) 0xF1, 0x01};
        RespResult respResult =
                util.translate(cmd, null, 0, CorresponseUtil.TIMEOUT_TYPE.SHORT, 0);
        if (!"00".endsWith(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        DeviceInfo info = new DeviceInfo();
        // The fixed fields come first: serial 12, privatize flag 1, app version 16, reserved 10,
        // status 1, firmware 16. Then come CSN and KSN with length headers, two 2-byte IDs, and
        // produce SN and boot version with length headers.
        byte[] res = respResult.getParams();
        byte[] termSN = new byte[12];//12
        System.arraycopy(res, pos, termSN, 0, termSN.length);
        pos += termSN.length;
        byte[] termSN_1 = formatWithZero(termSN);  //截去第一个00及其后的内容
        String termSNStr = StringUtil.byteToStr(termSN_1);
        info.setTermSN(termSNStr);

        byte[] priva = new byte[1];//1
        priva[0] = res[pos++];
        String privaStr = StringUtil.byte2HexStr(priva);
        info.setPrivatize(privaStr);

        byte[] appver = new byte[16];//16
        System.arraycopy(res, pos, appver, 0, appver.length);
        pos += appver.length;
        // The version text is cut at its first zero byte by formatWithZero, so zero padding never
        // reaches the string.
        String appverStr = StringUtil.byteToStr(formatWithZero(appver));
        info.setAppVersion(appverStr);

        byte[] retain = new byte[10];//10
        System.arraycopy(res, pos, retain, 0, retain.length);
        pos += retain.length;
        String retainStr = StringUtil.byte2HexStr(retain);
        info.setRetain(retainStr);

        //设备状态
        byte devicestatus = res[pos++];
        info.setDeviceStatus(devicestatus);

        byte[] version = new byte[16];//16
        System.arraycopy(res, pos, version, 0, version.length);
        pos += version.length;
        String versionStr = StringUtil.byteToStr(formatWithZero(version));
        info.setFirmwareVersion(versionStr);

        byte[] cnsLen = new byte[2];//2
        cnsLen[0] = res[pos++];
        cnsLen[1] = res[pos++];
        // The two length bytes are rendered as hex digits and parsed as decimal; for example, 0x00
        // 0x12 gives "0012", which is 12. A zero length means the field is absent, and pos moves
        // only past the header.
        int CSNLen = Integer.valueOf(StringUtil.byte2HexStr(cnsLen));
        if (CSNLen > 0) {
            byte[] CSN = new byte[CSNLen];
            System.arraycopy(res, pos, CSN, 0, CSN.length);
            pos += CSN.length;
            // The CSN is kept as trimmed hex, while KSN and produce SN below are decoded as text.
            String csnStr = StringUtil.byte2HexStr(CSN).trim();
            info.setCSN(csnStr);
        }

        byte[] ksnLen = new byte[2];//2
        ksnLen[0] = res[pos++];
        ksnLen[1] = res[pos++];
        int KSNLen = Integer.valueOf(StringUtil.byte2HexStr(ksnLen));
        if (KSNLen > 0) {
            byte[] KSN = new byte[KSNLen];
            System.arraycopy(res, pos, KSN, 0, KSN.length);
            pos += KSN.length;
            String ksnStr = StringUtil.byteToStr(KSN);
            info.setKSN(ksnStr);
        }

        // Product ID and manufacturer ID are fixed 2-byte fields with no length header, each
        // stored as hex.
        byte[] productid = new byte[2];//2
        System.arraycopy(res, pos, productid, 0, productid.length);
        pos += productid.length;
        String productidStr = StringUtil.byte2HexStr(productid);
        info.setProductID(productidStr);

        byte[] factoryid = new byte[2];//2
        System.arraycopy(res, pos, factoryid, 0, factoryid.length);
        pos += factoryid.length;
        String factoryidStr = StringUtil.byte2HexStr(factoryid);
        info.setManufacturerID(factoryidStr);

        byte[] produceLen = new byte[2];//2
        produceLen[0] = res[pos++];
        produceLen[1] = res[pos++];
        int produceLenInt = Integer.valueOf(StringUtil.byte2HexStr(produceLen));
        if (produceLenInt > 0) {
            byte[] produce = new byte[produceLenInt];
            System.arraycopy(res, pos, produce, 0, produce.length);
            pos += produce.length;
            String produceStr = StringUtil.byteToStr(produce);
            info.setProduceSN(produceStr);
        }

        byte[] bootLen = new byte[2];//2
        bootLen[0] = res[pos++];
        bootLen[1] = res[pos++];
        int bootLenInt = Integer.valueOf(StringUtil.byte2HexStr(bootLen));
        if (bootLenInt > 0) {
            byte[] boot = new byte[bootLenInt];
            System.arraycopy(res, pos, boot, 0, boot.length);
            pos += boot.length;
            // The boot version is stored as hex, unlike the other version fields, which are
            // decoded as text.
            String bootStr = StringUtil.byte2HexStr(boot);
            info.setBootVersion(bootStr);
        }
        return info;
    }

    /**
     * 功能:设备鉴伪
     * 命令:F110
     *
     * @param Random 待发送数据
     * @return 设备返回数据
     */
    public byte[] verifyDevice(
            byte[] Random
    ) throws SDKException {
        byte[] cmd = new byte[]{(byte) 0xF1, 0x10};
        // Random must be non-null because its length is read here. The frame is its LLVAR header
        // followed by its bytes.
        byte[] params = new byte[Random.length + 2];
        byte[] randomLen = lenToLLVAR(Random.length);
        int pos = 0;
        params[pos++] = randomLen[0];
        params[pos++] = randomLen[1];
        System.arraycopy(Random, 0, params, pos, Random.length);
        RespResult respResult =
                util.translate(cmd, params, 0, CorresponseUtil.TIMEOUT_TYPE.SHORT, 0);
        if (!"00".endsWith(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        return respResult.getParams();
    }

    /**
     * 功能:显示欢迎画面
     * 命令:A110
     *
     * @param data 欢迎画面数据
     * @return true成功
     */
    public boolean showWelcomeScreen(byte[] data)
            throws SDKException {
        byte[] cmd = new byte[]{(byte) 0xA1, 0x10};
        // data must be non-null; the frame is its LLVAR header followed by the screen bytes.
        byte[] params = new byte[data.length + 2];
        byte[] dataLen = lenToLLVAR(data.length);
        int pos = 0;
        params[pos++] = dataLen[0];
        params[pos++] = dataLen[1];
        System.arraycopy(data, 0, params, pos, data.length);
        RespResult respResult =
                util.translate(cmd, params, 0, CorresponseUtil.TIMEOUT_TYPE.SHORT, 0);
        if (!"00".endsWith(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        return true;
    }

    /**
     * 功能:密钥加密数据
     * 命令:F111
     *
     * @param data     用户数据
     * @param track2   二磁道数据
     * @param track3   三磁道数据(可为null)
     * @param tlvData0 有效期(可为null)
     * @param tlvData1 PIN block
     * @return 加密数据
     */
    public byte[] encryptData(
            byte[] data,
            byte[] track2,
            byte[] track3,
            byte[] tlvData0,
            byte[] tlvData1
    )
            throws SDKException {
        byte[] cmd = new byte[]{(byte) 0xF1, 0x11};
        // 10 covers five 2-byte headers. The lengths of data, track2 and tlvData1 are read here,
        // before any null check, so those three must be non-null.
        int paramsLen = data.length + 10 + track2.length + tlvData1.length;

        if (track3 != null) {
            paramsLen += track3.length;
        }
        if (tlvData0 != null) {
            paramsLen += tlvData0.length;
        }
        byte[] params = new byte[paramsLen];

        int pos = 0;
        byte[] dataLen = lenToLLVAR(data.length);
        params[pos++] = dataLen[0];
        params[pos++] = dataLen[1];
        System.arraycopy(data, 0, params, pos, data.length);
        pos += data.length;
        byte[] track2Len = lenToLLVAR(track2.length);
        params[pos++] = track2Len[0];
        params[pos++] = track2Len[1];
        System.arraycopy(track2, 0, params, pos, track2.length);
        pos += track2.length;
        if (track3 != null) {
            byte[] track3Len = lenToLLVAR(track3.length);
            params[pos++] = track3Len[0];
            params[pos++] = track3Len[1];
            System.arraycopy(track3, 0, params, pos, track3.length);
            pos += track3.length;
        } else {
            // A missing track3 writes two zero bytes, which is a zero-length header, so tlvData0
            // and tlvData1 keep their positions.
            params[pos++] = 0;
            params[pos++] = 0;
        }
        if (tlvData0 != null) {
            byte[] tlvDataLen = lenToLLVAR(tlvData0.length);
            params[pos++] = tlvDataLen[0];
            params[pos++] = tlvDataLen[1];
            System.arraycopy(tlvData0, 0, params, pos, tlvData0.length);
            pos += tlvData0.length;
        } else {
            params[pos++] = 0;
            params[pos++] = 0;
        }

        if (tlvData1 != null) {
            byte[] tlvUpdateDataLen = lenToLLVAR(tlvData1.length);
            params[pos++] = tlvUpdateDataLen[0];
            params[pos++] = tlvUpdateDataLen[1];
            System.arraycopy(tlvData1, 0, params, pos, tlvData1.length);
        }

        RespResult respResult = util.translate(cmd, params, 0, CorresponseUtil.TIMEOUT_TYPE.SHORT, 0);
        if (!"00".endsWith(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }

        return respResult.getParams();
    }

    /**
     * 功能:获取随机数
     * 命令:F102
     *
     * @return 随机数
     */
    public String getRandom() throws SDKException, SDKException {
        byte[] cmd = new byte[]{(byte) 0xF1, 0x02};
        RespResult respResult = util.translate(cmd, null, 0, CorresponseUtil.TIMEOUT_TYPE.SHORT, 0);
        if (!"00".endsWith(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        // Every reply byte is returned as one hex string, with no length header parsed.
        return StringUtil.byte2HexStr(respResult.getParams());
    }

    /**
     * 功能:设备认证
     * 命令:F103
     *
     * @param flag  标志
     * @param input 输入数据
     * @return 认证输出
     */
    public CertificationOutput deviceCertification(
            byte flag,
            byte[] input
    )
            throws SDKException, SDKException {
        if (input == null) {
            throw new SDKException("02");
        }
        byte[] cmd = new byte[]{(byte) 0xF1, 0x03};
        byte[] params = new byte[2 + input.length];
        int pos = 0;
        params[pos++] = flag;
        // The length is a single cast byte, not an LLVAR header, so only its low 8 bits are sent;
        // for example, 300 becomes 44.
        params[pos++] = (byte) input.length;
        System.arraycopy(input, 0, params, pos, input.length);
        RespResult respResult = util.translate(cmd, params, 0x00, CorresponseUtil.TIMEOUT_TYPE.SHORT, 0);
        if (!"00".endsWith(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        CertificationOutput output = new CertificationOutput();
        int pos1 = 0;
        // The reply holds two fields, each a one-byte length followed by its data, both stored as
        // hex. The length bytes are signed, so 0x80 or more reads as negative and that field stays
        // unset.
        int certificationOutputLen = respResult.getParams()[pos1++];
        if (certificationOutputLen > 0) {
            byte[] certificationOutput = new byte[certificationOutputLen];
            System.arraycopy(respResult.getParams(), pos1, certificationOutput, 0, certificationOutput.length);
            pos1 += certificationOutput.length;
            String hexCertificationOutput = StringUtil.byte2HexStr(certificationOutput);
            output.setCertificationOutput(hexCertificationOutput);
        }

        int extraDataLen = respResult.getParams()[pos1++];
        if (extraDataLen > 0) {
            byte[] extraData = new byte[extraDataLen];
            System.arraycopy(respResult.getParams(), pos1, extraData, 0, extraData.length);
            pos1 += extraData.length;
            String hexExtraData = StringUtil.byte2HexStr(extraData);
            output.setExtraData(hexExtraData);
        }
        return output;
    }

    /**
     * 功能:输入PIN
     * 命令:1A01
     *
     * @param keyID         密钥索引
     * @param mode          密钥类型
     * @param pinOption     PAN标识
     * @param PANOrPANHash  PAN或PAN Hash
     * @param cardPIN       密钥(可为null)
     * @param pinMaxLen     PIN最大长度
     * @param fixedPINText  扩展数据(10字节)
     * @param emvTag        是否使用确认键
     * @param timeout       超时
     * @param promptDisplay 显示提示
     * @return PIN信息
     */
    public InputPinResponse inputPin(
            byte keyID,
            byte mode,
            byte pinOption,
            byte[] PANOrPANHash,
            byte[] cardPIN,
            byte pinMaxLen,
            byte[] fixedPINText,
            byte emvTag,
            byte timeout,
            byte[] promptDisplay
    )
            throws SDKException, SDKException {
        byte[] cmd = new byte[]{(byte) 0x1A, 0x01};
        if (PANOrPANHash == null || fixedPINText == null || promptDisplay == null) {
            throw new SDKException("02");
        }
        if (fixedPINText.length != 10) {
            throw new SDKException("02");
        }
        int keyLen = cardPIN == null ? 0 : cardPIN.length;
        int promptLen = promptDisplay == null ? 0 : promptDisplay.length;

        // 40 is 20 bytes of fixed fields plus 20 for PANOrPANHash. The fixed fields are the 3
        // leading bytes, the cardPIN header 2, pinMaxLen 1, fixedPINText 10, emvTag 1, timeout 1
        // and the prompt header 2. A shorter PAN leaves zero bytes at the end.
        byte[] params = new byte[30 + 10 + keyLen + promptLen];
        int pos = 0;
        params[pos++] = keyID;
        params[pos++] = mode;
        params[pos++] = pinOption;

        System.arraycopy(PANOrPANHash, 0, params, pos, PANOrPANHash.length);
        pos += PANOrPANHash.length;

        byte[] cardPINLen = lenToLLVAR(keyLen);
        params[pos++] = cardPINLen[0];
        params[pos++] = cardPINLen[1];
        if (cardPIN != null) {
            System.arraycopy(cardPIN, 0, params, pos, cardPIN.length);
            pos += cardPIN.length;
        }
        params[pos++] = pinMaxLen;
        System.arraycopy(fixedPINText, 0, params, pos, fixedPINText.length);
        pos += fixedPINText.length;
        params[pos++] = emvTag;
        params[pos++] = timeout;
        byte[] promptDisplayLen = lenToLLVAR(promptLen);
        params[pos++] = promptDisplayLen[0];
        params[pos++] = promptDisplayLen[1];
        System.arraycopy(promptDisplay, 0, params, pos, promptDisplay.length);
        // The same timeout byte that was placed in the frame also sets the custom wait for
        // translate.
        RespResult respResult =
                util.translate(cmd, params, 0, CorresponseUtil.TIMEOUT_TYPE.CUSTOM, timeout);
        if (!"00".equals(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        InputPinResponse respond = new InputPinResponse();
        // The reply layout is the key ID byte, the PIN length byte, 8 bytes of encrypted PIN and a
        // 10-byte KSN; the last two are stored as hex.
        byte[] result = respResult.getParams();
        int pos1 = 0;

        respond.setKeyID(result[pos1++]);

        respond.setPinLen(result[pos1++]);

        byte[] encryptedData = new byte[8];
        System.arraycopy(result, pos1, encryptedData, 0, encryptedData.length);
        pos1 += encryptedData.length;
        respond.setEncryptedData(StringUtil.byte2HexStr(encryptedData));

        byte[] KSN = new byte[10];
        System.arraycopy(result, pos1, KSN, 0, KSN.length);
        respond.setKSN(StringUtil.byte2HexStr(KSN));
        return respond;
    }

    /**
     * 功能: 已知密钥输入PIN(无键盘)
     * 命令:1A1A
     *
     * @param keyID        密钥索引
     * @param mode         密钥类型
     * @param pinOption    PAN标识
     * @param PANOrPANHash PAN或PAN Hash
     * @param cardPIN      密钥(可为null)
     * @return PIN信息
     */
    public InputPinResponse inputPinForNoKeyboard(
            byte keyID,
            byte mode,
            byte pinOption,
            byte[] PANOrPANHash,
            byte[] cardPIN
    )
            throws SDKException, SDKException {
        byte[] cmd = new byte[]{(byte) 0x1A, 0x1A};
        if (PANOrPANHash == null) {
            throw new SDKException("02");
        }
        int keyLen = cardPIN == null ? 0 : cardPIN.length;
        // 25 is the 3 leading bytes, 20 bytes for PANOrPANHash and the 2-byte cardPIN header,
        // followed by the cardPIN bytes themselves.
        byte[] params = new byte[25 + keyLen];
        int pos = 0;
        params[pos++] = keyID;
        params[pos++] = mode;
        params[pos++] = pinOption;
        System.arraycopy(PANOrPANHash, 0, params, pos, PANOrPANHash.length);
        pos += PANOrPANHash.length;
        byte[] cardPINLen = lenToLLVAR(keyLen);
        params[pos++] = cardPINLen[0];
        params[pos++] = cardPINLen[1];
        if (cardPIN != null) {
            System.arraycopy(cardPIN, 0, params, pos, cardPIN.length);
            pos += cardPIN.length;
        }

        RespResult respResult =
                util.translate(cmd, params, 0, CorresponseUtil.TIMEOUT_TYPE.LONG, 0);
        if (!"00".equals(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        InputPinResponse respond = new InputPinResponse();
        byte[] result = respResult.getParams();
        int pos1 = 0;

        respond.setKeyID(result[pos1++]);

        respond.setPinLen(result[pos1++]);

        byte[] encryptedData = new byte[8];
        System.arraycopy(result, pos1, encryptedData, 0, encryptedData.length);
        pos1 += encryptedData.length;
        respond.setEncryptedData(StringUtil.byte2HexStr(encryptedData));

        byte[] KSN = new byte[10];
        System.arraycopy(result, pos1, KSN, 0, KSN.length);
        respond.setKSN(StringUtil.byte2HexStr(KSN));
        return respond;
    }

    /**
     * 功能： 已知密钥输入PIN(无键盘)
     * 命令:1A1A
     *
     * @param keyID        密钥索引
     * @param mode         密钥类型
     * @param pinOption    PAN标识
     * @param PANOrPANHash PAN或PAN Hash
     * @param encryptKey   加密密钥(仅发送其长度)
     * @param maxLen       PIN最大长度(未使用)
     * @param encryptExtra 加密扩展数据(未使用)
     * @param cardPIN      密钥(可为null)
     * @return PIN信息
     */
    public InputPinResponse inputPinForWithNoKey(
            byte keyID,
            byte mode,
            byte pinOption,
            byte[] PANOrPANHash,
            byte[] encryptKey,
            int maxLen,
            byte[] encryptExtra,
            byte[] cardPIN
    )
            throws SDKException, SDKException {
        byte[] cmd = new byte[]{(byte) 0x1A, 0x1A};
        if (PANOrPANHash == null) {
            throw new SDKException("02");
        }
        int keyLen = cardPIN == null ? 0 : cardPIN.length;
        int encryptKeyLen = encryptKey == null ? 0 : encryptKey.length;
        // 26 is the 3 leading bytes, 20 for PANOrPANHash, 1 byte from the encryptKey length header
        // and the 2-byte cardPIN header.
        byte[] params = new byte[26 + keyLen];
        int pos = 0;
        params[pos++] = keyID;
        params[pos++] = mode;
        params[pos++] = pinOption;
        System.arraycopy(PANOrPANHash, 0, params, pos, PANOrPANHash.length);
        pos += PANOrPANHash.length;
        byte[] encryptKeyLenBytes = lenToLLVAR(encryptKeyLen);
        // Only element 0 of the encryptKey LLVAR, the hundreds byte, is written; the cardPIN
        // header follows immediately after it.
        params[pos++] = encryptKeyLenBytes[0];

        byte[] keyLen2 = lenToLLVAR(keyLen);
        params[pos++] = keyLen2[0];
        params[pos++] = keyLen2[1];
        if (cardPIN != null) {
            System.arraycopy(cardPIN, 0, params, pos, cardPIN.length);
            pos += cardPIN.length;
        }
        RespResult respResult =
                util.translate(cmd, params, 0, CorresponseUtil.TIMEOUT_TYPE.LONG, 0);
        if (!"00".equals(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        InputPinResponse respond = new InputPinResponse();
        byte[] result = respResult.getParams();
        int pos1 = 0;

        respond.setKeyID(result[pos1++]);

        respond.setPinLen(result[pos1++]);

        byte[] encryptedData = new byte[8];
        System.arraycopy(result, pos1, encryptedData, 0, encryptedData.length);
        pos1 += encryptedData.length;
        respond.setEncryptedData(StringUtil.byte2HexStr(encryptedData));

        byte[] KSN = new byte[10];
        System.arraycopy(result, pos1, KSN, 0, KSN.length);
        respond.setKSN(StringUtil.byte2HexStr(KSN));
        return respond;
    }

    /**
     * 功能: 加载主密钥
     * 命令:1A02
     *
     * @param KEKType     加密密钥类型
     * @param mkeyIndex   主密钥索引
     * @param masterKey   主密钥
     * @param indexForVer 传输用密钥索引
     * @return 主密钥检验值
     */
    public byte[] loadMasterKey(
            byte KEKType,
            byte mkeyIndex,
            byte[] masterKey,
            byte indexForVer
    )
            throws SDKException, SDKException {
        byte[] cmd = new byte[]{(byte) 0x1A, 0x02};
        if (masterKey == null) {
            throw new SDKException("02");
        }
        // 5 is KEKType, mkeyIndex, the 2-byte key header and the trailing indexForVer byte.
        byte[] params = new byte[masterKey.length + 5];
        int pos = 0;
        params[pos++] = KEKType;
        params[pos++] = mkeyIndex;
        byte[] masterKeyLen = lenToLLVAR(masterKey.length);
        params[pos++] = masterKeyLen[0];
        params[pos++] = masterKeyLen[1];
        System.arraycopy(masterKey, 0, params, pos, masterKey.length);
        pos += masterKey.length;
        params[pos++] = indexForVer;
        RespResult respResult =
                util.translate(cmd, params, 0, CorresponseUtil.TIMEOUT_TYPE.LONG, 0);
        if (!"00".equals(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        byte[] result = respResult.getParams();
        byte[] src_response = new byte[2];
        byte[] bs;
        int pos1 = 0;
        // Even after code 00, the first two reply bytes are read as text. Only "00" makes the
        // method return the next 8 bytes as the check value; anything else returns null.
        System.arraycopy(result, pos1, src_response, 0, 2);
        pos1 += 2;
        if (!"00".equals(StringUtil.byteToStr(src_response))) {
            bs = null;
        } else {
            bs = new byte[8];
            System.arraycopy(result, pos1, bs, 0, bs.length);
        }
        return bs;
    }

    /**
     * 功能: 计算MAC
     * 命令:1A04
     *
     * @param wKIndex       密钥索引
     * @param mode          密钥类型
     * @param calMacMode    MAC算法类型
     * @param gdataBlockNum 数据块标识
     * @param data          数据
     * @param gdata         工作密钥(可为null)
     * @return MAC结果
     */
    public CalMacResponse calMAC(
            byte wKIndex,
            byte mode,
            byte calMacMode,
            byte gdataBlockNum,
            byte[] data,
            byte[] gdata
    )
            throws SDKException, SDKException {
        byte[] cmd = new byte[]{(byte) 0x1A, 0x04};
        if (data == null) {
            throw new SDKException("02");
        }
        int gdataLen = gdata == null ? 0 : gdata.length;
        // 8 is the four leading single bytes plus the 2-byte data header and the 2-byte gdata
        // header. A null gdata sends a zero-length header.
        byte[] params = new byte[data.length + 8 + gdataLen];
        int pos = 0;
        params[pos++] = wKIndex;
        params[pos++] = mode;
        params[pos++] = calMacMode;
        params[pos++] = gdataBlockNum;
        byte[] dataLen = lenToLLVAR(data.length);
        params[pos++] = dataLen[0];
        params[pos++] = dataLen[1];
        System.arraycopy(data, 0, params, pos, data.length);
        pos += data.length;

        byte[] gdataLenInt = lenToLLVAR(gdataLen);
        params[pos++] = gdataLenInt[0];
        params[pos++] = gdataLenInt[1];
        if (gdata != null) {
            System.arraycopy(gdata, 0, params, pos, gdata.length);
        }

        RespResult respResult =
                util.translate(cmd, params, 0, CorresponseUtil.TIMEOUT_TYPE.CUSTOM, 10);
        if (!"00".equals(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        byte[] result = respResult.getParams();

        int pos1 = 0;

        // The reply is 1 byte, 2 bytes for key ID or length, an 8-byte MAC and a 10-byte KSN. Only
        // the MAC and KSN reach the response object.
        byte retain = result[pos1++];

        byte[] keyIDOrLen = new byte[2];
        System.arraycopy(result, pos1, keyIDOrLen, 0, keyIDOrLen.length);
        pos1 += keyIDOrLen.length;

        byte[] mac = new byte[8];
        System.arraycopy(result, pos1, mac, 0, mac.length);
        pos1 += mac.length;

        byte[] ksn = new byte[10];
        System.arraycopy(result, pos1, ksn, 0, ksn.length);

        CalMacResponse calMacRespond = new CalMacResponse();
        calMacRespond.setMAC(StringUtil.byte2HexStr(mac));
        calMacRespond.setKSN(StringUtil.byte2HexStr(ksn));
        return calMacRespond;
    }

    /**
     * 功能: 加载工作密钥
     * 命令:1A05
     *
     * @param keyType    密钥类型
     * @param mainKeyID  主密钥索引
     * @param workKeyID  工作密钥索引
     * @param workKey    工作密钥
     * @return 校验结果
     */
    public byte[] loadWorkKey(
            byte keyType,
            byte mainKeyID,
            byte workKeyID,
            byte[] workKey
    )
            throws SDKException, SDKException {
        byte[] cmd = new byte[]{(byte) 0x1A, 0x05};
        if (workKey == null) {
            throw new SDKException("02");
        }
        // 5 is keyType, mainKeyID, workKeyID and a 2-byte length built inline in the same hundreds
        // and ByteToBcd form as lenToLLVAR.
        byte[] params = new byte[5 + workKey.length];
        int pos = 0;
        params[pos++] = keyType;
        params[pos++] = mainKeyID;
        params[pos++] = workKeyID;
        params[pos++] = (byte) (workKey.length / 100);
        int len1 = workKey.length % 100;
        params[pos++] = HexUtil.ByteToBcd(len1);
        System.arraycopy(workKey, 0, params, pos, workKey.length);
        pos += workKey.length;

        RespResult respResult =
                util.translate(cmd, params, 0, CorresponseUtil.TIMEOUT_TYPE.LONG, 0);
        if (!"00".equals(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        byte[] result = respResult.getParams();
        byte[] bs;
        int pos1 = 0;

        byte[] src_response = new byte[2];
        // The same text check as loadMasterKey applies: the first two bytes must read "00" for the
        // 8-byte check value to be returned; otherwise the result is null.
        System.arraycopy(result, pos1, src_response, 0, 2);
        pos1 += 2;
        if (!"00".equals(StringUtil.byteToStr(src_response))) {
            bs = null;
        } else {
            bs = new byte[8];
            System.arraycopy(result, pos1, bs, 0, bs.length);
        }
        return bs;
    }

    /**
     * 功能: 读取KEK
     * 命令:1A18
     *
     * @param downKeyType 密钥加密类型
     * @param mKeyIndex   密钥索引
     * @return 密钥信息
     */
    public byte[] getKEK(byte downKeyType, byte mKeyIndex) throws SDKException {
        byte[] cmd = new byte[]{(byte) 0x1A, 0x18};
        // The request is two raw bytes, and the reply parameters are returned unparsed.
        byte[] params = new byte[]{downKeyType, mKeyIndex};
        RespResult respResult = util.translate(cmd, params, 0, CorresponseUtil.TIMEOUT_TYPE.LONG, 0);
        if (!"00".equals(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        return respResult.getParams();
    }

    /**
     * 功能: 注入公钥
     * 命令: 1A19
     *
     * @param encryptType 密钥加密类型
     * @param index       密钥索引
     * @param pk_exp      公钥指数
     * @param pk_module   公钥模
     * @return true成功 false失败
     */
    public boolean loadPublicKey(
            byte encryptType,
            byte index,
            byte[] pk_exp,
            byte[] pk_module
    )
            throws SDKException {
        byte[] cmd = new byte[]{(byte) 0x1A, 0x19};
        if (pk_module == null) {
            throw new SDKException("02");
        }
        // 4 is the two leading bytes plus the module's 2-byte header. pk_exp is copied with no
        // length prefix, and it must be non-null because its length is read here.
        byte[] params = new byte[pk_module.length + 4 + pk_exp.length];
        int pos = 0;
        params[pos++] = encryptType;
        params[pos++] = index;
        System.arraycopy(pk_exp, 0, params, pos, pk_exp.length);
        pos += pk_exp.length;
        byte[] biMKeyLen = lenToLLVAR(pk_module.length);
        System.arraycopy(biMKeyLen, 0, params, pos, biMKeyLen.length);
        pos += biMKeyLen.length;
        System.arraycopy(pk_module, 0, params, pos, pk_module.length);
        RespResult respResult = util.translate(cmd, params, 0, CorresponseUtil.TIMEOUT_TYPE.LONG, 0);
        if (!"00".equals(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        byte[] result = respResult.getParams();
        byte[] src_response = new byte[2];
        int pos1 = 0;
        System.arraycopy(result, pos1, src_response, 0, 2);
        pos1 += 2;
        // The method returns true exactly when the first two reply bytes decode to the text "00".
        return "00".equals(StringUtil.byteToStr(src_response)) ? true : false;
    }


    /**
     * 功能: 公钥管理
     * 命令:1C01
     *
     * @param pubkeyoperation 操作类型
     * @param PK              公钥数据(可为null)
     * @return true成功
     */
    public boolean operatePubicKey(
            byte pubkeyoperation,
            byte[] PK
    )
            throws SDKException, SDKException {
        byte[] cmd = new byte[]{(byte) 0x1C, 0x01};
        byte[] params;
        if (PK != null) {
            int pos = 0;
            // 3 is the operation byte plus a 2-byte length in the same hundreds and BCD form. A
            // null PK sends the operation byte followed by two zero bytes, which is length 0.
            params = new byte[3 + PK.length];
            params[pos++] = pubkeyoperation;
            params[pos++] = (byte) (PK.length / 100);
            int len1 = PK.length % 100;
            params[pos++] = HexUtil.ByteToBcd(len1);
            System.arraycopy(PK, 0, params, pos, PK.length);
        } else {
            params = new byte[3];
            params[0] = pubkeyoperation;
        }
        RespResult respResult =
                util.translate(cmd, params, 0, CorresponseUtil.TIMEOUT_TYPE.SHORT, 0);
        if (!"00".equals(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        return true;
    }

    /**
     * 功能: AID管理
     * 命令:1C02
     *
     * @param type    操作类型
     * @param AIDData AID数据(可为null)
     * @return true成功
     */
    public boolean operateAID(
            byte type,
            byte[] AIDData
    )
            throws SDKException, SDKException {
        byte[] cmd = new byte[]{(byte) 0x1C, 0x02};
        byte[] params;
        if (AIDData != null) {
            int pos = 0;
            // This follows the same layout as operatePubicKey. A null AIDData leaves the length
            // bytes at zero.
            params = new byte[3 + AIDData.length];
            params[pos++] = type;
            params[pos++] = (byte) (AIDData.length / 100);
            int len1 = AIDData.length % 100;
            params[pos++] = HexUtil.ByteToBcd(len1);
            System.arraycopy(AIDData, 0, params, pos, AIDData.length);
        } else {
            params = new byte[3];
            params[0] = type;
        }
        RespResult respResult =
                util.translate(cmd, params, 0, CorresponseUtil.TIMEOUT_TYPE.SHORT, 0);
        if (!"00".equals(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        return true;
    }

    /**
     * 功能:开始交易
     * 命令: 1C05
     *
     * @param timeout    超时
     * @param otherParam 交易参数(TLV格式)
     *                   9F02:交易金额
     *                   9C：交易类型
     *                   9F21：支付时间
     *                   DF01：电子现金余额（可选）
     *                   9F33: 终端能力（可选）
     * @return TLV数据
     */
    public byte[] executeStandardProcess(
            int timeout,
            byte[] otherParam
    )
            throws SDKException, SDKException {
        byte[] cmd = new byte[]{(byte) 0x1C, 0x05};
        if (otherParam == null) {
            throw new SDKException("02");
        }
        // The TLV parameters are sent behind their LLVAR header; the tags the device expects are
        // listed in the method's doc.
        byte[] params = new byte[2 + otherParam.length];
        int pos = 0;
        byte[] otherParamLen = lenToLLVAR(otherParam.length);
        params[pos++] = otherParamLen[0];
        params[pos++] = otherParamLen[1];
        System.arraycopy(otherParam, 0, params, pos, otherParam.length);
        RespResult respResult =
                util.translate(cmd, params, 0, CorresponseUtil.TIMEOUT_TYPE.CUSTOM, timeout);
        if (!"00".equals(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        byte[] result = respResult.getParams();
        int pos1 = 0;

        // The reply is an LLVAR-prefixed TLV block, and only the block is returned, without its
        // 2-byte header.
        int tlv53Len = llvarToLen(result[pos1++], result[pos1++]);
        byte[] byte53 = new byte[tlv53Len];
        System.arraycopy(result, pos1, byte53, 0, byte53.length);
        return byte53;
    }

    /**
     * 功能:开始交易(带当前时间)
     * 命令: 1C05
     *
     * @param timeout    超时
     * @param timestamp  当前时间
     * @param otherParam 交易参数(TLV格式)
     *                   9F02:交易金额
     *                   9C：交易类型
     *                   9F21：支付时间
     *                   DF01：电子现金余额（可选）
     *                   9F33: 终端能力（可选）
     * @return TLV数据
     */
    public byte[] executeStandardProcessForSE10(
            int timeout,
            byte[] timestamp,
            byte[] otherParam
    )
            throws SDKException, SDKException {
        byte[] cmd = new byte[]{(byte) 0x1C, 0x05};
        if (otherParam == null) {
            throw new SDKException("02");
        }
        // timestamp goes first, with no length header, and must be non-null. The TLV header and
        // data follow it.
        byte[] params = new byte[2 + otherParam.length + timestamp.length];
        int pos = 0;
        System.arraycopy(timestamp, 0, params, pos, timestamp.length);
        pos += timestamp.length;
        byte[] otherParamLen = lenToLLVAR(otherParam.length);
        params[pos++] = otherParamLen[0];
        params[pos++] = otherParamLen[1];
        System.arraycopy(otherParam, 0, params, pos, otherParam.length);
        RespResult respResult =
                util.translate(cmd, params, 0, CorresponseUtil.TIMEOUT_TYPE.CUSTOM, timeout);
        if (!"00".equals(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        byte[] result = respResult.getParams();
        int pos1 = 0;

        int tlv53Len = llvarToLen(result[pos1++], result[pos1++]);
        byte[] byte53 = new byte[tlv53Len];
        System.arraycopy(result, pos1, byte53, 0, byte53.length);
        return byte53;
    }

    /**
     * 功能:结束交易
     * 命令: 1C07
     *
     * @return true成功
     */
    public boolean endStandardProcess()
            throws SDKException, SDKException {
        byte[] cmd = new byte[]{(byte) 0x1C, 0x07};
        RespResult respResult =
                util.translate(cmd, null, 0, CorresponseUtil.TIMEOUT_TYPE.SHORT, 0);
        if (!"00".equals(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        return true;
    }

    /**
     * 功能: 二次授权
     * 命令: 1C06
     *
     * @param tlv TLV数据
     * @return 二次授权返回结果
     */
    public byte[] twiceAuthorization(
            byte[] tlv
    )
            throws SDKException {
        byte[] cmd = new byte[]{(byte) 0x1C, 0x06};
        if (tlv == null) {
            throw new SDKException("02");
        }
        byte[] params = new byte[2 + tlv.length];
        int pos = 0;
        byte[] tlvLen = lenToLLVAR(tlv.length);
        params[pos++] = tlvLen[0];
        params[pos++] = tlvLen[1];
        System.arraycopy(tlv, 0, params, pos, tlv.length);
        RespResult respResult =
                util.translate(cmd, params, 0, CorresponseUtil.TIMEOUT_TYPE.LONG, 0);
        if (!"00".equals(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        byte[] result = respResult.getParams();
        int pos1 = 0;

        // The reply is read as an LLVAR block and the payload after the 2-byte header is returned.
        int tlv8ALen = llvarToLen(result[pos1++], result[pos1++]);
        byte[] byte8A = new byte[tlv8ALen];
        System.arraycopy(result, pos1, byte8A, 0, byte8A.length);
        return byte8A;
    }

    /**
     * 功能: 开始QPBOC流程
     * 命令: 1C08
     *
     * @param tlv TLV数据
     * @return 返回的TLV数据
     */
    public byte[] executeQPBOCStandardProcess(
            byte[] tlv)
            throws SDKException, SDKException {
        byte[] cmd = new byte[]{(byte) 0x1C, 0x08};
        if (tlv == null) {
            throw new SDKException("02");
        }
        byte[] params = new byte[2 + tlv.length];
        int pos = 0;
        byte[] tlvLen = lenToLLVAR(tlv.length);
        params[pos++] = tlvLen[0];
        params[pos++] = tlvLen[1];
        System.arraycopy(tlv, 0, params, pos, tlv.length);
        RespResult respResult =
                util.translate(cmd, params, 0, CorresponseUtil.TIMEOUT_TYPE.LONG, 0);
        if (!"00".equals(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        byte[] result = respResult.getParams();
        int pos1 = 0;

        // This parses the reply the same way: a 2-byte LLVAR length, then exactly that many TLV
        // bytes returned to the caller.
        int tlv71Len = llvarToLen(result[pos1++], result[pos1++]);
        byte[] byte71 = new byte[tlv71Len];
        System.arraycopy(result, pos1, byte71, 0, byte71.length);
        return byte71;
    }

    /**
     * 功能:重启设备
     * 命令:1D08
     *
     * @return true成功
     */
    public boolean reset()
            throws SDKException, SDKException {
        // util.reset() runs first, followed by a 300 ms pause, and only then is 1D08 sent. An
        // interrupt during the pause is swallowed and the command is still sent.
        util.reset();
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
        }
        byte[] cmd = new byte[]{(byte) 0x1D, 0x08};
        RespResult respResult =
                util.translate(cmd, null, 0, CorresponseUtil.TIMEOUT_TYPE.LONG, 0);
        if (!"00".endsWith(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        return true;
    }

    /**
     * 功能:系统校时
     * 命令:1D04
     *
     * @param systemTime 系统时间
     * @return true成功
     */
    public boolean setTime(
            byte[] systemTime
    )
            throws SDKException, SDKException {
        byte[] cmd = new byte[]{(byte) 0x1D, 0x04};
        // systemTime is sent exactly as given, with no length header or validation.
        RespResult respResult =
                util.translate(cmd, systemTime, 0, CorresponseUtil.TIMEOUT_TYPE.LONG, 0);
        if (!"00".endsWith(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        return true;
    }

    /**
     * 功能:读取系统时钟
     * 命令:1D05
     *
     * @return 系统时钟
     */
    public byte[] getTime()
            throws SDKException, SDKException {
        byte[] cmd = new byte[]{(byte) 0x1D, 0x05};
        RespResult respResult =
                util.translate(cmd, null, 0, CorresponseUtil.TIMEOUT_TYPE.LONG, 0);
        if (!"00".endsWith(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        return respResult.getParams();
    }

    /**
     * 功能: 设置屏幕显示信息
     * 命令:A10E
     *
     * @param Timeout  超时时间
     * @param dispalay 显示信息
     * @return true成功
     */
    public boolean displayString(int Timeout, String dispalay)
            throws SDKException {
        byte[] cmd = new byte[]{(byte) 0xA1, 0x0E};
        if (dispalay == null) {
            throw new SDKException("02");
        }
        byte[] disBytes = null;
        try {
            // The text is encoded as GBK, so each Chinese character contributes two bytes to the
            // length header.
            disBytes = dispalay.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
        }
        // The buffer is 2 bytes of LLVAR header, the encoded text, and 1 trailing timeout byte.
        byte[] params = new byte[disBytes.length + 2 + 1];
        byte[] disLen = lenToLLVAR(disBytes.length);
        int pos = 0;
        params[pos++] = disLen[0];
        params[pos++] = disLen[1];
        System.arraycopy(disBytes, 0, params, pos, disBytes.length);
        pos += disBytes.length;
        // Only the low 8 bits of Timeout are sent; for example, 300 becomes 44.
        params[pos++] = (byte) Timeout;
        RespResult respResult =
                util.translate(cmd, params, 0, CorresponseUtil.TIMEOUT_TYPE.LONG, 0);
        if (!"00".endsWith(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        return true;
    }

    /**
     * 功能:屏幕清除命令
     * 命令:A101
     *
     * @return true成功
     */
    public boolean clearScreen()
            throws SDKException {
        byte[] cmd = new byte[]{(byte) 0xA1, 0x01};
        RespResult respResult =
                util.translate(cmd, null, 0, CorresponseUtil.TIMEOUT_TYPE.LONG, 0);
        if (!"00".endsWith(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        return true;
    }

    /**
     * 功能: 设置光标位置
     * 命令:A104
     *
     * @return true成功
     */
    public boolean setCursorPosition(int x, int y)
            throws SDKException {
        byte[] cmd = new byte[]{(byte) 0xA1, 0x04};
        byte[] params = new byte[4];
        // Each coordinate is written as 16-bit big-endian; for example, x = 320 gives 0x01 and
        // 0x40.
        params[0] = (byte) ((x >> 8) & 0xFF);
        params[1] = (byte) (x & 0xFF);
        params[2] = (byte) ((y >> 8) & 0xFF);
        params[3] = (byte) (y & 0xFF);
        RespResult respResult =
                util.translate(cmd, params, 0, CorresponseUtil.TIMEOUT_TYPE.LONG, 0);
        if (!"00".endsWith(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        return true;
    }

    /**
     * 功能: 获取屏幕属性
     * 命令:A105
     *
     * @return 屏幕属性
     */
    public byte[] getScreenProperty()
            throws SDKException {
        byte[] cmd = new byte[]{(byte) 0xA1, 0x05};
        RespResult respResult =
                util.translate(cmd, null, 0, CorresponseUtil.TIMEOUT_TYPE.LONG, 0);
        if (!"00".endsWith(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        return respResult.getParams();
    }

    /**
     * 功能:SE10生产
     * 命令:A1A1
     *
     * @param param 密钥数据(可为null)
     * @return true成功
     */
    public boolean SE10Produce(byte[] param)
            throws SDKException {
        byte[] cmd = new byte[]{(byte) 0xA1, (byte) 0xA1};
        // A null param still sends a zero-length LLVAR header and nothing more.
        int paramLen = param == null ? 0 : param.length;
        byte[] params = new byte[2 + paramLen];
        byte[] paramTLen = lenToLLVAR(paramLen);
        int pos = 0;
        params[pos++] = paramTLen[0];
        params[pos++] = paramTLen[1];
        if (param != null) {
            System.arraycopy(param, 0, params, pos, paramLen);
        }
        RespResult respResult =
                util.translate(cmd, params, params.length, CorresponseUtil.TIMEOUT_TYPE.LONG, 0);
        if (!"00".endsWith(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        return true;
    }

    /**
     * 功能:蜂鸣器
     * 命令:1D01
     *
     * @param number             次数
     * @param Hz                 频率
     * @param time               时间
     * @param intervalTimer      间隔时间
     * @return true成功
     */
    public boolean useBuzzer(
            byte[] number,
            byte[] Hz,
            byte[] time,
            byte[] intervalTimer
    )
            throws SDKException {
        if (number == null || Hz == null || time == null || intervalTimer == null) {
            throw new SDKException("02");
        }
        byte[] cmd = new byte[]{(byte) 0x1D, 0x01};
        int pos = 0;
        // The four arrays are copied back to back into a fixed 8-byte buffer. Their lengths must
        // add up to at most 8, and any shortfall leaves zero bytes at the end; for example, four
        // 2-byte values fill it exactly.
        byte[] params = new byte[8];
        System.arraycopy(number, 0, params, pos, number.length);
        pos += number.length;

        System.arraycopy(Hz, 0, params, pos, Hz.length);
        pos += Hz.length;

        System.arraycopy(time, 0, params, pos, time.length);
        pos += time.length;

        System.arraycopy(intervalTimer, 0, params, pos, intervalTimer.length);
        RespResult respResult =
                util.translate(cmd, params, 0, CorresponseUtil.TIMEOUT_TYPE.SHORT, 0);
        if (!"00".endsWith(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        return true;
    }

    /**
     * 功能:固件更新
     * 命令:1D09
     *
     * @param updateOperation 更新操作
     * @param offSet  偏移量
     * @param tlvData 固件更新的数据内容
     * @param len     数据总长度
     * @return 更新结果
     */
    public byte[] updateApp(
            byte updateOperation,
            byte[] offSet,
            byte[] tlvData,
            byte[] len
    )
            throws SDKException {
        byte[] cmd = new byte[]{(byte) 0x1D, 0x09};
        int pos = 0;
        byte[] params;
        if (tlvData == null) {
            // The frame is the operation byte, a 2-byte header plus tlvData, a 4-byte offset and a
            // 4-byte total. With no tlvData the header is omitted, so phases 1 and 3 send the
            // operation byte followed by zero bytes.
            params = new byte[1 + 2 + 4 + 4];
        } else {
            params = new byte[1 + 2 + tlvData.length + 4 + 4];
        }

        params[pos++] = updateOperation;
        if (tlvData != null) {
            byte[] tlvDataLen = lenToLLVAR(tlvData.length);
            params[pos++] = tlvDataLen[0];
            params[pos++] = tlvDataLen[1];
            System.arraycopy(tlvData, 0, params, pos, tlvData.length);
            pos += tlvData.length;
        }

        if (offSet != null) {
            System.arraycopy(offSet, 0, params, pos, offSet.length);
            pos += offSet.length;
        }
        if (len != null) {
            System.arraycopy(len, 0, params, pos, len.length);
            pos += len.length;
        }
        RespResult respResult =
                util.translate(cmd, params, 0, CorresponseUtil.TIMEOUT_TYPE.LONG, 0);
        if (!"00".endsWith(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        return respResult.getParams();
    }

    /**
     * 功能:文件更新
     * 命令:1D0D
     *
     * @param updateOperation 更新操作
     * @param type    待更新文件类型
     * @param Data    更新的数据内容
     * @return 更新结果
     */
    public byte[] updateAppFile(
            byte updateOperation,
            byte type,
            byte[] Data
    )
            throws SDKException {
        byte[] cmd = new byte[]{(byte) 0x1D, 0x0D};
        int pos = 0;
        byte[] params;
        if (Data == null) {
            // This is the operation byte, the type byte and a 2-byte length. A null Data leaves
            // those length bytes at zero, so phases 1 and 3 send length 0.
            params = new byte[1 + 1 + 2];
        } else {
            params = new byte[1 + 1 + 2 + Data.length];
        }

        params[pos++] = updateOperation;
        params[pos++] = type;
        if (Data != null) {
            byte[] tlvDataLen = lenToLLVAR(Data.length);
            params[pos++] = tlvDataLen[0];
            params[pos++] = tlvDataLen[1];

            System.arraycopy(Data, 0, params, pos, Data.length);
            pos += Data.length;
        }
        RespResult respResult =
                util.translate(cmd, params, 0, CorresponseUtil.TIMEOUT_TYPE.LONG, 0);
        if (!"00".endsWith(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        return respResult.getParams();
    }

    /**
     * The update loops split the image into chunks of this many bytes during phase 2.
     */
    private int loadLen = 1000;
    /**
     * The current phase: 1 start, 2 data chunks, 3 finish. dealResult moves it forward, and a
     * value above 3 ends the update loop.
     */
    private int step;
    /**
     * The highest progress percentage already reported, so onUpdateNotify fires only when the
     * percentage rises.
     */
    private int lastPro = 0;
    /**
     * The index of the next image byte to send, which is also the number of bytes already sent in
     * phase 2.
     */
    private int expectedOffset = 0;
    /**
     * Set when a command returns null or a status other than "00"; it stops the update loop early.
     */
    private boolean isExist = false;
    /**
     * Raised under synchronized in both public update entry points and cleared by the worker
     * thread; volatile makes the worker's writes visible to later callers.
     */
    private volatile boolean isDownload = false;

    /**
     * 功能:执行固件更新
     *
     * @param in             输入流
     * @param updateCallback 回调
     */
    public void updateApp(final InputStream in, final OnUpdateCallback updateCallback) {
        // The test and the raise happen inside one synchronized block, so two concurrent calls
        // cannot both start. The second returns silently without any callback.
        synchronized (this) {
            if (isDownload) {
                return;
            }
            isDownload = true;
        }
        new Thread() {
            @Override
            public void run() {
                try {

                    if (in != null) {
                        // The whole stream is read into memory first, and the counters are reset
                        // only after that. The flag is already raised before the thread starts.
                        byte[] data = getUpdateData(in);
                        if (data == null) {
                            isDownload = false;
                            if (updateCallback != null) {
                                updateCallback.onError("02", "读取输入流失败");
                            }
                            return;
                        }
                        // These fields are shared with updateAppFile and kept from earlier runs,
                        // so they must be reset before each loop starts.
                        isExist = false;
                        step = 1;
                        lastPro = 0;
                        expectedOffset = 0;
                        isDownload = true;

                        // Each pass sends one command and lets dealResult decide whether to
                        // advance. The loop ends once the finish phase is acknowledged (step 4) or
                        // isExist is set.
                        while (true) {
                            downloadData(data, updateCallback);
                            if (step > 3 || isExist) {
                                break;
                            }
                        }
                        isDownload = false;
                    } else {
                        isDownload = false;
                        if (updateCallback != null) {
                            updateCallback.onError("02", "输入流不能为空");
                        }
                    }
                } catch (SDKException e) {
                    // A command's SDKException clears isDownload and passes its code and message
                    // to onError.
                    e.printStackTrace();
                    isDownload = false;
                    if (updateCallback != null) {
                        updateCallback.onError(e.getErrCode(), e.getMessage());
                    }
                }
            }
        }.start();
    }

    /**
     * Sends the command for the current phase, with the next chunk in phase 2, then hands any
     * reply to dealResult or stops the loop on a null reply.
     */
    private void downloadData(byte[] data, OnUpdateCallback updateCallback) throws SDKException {
        byte[] result = null;
        switch (step) {
            case 1:
                result = updateApp((byte) 1, null, null, null);
                break;
            case 2:
                // The offset is encoded before it is advanced, so each chunk is labelled with its
                // starting position, and the full image length goes with every chunk.
                byte[] offset = StringUtil.intToBytes2(expectedOffset);
                byte[] len = StringUtil.intToBytes2(data.length);
                byte[] paramUpdate;
                // For a 2500-byte image, offsets go 0, then 1000, then 2000. At 2000, 2000 + 1000
                // > 2500, so 2500 % 1000 = 500 bytes are sent and the offset reaches 2500. A
                // 2000-byte image sends two full chunks.
                if (expectedOffset + loadLen > data.length) {
                    int supplementLen = data.length % loadLen;
                    paramUpdate = new byte[supplementLen];
                    System.arraycopy(data, expectedOffset, paramUpdate, 0, supplementLen);
                    expectedOffset += supplementLen;
                } else {
                    paramUpdate = new byte[loadLen];
                    System.arraycopy(data, expectedOffset, paramUpdate, 0, loadLen);
                    expectedOffset += loadLen;
                }
                // command is this same singleton, so this is the byte-level updateApp above.
                result = command.updateApp((byte) 2, offset, paramUpdate, len);
                break;
            case 3:
                result = updateApp((byte) 3, null, null, null);
                break;
        }

        // A null reply ends the update without any callback.
        if (result == null) {
            isExist = true;
        } else {
            dealResult(data, result, updateCallback);
        }
    }

    /**
     * Mirrors downloadData but drives updateAppFile. No offset or total length is sent, so the
     * chunks rely purely on being sent in order.
     */
    private void downloadFileData(byte[] data, byte type, OnUpdateCallback updateCallback) throws SDKException {
        byte[] result = null;
        switch (step) {
            case 1:
                result = updateAppFile((byte) 1, type, null);
                break;
            case 2:
                byte[] paramUpdate;
                if (expectedOffset + loadLen > data.length) {
                    int supplementLen = data.length % loadLen;
                    paramUpdate = new byte[supplementLen];
                    System.arraycopy(data, expectedOffset, paramUpdate, 0, supplementLen);
                    expectedOffset += supplementLen;
                } else {
                    paramUpdate = new byte[loadLen];
                    System.arraycopy(data, expectedOffset, paramUpdate, 0, loadLen);
                    expectedOffset += loadLen;
                }
                result = command.updateAppFile((byte) 2, type, paramUpdate);
                break;
            case 3:
                result = updateAppFile((byte) 3, type, null);
                break;
        }

        if (result == null) {
            isExist = true;
        } else {
            dealResult(data, result, updateCallback);
        }
    }

    /**
     * Interprets one update reply. The phase advances only when the reply echoes the current step
     * with status "00"; the method also reports progress and stops the loop on a failure status.
     */
    private void dealResult(byte[] data, byte[] result, OnUpdateCallback updateCallback) {
        byte type = result[0];
        // result[0] echoes the phase, and bytes 1 and 2 are status characters decoded with the
        // default charset, then compared with "00".
        byte[] status = new byte[]{result[1], result[2]};
        String statusStr = new String(status);

        if ("00".equals(statusStr)) {
            if (type == step) {
                if (step == 2) {
                    // Phase 2 ends only when every byte has been sent. Until then progress is
                    // expectedOffset * 100 / length; for a 2500-byte image that is 40 after the
                    // first chunk and 80 after the second.
                    if (expectedOffset == data.length) {
                        step++;
                    } else {
                        int progress = expectedOffset * 100 / data.length;
                        if (progress > lastPro) {
                            if (updateCallback != null) {
                                updateCallback.onUpdateNotify(progress, true);
                            }
                            lastPro = progress;
                        }
                    }
                } else {
                    step++;
                }

                // Reaching step 3, after the last chunk is acknowledged, reports 100 before the
                // finish command is sent. The later move to 4 reports nothing.
                if (step == 3) {
                    if (updateCallback != null) {
                        updateCallback.onUpdateNotify(100, true);
                    }
                }
            } else {
                // When the echoed phase differs from the current step, step stays unchanged. The
                // integer division gives 0 until all bytes are sent, and it is reported with the
                // flag false.
                int pro = expectedOffset / data.length;
                if (updateCallback != null) {
                    updateCallback.onUpdateNotify(pro, false);
                }
            }
        } else {
            // Any status other than "00" reports progress 0 with false and sets isExist, so the
            // loop stops after this reply.
            if (updateCallback != null) {
                updateCallback.onUpdateNotify(0, false);
            }
            isExist = true;
        }
    }

    /**
     * Reads the stream to its end and then closes it. The image must fit in the fixed 1024000-byte
     * buffer. On IOException the stack trace is printed and the method returns null.
     */
    private byte[] getUpdateData(InputStream in) {
        byte[] bytes = null;
        try {

            bytes = new byte[1024000];
            int readLen = 0;
            int lenghtSum = 0;
            while (readLen != (-1)) {
                // The stream is read in 1 KB pieces until read returns -1. A zero-length read
                // copies nothing and simply loops again.
                byte[] buf = new byte[1024];

                readLen = in.read(buf, 0, 1024);
                if (readLen > 0) {
                    System.arraycopy(buf, 0, bytes, lenghtSum, readLen);
                    lenghtSum += readLen;
                }
            }

            // The result is trimmed to the bytes actually read, so the 1024000-byte buffer is not
            // returned.
            byte[] copyBytes = new byte[lenghtSum];
            System.arraycopy(bytes, 0, copyBytes, 0, lenghtSum);
            bytes = copyBytes;
            in.close();

        } catch (IOException e) {
            e.printStackTrace();
            bytes = null;
        }
        return bytes;
    }

    /**
     * The file counterpart of updateApp: the same guard, the same reset of the shared counters and
     * the same loop, but each phase sends the type byte through downloadFileData.
     */
    public void updateAppFile(final InputStream in, final byte type, final OnUpdateCallback updateCallback) {
        synchronized (this) {
            if (isDownload) {
                return;
            }
            isDownload = true;
        }
        new Thread() {
            @Override
            public void run() {
                try {

                    if (in != null) {
                        byte[] data = getUpdateData(in);
                        if (data == null) {
                            isDownload = false;
                            if (updateCallback != null) {
                                updateCallback.onError("02", "读取输入流失败");
                            }
                            return;
                        }
                        isExist = false;
                        step = 1;
                        lastPro = 0;
                        expectedOffset = 0;
                        isDownload = true;

                        while (true) {
                            downloadFileData(data, type, updateCallback);
                            if (step > 3 || isExist) {
                                break;
                            }
                        }
                        isDownload = false;
                    } else {
                        isDownload = false;
                        if (updateCallback != null) {
                            updateCallback.onError("02", "输入流不能为空");
                        }
                    }
                } catch (SDKException e) {
                    e.printStackTrace();
                    isDownload = false;
                    if (updateCallback != null) {
                        updateCallback.onError(e.getErrCode(), e.getMessage());
                    }
                }
            }
        }.start();
    }

    /**
     * 功能:获取CSN
     * 命令:B101
     *
     * @return CSN
     */
    public byte[] getCSN() throws SDKException, SDKException {
        byte[] cmd = new byte[]{(byte) 0xB1, (byte) 0x01};
        RespResult respResult =
                util.translate(cmd, null, 0, CorresponseUtil.TIMEOUT_TYPE.LONG, 0);
        if (!"00".endsWith(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        byte[] result = respResult.getParams();
        byte[] _tlv = null;
        int pos1 = 0;
        // The reply is an LLVAR length followed by the CSN bytes; only the payload is returned.
        int tlvLen = llvarToLen(result[pos1++], result[pos1++]);
        _tlv = new byte[tlvLen];
        System.arraycopy(result, pos1, _tlv, 0, _tlv.length);
        return _tlv;
    }

    /**
     * 功能:读取数据块
     * 命令:B104
     *
     * @param num 块号
     * @return 数据块
     */
    public byte[] readBlock(int num) throws SDKException, SDKException {
        byte[] cmd = new byte[]{(byte) 0xB1, (byte) 0x04};
        byte[] params = new byte[1];
        // Only the low 8 bits of num are sent as the block number.
        params[0] = (byte) num;
        RespResult respResult =
                util.translate(cmd, params, 0, CorresponseUtil.TIMEOUT_TYPE.LONG, 0);
        if (!"00".endsWith(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        byte[] result = respResult.getParams();
        byte[] _tlv = null;
        int pos1 = 0;
        int tlvLen = llvarToLen(result[pos1++], result[pos1++]);
        _tlv = new byte[tlvLen];
        System.arraycopy(result, pos1, _tlv, 0, _tlv.length);
        return _tlv;
    }

    /**
     * 功能:校验密码
     * 命令:B106
     *
     * @param blockNum    块号
     * @param mifarePWD6B 密码
     * @param PWDOrAB     true发送0x00, false发送0x01
     * @return 校验结果
     */
    public boolean veryKey(int blockNum, byte[] mifarePWD6B, boolean PWDOrAB) throws SDKException, SDKException {
        byte[] cmd = new byte[]{(byte) 0xB1, (byte) 0x06};
        if (mifarePWD6B == null) {
            throw new SDKException("02");
        }
        int pos = 0;
        // 4 is the block number, the key-mode byte (0x00 when PWDOrAB is true, 0x01 otherwise) and
        // the 2-byte password header.
        byte[] params = new byte[4 + mifarePWD6B.length];
        params[pos++] = (byte) blockNum;
        if (PWDOrAB) {
            params[pos++] = 0x00;
        } else {
            params[pos++] = 0x01;
        }
        byte[] len = lenToLLVAR(mifarePWD6B.length);
        params[pos++] = len[0];
        params[pos++] = len[1];
        System.arraycopy(mifarePWD6B, 0, params, pos, mifarePWD6B.length);


        RespResult respResult =
                util.translate(cmd, params, 0, CorresponseUtil.TIMEOUT_TYPE.LONG, 0);
        if (!"00".endsWith(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        // The method returns true exactly when the first reply byte is 0.
        return respResult.getParams()[0] == 0 ? true : false;
    }

    /**
     * 功能:写数据块
     * 命令:B105
     *
     * @return 校验结果
     */
    public boolean writeBlock(int blockNum, byte[] blockData) throws SDKException, SDKException {
        byte[] cmd = new byte[]{(byte) 0xB1, (byte) 0x05};
        if (blockData == null) {
            throw new SDKException("02");
        }
        int pos = 0;
        // 3 is the block number and the 2-byte data header, followed by the block bytes.
        byte[] params = new byte[3 + blockData.length];
        params[pos++] = (byte) blockNum;

        byte[] len = lenToLLVAR(blockData.length);
        params[pos++] = len[0];
        params[pos++] = len[1];

        System.arraycopy(blockData, 0, params, pos, blockData.length);

        RespResult respResult =
                util.translate(cmd, params, 0, CorresponseUtil.TIMEOUT_TYPE.LONG, 0);
        if (!"00".endsWith(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        return respResult.getParams()[0] == 0 ? true : false;
    }

    /**
     * 功能:关闭天线
     * 命令:B103
     *
     * @return 校验结果
     */
    public boolean close() throws SDKException, SDKException {
        byte[] cmd = new byte[]{(byte) 0xB1, (byte) 0x03};
        RespResult respResult =
                util.translate(cmd, null, 0, CorresponseUtil.TIMEOUT_TYPE.LONG, 0);
        if (!"00".endsWith(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        // Closing sends no parameters. As with the other M1 calls, the first reply byte being 0
        // means success.
        return respResult.getParams()[0] == 0 ? true : false;
    }

    /**
     * 功能:开启天线
     * 命令:B102
     *
     * @param timeout 超时
     * @return 校验结果
     */
    public boolean connect(int timeout) throws SDKException, SDKException {
        byte[] cmd = new byte[]{(byte) 0xB1, (byte) 0x02};

        byte[] params = new byte[1];
        // This sends opcode B102, the same as getKeyId. Only the low byte of timeout goes into the
        // frame, but the full int is passed as the custom wait.
        params[0] = (byte) timeout;
        RespResult respResult =
                util.translate(cmd, params, 0, CorresponseUtil.TIMEOUT_TYPE.CUSTOM, timeout);
        if (!"00".endsWith(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        return respResult.getParams()[0] == 0 ? true : false;
    }

    /**
     * 功能:多扇区校验密码
     * 命令:B107
     *
     * @param list list
     * @return 校验结果
     */
    public boolean veryMultiKeys(List<M1Key> list) throws SDKException {
        byte[] cmd = new byte[]{(byte) 0xB1, (byte) 0x07};
        if (list == null || list.size() < 1) {
            throw new SDKException("02");
        }
        //密码组数
        int pos = 0;
        // Each key takes 8 bytes: number, type and a 6-byte key. The count byte comes first, so
        // each key must be exactly 6 bytes to fill the buffer without overflow.
        byte[] params = new byte[1 + list.size() * 8];
        params[pos++] = (byte) list.size();

        for (M1Key mKey : list) {
            params[pos++] = (byte) mKey.getNumber();
            params[pos++] = (byte) mKey.getType();
            System.arraycopy(mKey.getKey(), 0, params, pos, mKey.getKey().length);
            pos += mKey.getKey().length;
        }
        RespResult respResult =
                util.translate(cmd, params, 0, CorresponseUtil.TIMEOUT_TYPE.LONG, 0);
        if (!"00".endsWith(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        return respResult.getParams()[0] == 0 ? true : false;
    }

    /**
     * 功能:多扇区读数据
     * 命令:B108
     *
     * @param blockNum 块号
     * @return blockList
     */
    public List<M1Block> readMultiBlocks(byte[] blockNum) throws SDKException {
        byte[] cmd = new byte[]{(byte) 0xB1, (byte) 0x08};
        if (blockNum == null || blockNum.length < 1) {
            throw new SDKException("02");
        }
        int pos = 0;
        byte[] params = new byte[1 + blockNum.length];
        // The request is a block count byte followed by one byte per block number. An empty or
        // null array is rejected with code 02.
        params[pos++] = (byte) blockNum.length;
        System.arraycopy(blockNum, 0, params, pos, blockNum.length);
        RespResult respResult =
                util.translate(cmd, params, 0, CorresponseUtil.TIMEOUT_TYPE.LONG, 0);
        if (!"00".endsWith(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        byte[] result = respResult.getParams();
        int pos1 = 0;
        int len = llvarToLen(result[pos1++], result[pos1++]);
        // Each returned block is 17 bytes: a number plus 16 data bytes. For example, an LLVAR
        // length of 34 gives two blocks, and any remainder beyond a multiple of 17 is ignored.
        int num = len / 17;
        List<M1Block> blockList = new ArrayList<M1Block>();
        for (int i = 0; i < num; i++) {
            M1Block m1Block = new M1Block();
            m1Block.setNumber(result[pos1++]);

            byte[] data = new byte[16];
            System.arraycopy(result, pos1, data, 0, data.length);
            pos1 += data.length;
            m1Block.setData(data);
            blockList.add(m1Block);
        }
        return blockList;
    }

    /**
     * 功能:多扇区写数据块
     * 命令:B109
     *
     * @param list list
     * @return 是否成功
     */
    public boolean writeMultiBlocks(List<M1Block> list) throws SDKException {
        byte[] cmd = new byte[]{(byte) 0xB1, (byte) 0x09};
        if (list == null || list.size() < 1) throw new SDKException("02");
        int pos = 0;
        byte[] params = new byte[3 + list.size() * 17];
        // The length header counts 17 bytes per block but not the count byte; for example, 3
        // blocks give 51, sent as 0 and ByteToBcd(51). Each block's data must be 16 bytes.
        params[pos++] = (byte) (list.size() * 17 / 100);
        int len1 = list.size() * 17 % 100;
        params[pos++] = HexUtil.ByteToBcd(len1);
        params[pos++] = (byte) list.size();
        for (M1Block m1Block : list) {
            params[pos++] = (byte) m1Block.getNumber();
            System.arraycopy(m1Block.getData(), 0, params, pos, m1Block.getData().length);
            pos += m1Block.getData().length;
        }
        RespResult respResult =
                util.translate(cmd, params, 0, CorresponseUtil.TIMEOUT_TYPE.LONG, 0);
        if (!"00".endsWith(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        return respResult.getParams()[0] == 0 ? true : false;
    }

    /**
     * 功能:打印机初始化
     * 命令:1B49
     *
     * @return true成功
     */
    public boolean initPrinter()
            throws SDKException {
        byte[] cmd = new byte[]{(byte) 0x1B, (byte) 0x49};
        byte[] params = new byte[1];
        // The single fixed parameter byte 0x30 is the whole request.
        params[0] = 0x30;
        RespResult respResult =
                util.translate(cmd, params, 0, CorresponseUtil.TIMEOUT_TYPE.SHORT, 0);
        if (!"00".equals(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        return true;
    }

    /**
     * 功能:打印机状态检测
     * 命令:1B47
     *
     * @return 状态字节, 无数据时为-1
     */
    public byte getPrinterStatus()
            throws SDKException {
        byte[] cmd = new byte[]{(byte) 0x1B, (byte) 0x47};
        byte[] params = new byte[1];
        // The single fixed parameter byte 0x53 is the whole request.
        params[0] = 0x53;
        RespResult respResult =
                util.translate(cmd, params, 0, CorresponseUtil.TIMEOUT_TYPE.SHORT, 0);
        if (!"00".equals(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        byte[] result = respResult.getParams();
        // The first reply byte is the status. An empty reply returns -1, and a status of 0xFF
        // reads back as the same -1.
        if (result != null && result.length > 0) {
            return result[0];
        } else {
            return -1;
        }
    }

    /**
     * 功能:打印机走纸
     * 命令:1B46
     *
     * @param paperType    走纸类型
     * @param sendDistance 走纸距离
     * @return true成功
     */
    public boolean takePaper(byte paperType, byte sendDistance)
            throws SDKException {
        byte[] cmd = new byte[]{(byte) 0x1B, (byte) 0x46};
        byte[] params = new byte[]{paperType, sendDistance};
        RespResult respResult =
                util.translate(cmd, params, 0, CorresponseUtil.TIMEOUT_TYPE.SHORT, 0);
        if (!"00".equals(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        return true;
    }

    /**
     * 功能: 设置字库
     * 命令:1B53
     *
     * @param D        D
     * @param fontType 字体类型
     * @return true成功
     */
    public boolean setFontLibrary(byte D, byte fontType)
            throws SDKException {
        byte[] cmd = new byte[]{(byte) 0x1B, (byte) 0x53};
        // Opcode 1B53 is shared by setFontLibrary, setLineSpacing, setPrintConcentration and
        // setFont, so only the parameter bytes tell these requests apart.
        byte[] params = new byte[]{D, fontType};
        RespResult respResult =
                util.translate(cmd, params, 0, CorresponseUtil.TIMEOUT_TYPE.SHORT, 0);
        if (!"00".equals(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        return true;
    }

    /**
     * 功能: 设置行间距
     * 命令:1B53
     *
     * @param shortSpace 行间距参数
     * @return true成功
     */
    public boolean setLineSpacing(byte[] shortSpace)
            throws SDKException {
        byte[] cmd = new byte[]{(byte) 0x1B, (byte) 0x53};
        // The caller's shortSpace bytes are sent as is under 1B53, with no length header or
        // validation.
        RespResult respResult =
                util.translate(cmd, shortSpace, 0, CorresponseUtil.TIMEOUT_TYPE.SHORT, 0);
        if (!"00".equals(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        return true;
    }

    /**
     * 功能: 设置打印浓度
     * 命令:1B53
     *
     * @param concentration 浓度参数
     * @return true成功
     */
    public boolean setPrintConcentration(byte[] concentration)
            throws SDKException {
        byte[] cmd = new byte[]{(byte) 0x1B, (byte) 0x53};
        RespResult respResult =
                util.translate(cmd, concentration, 0, CorresponseUtil.TIMEOUT_TYPE.SHORT, 0);
        if (!"00".equals(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        return true;
    }

    /**
     * 功能: 字体设置
     * 命令:1B53
     *
     * @param ChineseOrWesternness 中文或西文
     * @param hightOrWidth         倍高或倍宽
     * @param fontType             字体类型
     * @return true成功
     */
    public boolean setFont(byte ChineseOrWesternness, byte hightOrWidth, byte fontType)
            throws SDKException {
        byte[] cmd = new byte[]{(byte) 0x1B, (byte) 0x53};
        byte[] params = new byte[]{ChineseOrWesternness, hightOrWidth, fontType};
        RespResult respResult =
                util.translate(cmd, params, 0, CorresponseUtil.TIMEOUT_TYPE.SHORT, 0);
        if (!"00".equals(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        return true;
    }

    /**
     * 功能:打印
     * 命令:1B50
     *
     * @param type        类型
     * @param algorithmID 算法索引
     * @param keyIndex    密钥索引
     * @param key         密钥或消息(可为null)
     * @param MAC         校验码
     * @param DATA        打印数据
     * @return true成功
     */
    public boolean print(
            byte type, byte algorithmID,
            byte keyIndex, byte[] key,
            byte[] MAC, byte[] DATA
    )
            throws SDKException {
        byte[] cmd = new byte[]{(byte) 0x1B, (byte) 0x50};
        if (MAC == null || DATA == null) {
            throw new SDKException("02");
        }
        int dataLen = 0;
        if (key != null) {
            // 3 single bytes, plus the 4 bytes of two LLVAR headers (key and DATA), plus the raw
            // key, MAC and DATA. A null key still writes a zero key header.
            dataLen = 3 + key.length + MAC.length + DATA.length + 4;
        } else {
            dataLen = 3 + MAC.length + DATA.length + 4;
        }
        byte[] params = new byte[dataLen];
        int pos = 0;
        params[pos++] = type;
        params[pos++] = algorithmID;
        params[pos++] = keyIndex;
        if (key != null) {
            byte[] keyLen = lenToLLVAR(key.length);
            params[pos++] = keyLen[0];
            params[pos++] = keyLen[1];
            System.arraycopy(key, 0, params, pos, key.length);
            pos += key.length;
        } else {
            params[pos++] = 0;
            params[pos++] = 0;
        }

        // The MAC is copied raw with no length header, so its length is implied by where the DATA
        // header begins.
        System.arraycopy(MAC, 0, params, pos, MAC.length);
        pos += MAC.length;
        byte[] dataLen2 = lenToLLVAR(DATA.length);
        params[pos++] = dataLen2[0];
        params[pos++] = dataLen2[1];
        System.arraycopy(DATA, 0, params, pos, DATA.length);
        RespResult respResult =
                util.translate(cmd, params, 0, CorresponseUtil.TIMEOUT_TYPE.SHORT, 0);
        if (!"00".equals(respResult.getRespCode())) {
            throw new SDKException(respResult.getRespCode());
        }
        return true;
    }

    /**
     * Cuts the array at its first zero byte; for example, {'A','B',0,'C'} gives {'A','B'}. Without
     * a zero the full array is kept, and a leading zero gives an empty array.
     */
    private byte[] formatWithZero(byte[] data) {
        int mark = data.length;
        for (int i = 0; i < data.length; i++) {
            if (data[i] == 0) {
                mark = i;
                break;
            }
        }
        byte[] result = new byte[mark];
        System.arraycopy(data, 0, result, 0, mark);
        return result;
    }

    /**
     * 功能:长度(整型)转LLVAR
     *
     * @param len 长度
     * @return LLVAR(byte[])
     */
    private byte[] lenToLLVAR(
            int len
    ) {
        // Splits a length into the hundreds as a plain byte and the remainder through ByteToBcd;
        // for example, 135 gives 1 and ByteToBcd(35).
        byte H = (byte) (len / 100); //高位
        byte L = HexUtil.ByteToBcd(len % 100); //低位
        byte[] llvar = new byte[2];
        llvar[0] = H;
        llvar[1] = L;
        return llvar;
    }

    /**
     * 功能:LLVAR转长度(整型)
     *
     * @param up 高位
     * @param low 低位
     * @return 长度
     */
    private int llvarToLen(
            byte up,
            byte low
    ) {
        byte[] bytes = new byte[2];
        bytes[0] = up;
        bytes[1] = low;
        // Renders the two bytes as hex digits and parses them as decimal, so 0x01 0x35 gives
        // "0135", which is 135, the reverse of the lenToLLVAR example.
        return Integer.valueOf(StringUtil.byte2HexStr(bytes));
    }
}
