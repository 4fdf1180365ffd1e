/*
 * Stand-in for the card host (POSP): the acquirer's ISO 8583 server that the mPOS sale talks to,
 * which no registry serves. It listens on 127.0.0.1 (a free port), takes one message per
 * connection framed by a 2-byte length (5-byte TPDU and 6-byte header first, then the message
 * type, bitmap and fields in the UnionPay POS layout) and answers from the message and its state:
 * the terminals it knows (terminal id, merchant id, master key), the card accounts (PAN, PIN,
 * balance) and the sales it has booked.
 *
 * 0800 sign-in: new PIN and MAC working keys, sent under the terminal's master key in field 62
 *      (PIN key 16, check 4, MAC key 8, 8 zero bytes, check 4).
 * 0200 sale: MAC checked with the terminal's MAC key ("A0"), card by PAN ("14"), PIN from the
 *      format 0 block under the PIN key ("55"), amount against the balance ("51"); an approved
 *      sale is debited and gets a reference number (37) and an approval code (38).
 * 0400 reversal: the sale of that terminal and trace number is credited back ("25" when unknown).
 * Answers to 0200/0400 carry the MAC in field 64. dropLineOnNextSale() makes the line go down
 * after the host has booked the next sale, before its answer leaves.
 */
package com.brilarix.stub.posp;

