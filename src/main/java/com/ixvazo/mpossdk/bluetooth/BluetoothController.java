/*
 * Keeps one shared link and one search session behind a single instance. connect stops any old
 * link, opens a socket on a worker thread and starts a Reader on it; write clears queued replies
 * and sends; the Reader queues frames until its stream ends, then calls lost. Socket, stream and
 * flag change together under the instance lock, and lost acts only for the socket that is still
 * current, which is how stop() keeps the lost listener quiet.
 */
package com.ixvazo.mpossdk.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixvazo.mpossdk.command.CorresponseUtil;
import com.ixvazo.mpossdk.exception.SDKException;
import com.ixvazo.mpossdk.util.HexUtil;
import com.ixvazo.mpossdk.util.LrcUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Set;
import java.util.UUID;

/**
 * The link to the card reader: one RFCOMM (serial port profile) socket at a time.
 *
 * write() sends a frame made by HandleProtocol.packProtocol. A reader thread cuts what comes back
 * into frames of the same form and appends each good one to CorresponseUtil.dataList, where
 * CorresponseUtil.read picks it up:
 * 0x02, two length bytes (hundreds, then BCD of the rest; the length counts the bytes between them
 * and the 0x03), the bytes, 0x03, then LrcUtil.lrc_check of everything from the length through
 * the 0x03. A frame whose end byte or check byte is wrong is dropped.
 */
public class BluetoothController {

	private static final String TAG = "BluetoothController";
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static final BluetoothController instance = new BluetoothController();

	private volatile BluetoothSocket socket;
	private volatile OutputStream out;
	private volatile boolean connected = false;
	/** Set by write(): bytes still pending from before the new command are dropped. */
	private volatile boolean dropPending = false;
	private ConnectLostListener lostListener;

	private Handler handler;
	private Context searchContext;
	private SearchListener searchListener;

	private BluetoothController() {
	}

	public static BluetoothController getInstance() {
		return instance;
	}

	public boolean isConnected() {
		return connected;
	}

	public void setLostListener(ConnectLostListener listener) {
		this.lostListener = listener;
	}

