/*
 * Adapts the DpPrinter calls to a page-buffer printer: drawing calls are passed to a ZKCpclCmd,
 * and prn_PagePrint writes its rendered bytes over BtSPP in one write. After each print a status
 * request is sent, and statusRequested counts requests whose replies are still unread.
 * prn_PrinterStatus uses that count to drop stale replies and return the newest one; prn_Init
 * resets the count to 0.
 */
package com.sdk;

import android.os.SystemClock;

import com.brilarix.android.bluetooth.print.util.BtSPP;
import com.brilarix.android.bluetooth.print.util.DpPrinter;

public class Z2Printer extends DpPrinter {
    private ZKCpclCmd cpclCmd = new ZKCpclCmd();
    /**
     * Raised by sendStatusRequest and lowered by waitStatusResponse, never below 0.
     */
    private int statusRequested = 0;
    /**
     * CPCL symbology of each barcode type code, CODE39 (0) to INTERLEAVED25_CHECK (18) as in ZKPrinter.
     */
    private static final String[] BARCODE_TYPES = { "39", "39C", "F39", "F39C", "93", "93", "CODABAR",
            "CODABAR16", "128", "128", "128", "128", "128", "UPCA", "UPCE", "EAN8", "EAN13", "I2OF5", "I2OF5C" };

    @Override
    public String InitializePrintDevice() {
        byte[] cmdInit = new byte[] { 0x1d, 0x4a, 0x01 };
        BtSPP.SPPWrite(cmdInit, 3);

        byte[] data = new byte[2];
        // Waits only 500 ms for the two-byte reply and returns an empty string, not null, when
        // none comes.
        boolean ok = BtSPP.SPPReadTimeout(data, 2, 500);
        if (!ok) return "";
        return new String(data);
    }

    @Override
    public boolean prn_Init() {
        statusRequested = 0;
        return true;
    }

    @Override
    public void prn_DeInit() {
    }

    @Override
    public void prn_PageSetup(int width, int height) {
        cpclCmd.clear();
        cpclCmd.setPage(width, height, 1);
    }

    @Override
    public void prn_PageClear() {
        cpclCmd.clear();
    }

    @Override
    public void prn_DrawLine(int linewidth, int x0, int y0, int x1, int y1) {
        cpclCmd.addLine(linewidth, x0, y0, x1, y1);
    }

    @Override
    public void prn_DrawText(int x, int y, String text, String fontName,
            int fontSize, int rotate, int b_bold, int b_underline,
            int b_inverse) {
        cpclCmd.addText(x, y, text, fontName, fontSize, rotate, b_bold, b_underline, b_inverse);
    }

    @Override
    public void prn_DrawBarcode(int x, int y, String barcode, int type,
            int rotate, int narrowRatio, int height) {
        // A type code outside the table is sent as "128".
        String typeStr = type >= 0 && type < BARCODE_TYPES.length ? BARCODE_TYPES[type] : "128";
        cpclCmd.addBarcode(x, y, barcode, typeStr, rotate, narrowRatio, height);
    }

    @Override
    public void prn_DrawBitmap(byte[] imagebuf, int width, int height, int left,
            int top, int rotate) {
        cpclCmd.addRQBarcodebit(imagebuf, width, height, left, top, rotate);
    }

    @Override
    public void prn_DrawQR(int left, int top, String qrcode, int cellSize, String aecLevel,
            int rotate) {
        cpclCmd.addQRBarcodes(left, top, qrcode, cellSize, aecLevel, rotate);
    }

    @Override
    public int prn_PagePrint(int printCopies) {
        // The copy count goes to render; the method returns 0 whether or not the write worked.
        byte[] renderData = cpclCmd.render(printCopies);
        BtSPP.SPPWrite(renderData, renderData.length);
        sendStatusRequest();
        return 0;
    }

    @Override
    public int prn_PrinterStatus() {
        // Two prints with no check between them leave the count at 2, so no request is sent here;
        // the loop reads and drops the first reply, and the final call returns the second.
        if (statusRequested == 0) {
            sendStatusRequest();
        }
        while (statusRequested > 1) {
            waitStatusResponse();
        }
        return waitStatusResponse();
    }

    private void sendStatusRequest() {
        byte[] cmdPrinterStatusRequest = new byte[] { 0x1d, (byte) 0x99 };
        BtSPP.SPPWrite(cmdPrinterStatusRequest, 2);
        statusRequested++;
    }

    private int waitStatusResponse() {
        int status = -1;

        byte[] rspData = new byte[1];
        byte data;
        if (statusRequested > 0) {
            statusRequested--;
        }

        int parserStatus = 0;
        int statusByte = 0;
        // Scans for the frame 0x1d 0x99 <status> 0xff within an 8-second limit, reading one byte
        // per try with a 50 ms timeout; a byte that breaks the pattern restarts the search, so
        // stray data before a frame is skipped.
        long elapsedRT0 = SystemClock.elapsedRealtime();
        while (SystemClock.elapsedRealtime() < (elapsedRT0 + 8000)) {

            boolean ok = BtSPP.SPPReadTimeout(rspData, 1, 50);
            // Until a frame is parsed, an empty read just retries until the deadline, and -1 is
            // returned if none arrives.
            if (!ok) {
                if (status == -1) continue;

                break;
            }

            data = rspData[0];

            switch (parserStatus) {
            case 0:
                if (data == 0x1d) {
                    parserStatus = 1;
                } else {
                    parserStatus = 0;
                }
                break;
            case 1:
                if (data == (byte) 0x99) {
                    parserStatus = 2;
                } else {
                    parserStatus = 0;
                }
                break;
            case 2:
                parserStatus = 3;
                statusByte = data;
                break;
            case 3:
                if (data == (byte) 0xff) {
                    status = 0;
                    // Bit 1 is tested last so it wins: status byte 0x03 gives 1, 0x01 gives 2,
                    // neither bit gives 0.
                    if ((statusByte & 0x01) != 0) {
                        status = 2;
                    }
                    if ((statusByte & 0x02) != 0) {
                        status = 1;
                    }
                    return status;
                } else {
                    parserStatus = 0;
                }
                break;

            default:
                break;
            }
        }

        return status;
    }
}
