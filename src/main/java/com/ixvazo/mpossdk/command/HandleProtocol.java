/*
 * Builds and parses two frame layouts for the POS link. packProtocol makes the outgoing command
 * frame: 0x02, a two-byte length, two command bytes, '/', the package id, params, 0x03 and an LRC.
 * unpackageProtocol reads a reply of that shape into a RespResult. unpackProtocol and packResponse
 * handle frames that start 0x55 0xAA and end 0xCC 0x33, with a little-endian length and an XOR
 * check byte. unpackProtocol leaves the payload in hBuffer, which getBuffer returns until the next
 * call.
 */
package com.ixvazo.mpossdk.command;

import com.ixvazo.mpossdk.util.HexUtil;
import com.ixvazo.mpossdk.util.LrcUtil;
import com.ixvazo.mpossdk.util.StringUtil;

public class HandleProtocol {
    private static final boolean D = false;
    public static final String TAG = "handleprotocol";


    /**
     * 通信协议
     *
     * @return byte[]
     */
    public byte[] packProtocol(byte packageId, byte[] cmd, byte[] params) {

        int params_length;
        if (params != null && params.length > 0) {
            params_length = params.length;
        } else {
            params_length = 0;
        }

        // 使用params数组的长度计算frame的长度
        byte[] frame = new byte[params_length + 9];
        int p = 0;
        frame[p++] = 0x02;

        //帧长
        frame[p++] = (byte) ((params_length + 4) / 100);
        int len = (params_length + 4) % 100;
        frame[p++] = HexUtil.ByteToBcd(len);

        //命令码
        frame[p++] = cmd[0];
        frame[p++] = cmd[1];

        //序列号
        frame[p++] = '/';
        frame[p++] = packageId;

        //数据域
        if (params_length > 0) {
            System.arraycopy(params, 0, frame, p, params_length);
            p += params_length;
        }

        frame[p++] = 0x03;

        // The LRC covers index 1 through the ETX and is written into the last byte, where p now
        // points.
        byte[] lrc_data = new byte[frame.length - 2];
        System.arraycopy(frame, 1, lrc_data, 0, frame.length - 2);
        frame[p++] = LrcUtil.lrc_check(lrc_data);

        StringUtil.byte2HexStr(frame);
        return frame;
    }


    /**
     * 把收到的byte数据包包提取出来,并且进行校验
     *
     * @param data 接收到的数据
     * @param id   返回的id
     *             return int 标识解析的结果 0: 好包,可以处理了.  1:没有找到好包, 还需要重发  2:buff太短,还需要继续接收
     **/
    private byte[] hBuffer;

    /**
     * Scans for a 0x55 0xAA header whose length (low byte at offset 4, high at 5) fits in data; a
     * frame needs length + 9 bytes. The scan stops at a frame whose command bytes match id or are
     * both zero. Every other way out of the loop returns, so the code after it only sees such a
     * frame.
     */
    public int unpackProtocol(byte[] data, byte[] id) {
        hBuffer = null;

        StringUtil.byte2HexStr(data);

        int cmdPTL = 0;
        int dateSize = 0;
        int i;

        // An empty buffer or a lone 0x55 header start means more bytes are needed.
        if (data.length == 0) return 2;

        if (data.length == 1 && data[0] == 0x55) return 2;

        for (i = 0; i < data.length; i++) {
            if (i + 1 >= data.length) {
                return 1;
            } else {
                if (0x55 == data[i] && 0xaa == (data[i + 1] & 0xff)) {
                    if (i + 5 >= data.length) {
                        return 1;
                    } else {
                        dateSize = (data[i + 5] << 8 & 0x0000ff00 | (data[i + 4]) & 0x000000ff);
                        if (i + dateSize + 9 > data.length) {
                            return 2;
                        } else {
                            cmdPTL = i;
                            if (((data[cmdPTL + 6] & 0xff) == id[0] && (data[cmdPTL + 7] & 0xff) == id[1])
                                    || ((data[cmdPTL + 6] & 0xff) == 0 && (data[cmdPTL + 7] & 0xff) == 0))
                                break;
                        }
                    }
                }
            }
        }

        // Seeds the check with status, package id, both length bytes and both command bytes.
        byte lrc = (byte) (data[cmdPTL + 2] ^ data[cmdPTL + 3] ^ data[cmdPTL + 4] ^ data[cmdPTL + 5] ^ data[cmdPTL + 6] ^ data[cmdPTL + 7]);
        // 判断是否是待回复的数据包
        if (0x41 == (data[cmdPTL + 2])) {
            if (0xcc != (data[cmdPTL + 10 + dateSize - 3] & 0xff) || 0x33 != data[cmdPTL + 10 + dateSize - 2])
                return 1;
            // With dateSize of 2 or less there is no payload, so 0 can be returned with hBuffer
            // still null.
            if (dateSize > 2) {
                hBuffer = new byte[dateSize - 2];
                for (i = 0; i < dateSize - 2; i++) {
                    hBuffer[i] = data[cmdPTL + 8 + i];
                    lrc ^= data[cmdPTL + 8 + i];
                }
            }
            if (lrc != data[cmdPTL + 7 + dateSize - 1]) {
                hBuffer = null;
                return 1;
            }
            return 0;
        } else if (0x45 == (data[cmdPTL + 2])) {
            if (cmdPTL + 11 >= data.length) return 1;
            if (0xcc != (data[cmdPTL + 10] & 0xff) || 0x33 != data[cmdPTL + 11]) return 1;
            lrc = (byte) (lrc ^ data[cmdPTL + 8]);
            if (lrc != data[cmdPTL + 9]) {
                hBuffer = null;
                return 1;
            }
            hBuffer = new byte[]{data[cmdPTL + 6], data[cmdPTL + 7], data[cmdPTL + 8]};
            return 1;
        } else {
            return 1;
        }
    }