	public Set<BluetoothDevice> getBondedDevices() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		Set<BluetoothDevice> devices = adapter == null ? null : adapter.getBondedDevices();
		// Never returns null: a missing adapter or a null bonded set gives an empty set.
		return devices == null ? Collections.<BluetoothDevice> emptySet() : devices;
	}

	/**
	 * Drops any open link, then connects on a new thread and reports there. That thread has a
	 * Looper, so a listener may make a Toast on it.
	 */
	public void connect(Context context, final String address, final ConnectListener listener) {
		stop();
		new Thread("mpos-connect") {
			@Override
			public void run() {
				Looper.prepare();
				boolean ok = open(address);
				if (listener != null) {
					listener.connectStatus(ok);
				}
			}
		}.start();
	}

	private boolean open(String address) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
			return false;
		}
		// Discovery is cancelled first because an ongoing scan slows RFCOMM connects.
		adapter.cancelDiscovery();
		BluetoothSocket s = null;
		try {
			s = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SPP_UUID);
			s.connect();
			InputStream in = s.getInputStream();
			// Socket, stream and flag are published together, and stale frames are cleared, before
			// the Reader starts, so write() never sees a half-set link.
			synchronized (this) {
				out = s.getOutputStream();
				socket = s;
				synchronized (CorresponseUtil.dataList) {
					CorresponseUtil.dataList.clear();
				}
				connected = true;
			}
			new Reader(s, in).start();
			return true;
		} catch (IOException e) {
			Log.w(TAG, "connect " + address + ": " + e.getMessage());
			close(s);
			return false;
		}
	}

	/**
	 * Closes the link on purpose; the lost listener is not told.
	 */
	public synchronized void stop() {
		// Nulling socket first means this socket's Reader, when its read fails, finds s != socket
		// in lost() and returns without notifying.
		BluetoothSocket s = socket;
		socket = null;
		out = null;
		connected = false;
		close(s);
	}

	/**
	 * Sends one frame. Replies and part frames left from an earlier command are dropped first.
	 */
	public void write(byte[] data) throws SDKException {
		OutputStream o = out;
		if (!connected || o == null) {
			throw new SDKException("99");
		}
		// Clearing here makes CorresponseUtil.read see only replies to this command.
		synchronized (CorresponseUtil.dataList) {
			CorresponseUtil.dataList.clear();
		}
		// Set before sending, so at its next read the Reader discards its partial buffer and
		// starts clean for the reply.
		dropPending = true;
		try {
			o.write(data);
			o.flush();
		} catch (IOException e) {
			// A failed write is treated as a dropped link, so the lost listener runs before the
			// exception is thrown.
			lost(socket);
			throw new SDKException("99");
		}
	}

	private void lost(BluetoothSocket s) {
		synchronized (this) {
			// Ignores a socket that was already stopped or replaced, so each link reports its loss
			// at most once.
			if (s == null || s != socket) {
				return;
			}
			socket = null;
			out = null;
			connected = false;
			close(s);
		}
		ConnectLostListener l = lostListener;
		if (l != null) {
			l.onConnectLost();
		}
	}

	private static void close(BluetoothSocket s) {
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				Log.w(TAG, "close: " + e.getMessage());
			}
		}
	}

	private class Reader extends Thread {
		private final BluetoothSocket s;
		private final InputStream in;
		private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

		Reader(BluetoothSocket s, InputStream in) {
			super("mpos-reader");
			this.s = s;
			this.in = in;
		}

		@Override
		public void run() {
			byte[] buf = new byte[1024];
			try {
				int n;
				// Ends on end of stream (-1) or an IOException; either way lost(s) follows.
				while ((n = in.read(buf)) >= 0) {
					// The reset comes before appending, so the chunk just read is kept.
					if (dropPending) {
						dropPending = false;
						pending.reset();
					}
					pending.write(buf, 0, n);
					takeFrames();
				}
			} catch (IOException e) {
				Log.d(TAG, "read: " + e.getMessage());
			}
			lost(s);
		}

		private void takeFrames() {
			byte[] b = pending.toByteArray();
			int p = 0;
			while (p < b.length) {
				// Bytes before a 0x02 are skipped and are dropped when pending is rewritten below.
				if (b[p] != 0x02) {
					p++;
					continue;
				}
				// Fewer than the start byte and two length bytes: keep them and wait for more.
				if (b.length - p < 3) {
					break;
				}
				if ((b[p + 1] & 0xFF) > 9 || (b[p + 2] & 0x0F) > 9 || ((b[p + 2] >> 4) & 0x0F) > 9) {
					// Not a length in the protocol's form, so not a frame start.
					p++;
					continue;
				}
				// Start, two length bytes, end and check byte add 5. Example: length bytes 0x00
				// 0x25 give 25 data bytes and a total of 30; checked then covers 28 bytes, from
				// the first length byte through the 0x03.
				int total = HexUtil.bcdToInt(b[p + 1]) * 100 + HexUtil.bcdToInt(b[p + 2]) + 5;
				if (b.length - p < total) {
					break;
				}
				byte[] checked = new byte[total - 2];
				System.arraycopy(b, p + 1, checked, 0, checked.length);
				if (b[p + total - 2] != 0x03 || LrcUtil.lrc_check(checked) != b[p + total - 1]) {
					// Bad end or check byte: drop it and look for the next 0x02.
					p++;
					continue;
				}
				byte[] frame = new byte[total];
				System.arraycopy(b, p, frame, 0, total);
				synchronized (CorresponseUtil.dataList) {
					CorresponseUtil.dataList.add(frame);
				}
				p += total;
			}
			pending.reset();
			pending.write(b, p, b.length - p);
		}
	}

	/**
	 * Lists the paired devices, then those the adapter finds, until the given seconds pass or
	 * stopDiscovery is called.
	 */
	public void discovery(Context context, int seconds, SearchListener listener) {
		// Ends any earlier search first, which also sends that search's onStopSearch.
		stopDiscovery();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			listener.onStopSearch();
			return;
		}
		synchronized (this) {
			if (handler == null) {
				// Timeouts run on the main thread, so the stop callback for a timed-out search
				// arrives there.
				handler = new Handler(Looper.getMainLooper());
			}
			searchListener = listener;
			// The application context is kept so that stopDiscovery unregisters from the same
			// context the receiver was registered on.
			searchContext = context.getApplicationContext();
			IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
			searchContext.registerReceiver(searchReceiver, filter);
			// 1000L keeps the product a long; e.g. 12 seconds posts a 12000 ms timeout.
			handler.postDelayed(searchTimeout, seconds * 1000L);
		}
		// Paired devices are reported at once on the caller's thread; a paired device that
		// discovery also finds is reported again.
		for (BluetoothDevice device : getBondedDevices()) {
			listener.onSearchDevice(new MposDevice().setName(device.getName()).setAddress(device.getAddress()));
		}
		adapter.startDiscovery();
	}

	public void stopDiscovery() {
		SearchListener listener;
		synchronized (this) {
			listener = searchListener;
			// With no active search, a second stop, such as the timeout after a manual stop, does
			// nothing.
			if (listener == null) {
				return;
			}
			searchListener = null;
			handler.removeCallbacks(searchTimeout);
			try {
				// A failed unregister, when the receiver is not registered, is logged rather than
				// thrown.
				searchContext.unregisterReceiver(searchReceiver);
			} catch (IllegalArgumentException e) {
				Log.w(TAG, "unregister: " + e.getMessage());
			}
			searchContext = null;
		}
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			adapter.cancelDiscovery();
		}
		listener.onStopSearch();
	}

	private final Runnable searchTimeout = new Runnable() {
		@Override
		public void run() {
			stopDiscovery();
		}
	};

	private final BroadcastReceiver searchReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			SearchListener listener = searchListener;
			if (device != null && listener != null) {
				listener.onSearchDevice(new MposDevice().setName(device.getName()).setAddress(device.getAddress()));
			}
		}
	};
}