import com.brilarix.stub.mpos.CardCrypto;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PospServer {

	/** One sale as the host booked it. */
	public static final class Sale {
		public final String terminal, trace, pan, responseCode, rrn, authCode;
		public final long amount;
		public boolean reversed;

		Sale(String terminal, String trace, String pan, long amount, String responseCode, String rrn, String authCode) {
			this.terminal = terminal;
			this.trace = trace;
			this.pan = pan;
			this.amount = amount;
			this.responseCode = responseCode;
			this.rrn = rrn;
			this.authCode = authCode;
		}
	}

	private static final class Terminal {
		String merchant;
		byte[] masterKey, pinKey, macKey;
	}

	private static final class Account {
		String pin;
		long balance;
	}

	/** bit, kind (n: BCD padded left, z: BCD padded right, h: bytes kept as hex, a: bytes), length digits (0 fixed, 2, 3), size */
	private static final String SPEC = "2 z2 19,3 n0 6,4 n0 12,11 n0 6,12 n0 6,13 n0 4,14 n0 4,15 n0 4,22 z0 3,23 z0 3,"
			+ "25 n0 2,26 n0 2,32 z2 11,35 z2 37,36 z3 104,37 a0 12,38 a0 6,39 a0 2,41 a0 8,42 a0 15,44 a2 25,49 a0 3,"
			+ "52 a0 8,53 n0 16,54 a3 250,55 h3 255,56 a3 999,60 z3 13,61 z3 29,62 a3 999,63 a3 63,64 a0 8";
	private static final Map<Integer, String[]> FIELDS = new HashMap<Integer, String[]>();
	static {
		for (String f : SPEC.split(",")) {
			String[] p = f.split(" ");
			FIELDS.put(Integer.valueOf(p[0]), new String[] { p[1].substring(0, 1), p[1].substring(1), p[2] });
		}
	}
	private static final String ACQUIRER = "48020000";

	private final ServerSocket server;
	private final Map<String, Terminal> terminals = new HashMap<String, Terminal>();
	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final List<Sale> sales = new ArrayList<Sale>();
	private final List<String> messages = new ArrayList<String>();
	private final SecureRandom random = new SecureRandom();
	private volatile boolean dropLine;
	private int rrnSeq;

	private PospServer() throws IOException {
		server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
	}

	public static PospServer start() throws IOException {
		final PospServer posp = new PospServer();
		Thread t = new Thread("posp-stand-in") {
			@Override
			public void run() {
				posp.serve();
			}
		};
		t.setDaemon(true);
		t.start();
		return posp;
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void stop() {
		try {
			server.close();
		} catch (IOException e) {
			// closing anyway
		}
	}

	public synchronized void addTerminal(String terminalId, String merchantId, byte[] masterKey) {
		Terminal t = new Terminal();
		t.merchant = merchantId;
		t.masterKey = masterKey;
		terminals.put(terminalId, t);
	}

	public synchronized void openAccount(String pan, String pin, long balanceCents) {
		Account a = new Account();
		a.pin = pin;
		a.balance = balanceCents;
		accounts.put(pan, a);
	}

	public synchronized long balance(String pan) {
		return accounts.get(pan).balance;
	}

	/** The message types received, in order (e.g. 0800, 0200, 0400). */
	public synchronized List<String> messages() {
		return new ArrayList<String>(messages);
	}

	public synchronized List<Sale> sales() {
		return new ArrayList<Sale>(sales);
	}

	public void dropLineOnNextSale() {
		dropLine = true;
	}

	private void serve() {
		while (!server.isClosed()) {
			try {
				final Socket s = server.accept();
				new Thread("posp-connection") {
					@Override
					public void run() {
						talk(s);
					}
				}.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void talk(Socket s) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			byte[] request = new byte[in.readUnsignedShort()];
			in.readFully(request);
			byte[] reply = answer(request);
			if (reply != null) {
				DataOutputStream out = new DataOutputStream(s.getOutputStream());
				out.writeShort(reply.length);
				out.write(reply);
				out.flush();
			}
		} catch (IOException e) {
			// the terminal went away
		} finally {
			try {
				s.close();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private synchronized byte[] answer(byte[] raw) {
		String type = CardCrypto.hexText(Arrays.copyOfRange(raw, 11, 13));
		Map<Integer, byte[]> in = parse(raw);
		messages.add(type);
		Terminal t = terminals.get(text(in, 41));
		Map<Integer, byte[]> out = new TreeMap<Integer, byte[]>();
		for (int bit : new int[] { 2, 3, 4, 11, 25, 41, 42, 49, 60 }) {
			if (in.containsKey(bit)) {
				out.put(bit, in.get(bit));
			}
		}
		Date now = new Date();
		put(out, 12, new SimpleDateFormat("HHmmss").format(now));
		put(out, 13, new SimpleDateFormat("MMdd").format(now));
		put(out, 32, ACQUIRER);
		boolean known = t != null && t.merchant.equals(text(in, 42));
		if ("0800".equals(type)) {
			put(out, 37, String.format("%012d", ++rrnSeq));
			if (!known) {
				put(out, 39, "97");
			} else {
				t.pinKey = randomBytes(16);
				t.macKey = randomBytes(8);
				ByteArrayOutputStream keys = new ByteArrayOutputStream();
				keys.write(CardCrypto.des3(t.masterKey, t.pinKey, true), 0, 16);
				keys.write(CardCrypto.checkValue(t.pinKey), 0, 4);
				keys.write(CardCrypto.des3(t.masterKey, t.macKey, true), 0, 8);
				keys.write(new byte[8], 0, 8);
				keys.write(CardCrypto.checkValue(t.macKey), 0, 4);
				put(out, 39, "00");
				out.put(62, keys.toByteArray());
			}
			return pack("0810", out, null);
		}
		put(out, 15, new SimpleDateFormat("MMdd").format(now));
		String code;
		if (!known) {
			code = "97";
		} else if (t.macKey == null || !in.containsKey(64)
				|| !Arrays.equals(in.get(64), CardCrypto.mac(t.macKey, Arrays.copyOfRange(raw, 11, raw.length - 8)))) {
			code = "A0";
		} else if ("0400".equals(type)) {
			code = "25";
			for (Sale s : sales) {
				if (s.terminal.equals(text(in, 41)) && s.trace.equals(text(in, 11)) && !s.reversed) {
					s.reversed = true;
					if ("00".equals(s.responseCode)) {
						accounts.get(s.pan).balance += s.amount;
					}
					put(out, 37, s.rrn);
					code = "00";
				}
			}
		} else {
			code = sale(t, in, out);
		}
		put(out, 39, code);
		if (dropLine && "0200".equals(type)) {
			dropLine = false;
			return null;
		}
		return pack("0200".equals(type) ? "0210" : "0410", out, known ? t.macKey : null);
	}

	/** Books a sale; returns its response code. */
	private String sale(Terminal t, Map<Integer, byte[]> in, Map<Integer, byte[]> out) {
		String pan = in.containsKey(2) ? text(in, 2) : text(in, 35).split("D")[0];
		long amount = Long.parseLong(text(in, 4));
		Account a = accounts.get(pan);
		String code;
		if (a == null) {
			code = "14";
		} else if (!in.containsKey(52) || !a.pin.equals(CardCrypto.pinOf(CardCrypto.des3(t.pinKey, in.get(52), false), pan))) {
			code = "55";
		} else if (amount > a.balance) {
			code = "51";
		} else {
			a.balance -= amount;
			code = "00";
		}
		String rrn = String.format("%012d", ++rrnSeq);
		String auth = "00".equals(code) ? String.format("%06d", random.nextInt(1000000)) : "";
		sales.add(new Sale(text(in, 41), text(in, 11), pan, amount, code, rrn, auth));
		put(out, 37, rrn);
		if (auth.length() > 0) {
			put(out, 38, auth);
		}
		put(out, 44, String.format("%-11s%-11s", "01020000", ACQUIRER));
		return code;
	}

	private byte[] randomBytes(int n) {
		byte[] b = new byte[n];
		random.nextBytes(b);
		return b;
	}

	private static void put(Map<Integer, byte[]> fields, int bit, String value) {
		fields.put(bit, value.getBytes(StandardCharsets.ISO_8859_1));
	}

	private static String text(Map<Integer, byte[]> fields, int bit) {
		byte[] v = fields.get(bit);
		return v == null ? "" : new String(v, StandardCharsets.ISO_8859_1);
	}

	private static int bcd(byte b) {
		return ((b >> 4) & 0x0F) * 10 + (b & 0x0F);
	}

	private static Map<Integer, byte[]> parse(byte[] raw) {
		Map<Integer, byte[]> fields = new TreeMap<Integer, byte[]>();
		byte[] bitmap = Arrays.copyOfRange(raw, 13, 21);
		int p = 21;
		for (int bit = 2; bit <= 64; bit++) {
			if ((bitmap[(bit - 1) / 8] & (0x80 >> ((bit - 1) % 8))) == 0) {
				continue;
			}
			String[] f = FIELDS.get(bit);
			String kind = f[0];
			int len;
			if ("0".equals(f[1])) {
				len = Integer.parseInt(f[2]);
			} else if ("2".equals(f[1])) {
				len = bcd(raw[p++]);
			} else {
				len = bcd(raw[p]) * 100 + bcd(raw[p + 1]);
				p += 2;
			}
			int size = "n".equals(kind) || "z".equals(kind) ? (len + 1) / 2 : len;
			byte[] data = Arrays.copyOfRange(raw, p, p + size);
			p += size;
			if ("h".equals(kind)) {
				data = CardCrypto.hexText(data).getBytes(StandardCharsets.ISO_8859_1);
			} else if (!"a".equals(kind)) {
				String digits = CardCrypto.hexText(data);
				if (len % 2 != 0) {
					digits = "n".equals(kind) ? digits.substring(1) : digits.substring(0, len);
				}
				data = digits.getBytes(StandardCharsets.ISO_8859_1);
			}
			fields.put(bit, data);
		}
		return fields;
	}

	/** Header, type, bitmap and fields; with a MAC key, field 64 is the MAC of type through the field before it. */
	private static byte[] pack(String type, Map<Integer, byte[]> fields, byte[] macKey) {
		if (macKey != null) {
			fields.put(64, new byte[8]);
		}
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] head = CardCrypto.hex("6000000140" + "603100310040" + type);
		b.write(head, 0, head.length);
		byte[] bitmap = new byte[8];
		for (int bit : fields.keySet()) {
			bitmap[(bit - 1) / 8] |= 0x80 >> ((bit - 1) % 8);
		}
		b.write(bitmap, 0, 8);
		for (Map.Entry<Integer, byte[]> e : fields.entrySet()) {
			String[] f = FIELDS.get(e.getKey());
			byte[] v = e.getValue();
			if (e.getKey() == 64) {
				byte[] sofar = b.toByteArray();
				v = CardCrypto.mac(macKey, Arrays.copyOfRange(sofar, 11, sofar.length));
			}
			String kind = f[0];
			int len = "h".equals(kind) ? v.length / 2 : v.length;
			if ("2".equals(f[1])) {
				b.write(CardCrypto.hex(String.format("%02d", len))[0]);
			} else if ("3".equals(f[1])) {
				b.write(len / 100);
				b.write(CardCrypto.hex(String.format("%02d", len % 100))[0]);
			}
			if ("a".equals(kind)) {
				byte[] data = "0".equals(f[1]) ? Arrays.copyOf(v, Integer.parseInt(f[2])) : v;
				for (int i = v.length; i < data.length; i++) {
					data[i] = ' ';
				}
				b.write(data, 0, data.length);
			} else {
				String digits = new String(v, StandardCharsets.ISO_8859_1);
				if (digits.length() % 2 != 0) {
					digits = "n".equals(kind) ? "0" + digits : digits + "0";
				}
				byte[] data = CardCrypto.hex(digits);
				b.write(data, 0, data.length);
			}
		}
		return b.toByteArray();
	}
}
