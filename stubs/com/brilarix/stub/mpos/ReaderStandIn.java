/*
 * Stand-in for the mPOS card reader (a Bluetooth device whose SDK no registry serves): the device
 * end of the serial link. serve(fromApp, toApp) is given the two streams of the phone's RFCOMM
 * socket; it reads the SDK's command frames (0x02, length in hundreds and BCD, command, '/',
 * sequence, parameters, 0x03, XOR) and answers each in the same frame with a two-character
 * response code before the parameters. It keeps what a reader keeps: its terminal id (KSN),
 * merchant id (CSN), master key, the stored records (e.g. "pars", provisioned to point the
 * terminal at a card host), the working keys loaded after sign-in, and the card that is swiped
 * and the PIN the cardholder types. It computes the PIN block and the MAC itself.
 */
package com.brilarix.stub.mpos;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ReaderStandIn {

	private static final Charset GBK = Charset.forName("GBK");

	private final String terminalId;
	private final String merchantId;
	private final byte[] masterKey;
	private final Map<String, byte[]> records = new HashMap<String, byte[]>();
	private final Map<Integer, byte[]> workKeys = new HashMap<Integer, byte[]>();
	private String track2;
	private String pin;
	private volatile Thread link;

	public ReaderStandIn(String terminalId, String merchantId, byte[] masterKey) {
		this.terminalId = terminalId;
		this.merchantId = merchantId;
		this.masterKey = masterKey;
	}

	/** Provisions the terminal parameter record "pars" (version, trace, batch, host, port, logon date, flag) for a card host. */
	public ReaderStandIn parsPointingAt(String host, int port) {
		String pars = String.format("001%06d%06d%-32s%-16s%-8s%s", 1, 1, host, port, "19700101", "0");
		records.put("pars", CardCrypto.hexText(pars.getBytes(GBK)).getBytes(GBK));
		return this;
	}

	/** The magnetic stripe card swiped at the next card read, e.g. "6222021234567890123=30121010000". */
	public ReaderStandIn swipe(String track2) {
		this.track2 = track2;
		return this;
	}

	/** What the cardholder types on the reader's keypad. */
	public ReaderStandIn pinTyped(String pin) {
		this.pin = pin;
		return this;
	}

	/** Starts answering on the link; returns at once. */
	public void serve(final InputStream fromApp, final OutputStream toApp) {
		link = new Thread("mpos-reader-stand-in") {
			@Override
			public void run() {
				ByteArrayOutputStream pending = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				try {
					while (link == this) {
						int n = fromApp.available();
						if (n <= 0) {
							Thread.sleep(10);
							continue;
						}
						pending.write(buf, 0, fromApp.read(buf, 0, Math.min(n, buf.length)));
						byte[] b = pending.toByteArray();
						int p = 0;
						while (b.length - p >= 3 && b.length - p >= length(b, p) + 5) {
							int total = length(b, p) + 5;
							byte[] reply = answer(Arrays.copyOfRange(b, p, p + total));
							toApp.write(reply);
							toApp.flush();
							p += total;
						}
						pending.reset();
						pending.write(b, p, b.length - p);
					}
				} catch (IOException e) {
					// the phone closed the link
				} catch (InterruptedException e) {
					// switched off
				}
			}
		};
		link.start();
	}

	/** Switches the reader off: the phone loses the link. */
	public void switchOff() {
		link = null;
	}

	private static int length(byte[] b, int p) {
		return (b[p + 1] & 0xFF) * 100 + ((b[p + 2] >> 4) & 0x0F) * 10 + (b[p + 2] & 0x0F);
	}

	private synchronized byte[] answer(byte[] frame) {
		String cmd = CardCrypto.hexText(Arrays.copyOfRange(frame, 3, 5));
		byte[] in = Arrays.copyOfRange(frame, 7, frame.length - 2);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String code = "00";
		try {
			if ("F101".equals(cmd)) {
				deviceInfo(out);
			} else if ("C101".equals(cmd)) {
				records.remove(new String(lv(in, 0), GBK));
			} else if ("C103".equals(cmd)) {
				byte[] name = lv(in, 0);
				records.put(new String(name, GBK), lv(in, 2 + name.length));
				out.write(0);
			} else if ("C105".equals(cmd)) {
				byte[] record = records.get(new String(lv(in, 0), GBK));
				writeLv(out, record == null ? new byte[0] : record);
			} else if ("D101".equals(cmd)) {
				if (track2 == null) {
					code = "08";
				} else {
					out.write(0x01);
				}
			} else if ("D104".equals(cmd) || "D105".equals(cmd)) {
				card(out, "D105".equals(cmd));
			} else if ("1A01".equals(cmd)) {
				code = pinBlock(in, out);
			} else if ("1A04".equals(cmd)) {
				byte[] macKey = workKeys.get(3);
				if (macKey == null) {
					code = "0C";
				} else {
					out.write(new byte[3]);
					out.write(CardCrypto.mac(macKey, lv(in, 4)));
					out.write(ksn());
				}
			} else if ("1A05".equals(cmd)) {
				byte[] key = CardCrypto.des3(masterKey, lv(in, 3), false);
				workKeys.put((int) in[0], key);
				out.write("00".getBytes(GBK));
				out.write(Arrays.copyOf(CardCrypto.des3(key, new byte[8], true), 8));
			} else if (!"1D08".equals(cmd) && !"D102".equals(cmd)) {
				code = "01";
			}
		} catch (IOException e) {
			code = "01";
		}
		byte[] params = out.toByteArray();
		int len = params.length + 6;
		ByteArrayOutputStream r = new ByteArrayOutputStream();
		r.write(0x02);
		r.write(len / 100);
		r.write(((len % 100) / 10) << 4 | (len % 10));
		r.write(frame, 3, 4);
		r.write(code.getBytes(GBK), 0, 2);
		r.write(params, 0, params.length);
		r.write(0x03);
		byte[] b = r.toByteArray();
		byte lrc = 0;
		for (int i = 1; i < b.length; i++) {
			lrc ^= b[i];
		}
		r.write(lrc);
		return r.toByteArray();
	}

	private void deviceInfo(ByteArrayOutputStream out) throws IOException {
		out.write(Arrays.copyOf("MP".concat(terminalId).getBytes(GBK), 12));
		out.write(0);
		out.write(Arrays.copyOf("1.0.0".getBytes(GBK), 16));
		out.write(new byte[11]);
		out.write(Arrays.copyOf("1.0.0".getBytes(GBK), 16));
		writeLv(out, merchantId.getBytes(GBK));
		writeLv(out, terminalId.getBytes(GBK));
		out.write(new byte[] { 0x00, 0x01, 0x00, 0x01 });
		writeLv(out, ("000000" + terminalId).getBytes(GBK));
		writeLv(out, new byte[] { 0x01, 0x00 });
	}

	/** The swiped card: PAN, its hash and the tracks; the encrypted read adds expiry, chip flag and KSN. */
	private void card(ByteArrayOutputStream out, boolean withExpiry) throws IOException {
		String pan = track2.substring(0, track2.indexOf('='));
		String expiry = track2.substring(pan.length() + 1, pan.length() + 5);
		out.write(0);
		out.write(CardCrypto.hex((pan + "FFFFFFFFFFFFFFFFFFFF").substring(0, 20)));
		try {
			out.write(MessageDigest.getInstance("SHA-1").digest(pan.getBytes(GBK)));
		} catch (Exception e) {
			throw new IOException(e);
		}
		out.write(0);
		writeLv(out, new byte[0]);
		writeLv(out, track2.getBytes(GBK));
		writeLv(out, new byte[0]);
		if (withExpiry) {
			out.write(expiry.getBytes(GBK));
			// the service code's first digit: 2 or 6 would mark a chip card
			out.write(track2.charAt(pan.length() + 5));
			out.write(new byte[2]);
			out.write(ksn());
			writeLv(out, new byte[0]);
		}
	}

	/** 1A01: the typed PIN as a format 0 block for the PAN sent (ASCII, 0xFF padded), under the PIN key. */
	private String pinBlock(byte[] in, ByteArrayOutputStream out) throws IOException {
		byte[] pinKey = workKeys.get(2);
		if (pinKey == null || pin == null) {
			return pinKey == null ? "0C" : "0A";
		}
		int end = 3;
		while (end < 23 && in[end] != (byte) 0xFF) {
			end++;
		}
		String pan = new String(in, 3, end - 3, GBK);
		out.write(in[0]);
		out.write(pin.length());
		out.write(CardCrypto.des3(pinKey, CardCrypto.pinBlock(pin, pan), true));
		out.write(ksn());
		return "00";
	}

	private byte[] ksn() {
		return Arrays.copyOf(terminalId.getBytes(GBK), 10);
	}

	/** A length-prefixed value at off: the length as hundreds then BCD of the rest. */
	private static byte[] lv(byte[] in, int off) {
		int len = length(in, off - 1);
		return Arrays.copyOfRange(in, off + 2, off + 2 + len);
	}

	private static void writeLv(ByteArrayOutputStream out, byte[] value) throws IOException {
		int len = value.length;
		out.write(len / 100);
		out.write(((len % 100) / 10) << 4 | (len % 10));
		out.write(value);
	}
}