    /**
     * 把收到的byte数据包解析为RespResult
     *
     * @param data 接收到的数据
     * @param id   返回的id
     */
    public RespResult unpackageProtocol(byte[] data, byte[] id) {
        // Reads workType, a big-endian length, the command, two skipped bytes ('/' and id in
        // packProtocol's layout), a two-byte response code, params, LRC and ETX. The fixed part is
        // 11 bytes, so a 15-byte reply yields 4 param bytes; shorter or null data gives an empty
        // RespResult.
        RespResult resp = new RespResult();
        if (data == null || data.length < 11) {
            return resp;
        }
        int index = 0;
        byte workType = data[index++];
        int totalLength = ((data[index++] << 8) & 0xFF00) | (data[index++] & 0xFF);

        //命令码
        byte[] idBytes = new byte[2];
        System.arraycopy(data, index, idBytes, 0, 2);

        index += 2;

        index++;
        index++;

        byte[] resoBytes = new byte[2];
        System.arraycopy(data, index, resoBytes, 0, 2);
        index += 2;
        int params_length = data.length - 11;
        if (params_length > 0) {
            byte[] params = new byte[params_length];
            System.arraycopy(data, index, params, 0, params_length);
            index += params_length;
            resp.setParams(params);
        }

        byte lrc = data[index++];
        byte etx = data[index++];
        resp.setRespCode(StringUtil.hexStr2Str(StringUtil.byte2HexStr(resoBytes)));

        return resp;
    }


    /**
     * Builds the 0x55 0xAA frame that unpackProtocol reads. 0x45 gives 12 bytes with length 3 and
     * errorReason at offset 8. 0x41 gives 11 + params bytes with length params + 2, so 4 params
     * give 15 bytes and length bytes 0x06 0x00. Any other status leaves data null, so the write at
     * data[0] throws NullPointerException.
     */
    public byte[] packResponse(byte packageId, byte[] cmd, byte status, byte errorReason, byte[] params) {
        byte[] data = null;
        int params_length;
        if (0x45 == status) {
            // 长度
            data = new byte[12];
            data[4] = 3;
            data[5] = 0;
            data[data.length - 4] = errorReason;
        } else if (0x41 == status) {
            if (params != null && params.length > 0) {
                params_length = params.length;
            } else {
                params_length = 0;
            }
            data = new byte[11 + params_length];
            if (params != null)
                System.arraycopy(params, 0, data, 8, params_length);
            data[4] = (byte) ((params_length + 2) & 0xFF);
            data[5] = (byte) ((params_length + 2) >> 8 & 0xFF);
        }

        data[0] = 0x55;
        data[1] = (byte) 0xAA;
        data[2] = status;
        data[3] = packageId;

        data[6] = cmd[0];
        data[7] = cmd[1];

        // 校验码
        data[data.length - 3] = 0;
        for (int i = 2; i < data.length - 3; i++) {
            data[data.length - 3] = (byte) (data[data.length - 3] ^ data[i]);
        }

        data[data.length - 2] = (byte) 0xCC;
        data[data.length - 1] = (byte) 0x33;

        return data;
    }

    /**
     * Null before any unpackProtocol call and after a failed checksum.
     */
    public byte[] getBuffer() {
        return hBuffer;
    }

}
