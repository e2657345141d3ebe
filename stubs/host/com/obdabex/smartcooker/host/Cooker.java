/*
 * Stands in for the cooker: the smart electric pressure cooker that the app drives over Bluetooth
 * LE. A plain device on Robolectric's Bluetooth shadows: it advertises the DAB0 service to the
 * adapter's LE scan callbacks, offers its GATT services to the connection that the app opens
 * (ShadowBluetoothGatt), bonds on the first write from an unbonded phone, answers the pairing,
 * support, factory and debug queries and the characteristic reads (clock, 24-hour, timers, model
 * and firmware), takes commands and recipe frames, and reports status frames computed from what it
 * was sent: the program or recipe step, a temperature that rises towards its target, the pressure,
 * the remaining time counting down with the host's clock, the step. Callbacks reach the app on the
 * main looper, one by one, as Android delivers them. Frames: 20 bytes; byte 0 0xBC app to cooker,
 * 0xAA cooker to app; 2 class (0x20 query, 0x22 command, 0x40 report); 3 id; 4 program; 5 work
 * state (high nibble), control priority, lid; 6 temperature in sensor units (1.5 per °C); 7
 * pressure, texture, pressure reached; 8 heating level /16; 9-10 time h/m; 11-12 start time h/m;
 * 13 timer; 16 recipe steps (total high nibble, current low); 17 fault; 19 check byte.
 */
package com.obdabex.smartcooker.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class Cooker {

	public static final String ADDRESS = "C0:0C:DA:B0:00:01";
	public static final String NAME = "Smart Cooker";

	// Settings of the stand-in (not of the app).
	/** The fault code (error_mode 1-8) that the status frames report; 0 for none. */
	public int fault;
	public String model = "SC-60B";
	public String mcuFirmware = "MCU 1.04";
	public String bleFirmware = "BLE 2.10";

	// What the cooker keeps from what it was sent.
	/** Every frame written to the command (DAB1) and recipe (DAC1) characteristics, in order. */
	public final List<byte[]> received = new ArrayList<byte[]>();
	/** The recipe last received, one frame per step. */
	public final List<byte[]> recipe = new ArrayList<byte[]>();
	public byte[] timer1 = { 6, 30 };
	public byte[] timer2 = { 18, 0 };
	/** 0 = 24-hour display, other = 12-hour. */
	public int hourClock = 1;

	private final Handler main = new Handler(Looper.getMainLooper());
	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	private final BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
	private final List<BluetoothGattService> services = new ArrayList<BluetoothGattService>();
	private final BluetoothGattCharacteristic status, history;
	private final List<BluetoothGattCharacteristic> notifying = new ArrayList<BluetoothGattCharacteristic>();
	private BluetoothGatt gatt;
	private BluetoothGattCallback app;
	private boolean bonded;
	private int pairedCount;

	// The cooker's clock: local seconds since 2001-01-01 at the host time clockAt.
	private long clockBase;
	private long clockAt;

	// What runs.
	private int mode; // work_state: 0 idle, 1 waiting to start, 2 working, 3 keeping warm
	private byte[] frame = new byte[20]; // the program or step that runs or waits
	private int step;
	private int total;
	private long stepEnd; // host time when a timed step ends; 0 for a step that ends on its target
	private long startAt; // host time when a delayed start begins
	private final List<byte[]> incoming = new ArrayList<byte[]>();

	// What it measures.
	private double temperature = 25;
	private int heat;
	private long lastUpdate = SystemClock.uptimeMillis();
	private byte[] lastReport;

	// What it counts for the support summary.
	private long firstUse;
	private long lastUse;
	private long workMillis;
	private int timesUsed;

	public Cooker() {
		BluetoothGattService control = service(0xDAB0);
		characteristic(control, 0xDAB1, BluetoothGattCharacteristic.PROPERTY_WRITE);
		status = characteristic(control, 0xDAB2,
				BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
		BluetoothGattService time = service(0xDAA0);
		characteristic(time, 0xDAA1, BluetoothGattCharacteristic.PROPERTY_WRITE);
		for (int id = 0xDAA2; id <= 0xDAA4; id++) {
			characteristic(time, id, BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE);
		}
		BluetoothGattService scripts = service(0xDAC0);
		characteristic(scripts, 0xDAC1, BluetoothGattCharacteristic.PROPERTY_WRITE);
		history = characteristic(scripts, 0xDAC2, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
		BluetoothGattService info = service(0x180A);
		for (int id : new int[] { 0x2A24, 0x2A26, 0x2A28 }) {
			characteristic(info, id, BluetoothGattCharacteristic.PROPERTY_READ);
		}
		setClock(0); // never set: 2001-01-01 00:00
		shadowOf(device).setName(NAME);
		shadowOf(device).setBondState(BluetoothDevice.BOND_NONE);
		shadowOf(device).setGattConnectionInterceptor(this::connected);
		main.postDelayed(this::tick, 1000);
	}

	/** Whether the phone has bonded with the cooker; a bonded cooker answers the pairing query at once. */
	public Cooker bonded(boolean bonded) {
		this.bonded = bonded;
		pairedCount = bonded ? Math.max(1, pairedCount) : pairedCount;
		shadowOf(device).setBondState(bonded ? BluetoothDevice.BOND_BONDED : BluetoothDevice.BOND_NONE);
		return this;
	}

	/** The cooker's own panel: starts a program (1-12) now at a pressure (0 none, 2 low, 3 high) for some minutes. */
	public void press(int program, int pressure, int minutes) {
		byte[] f = new byte[20];
		f[4] = (byte) program;
		f[5] = 0x20;
		f[7] = (byte) (pressure << 6);
		f[9] = (byte) (minutes / 60);
		f[10] = (byte) (minutes % 60);
		start(f);
	}

	/** The cooker's clock, local seconds since 2001-01-01. */
	public long clock() {
		return clockBase + (SystemClock.uptimeMillis() - clockAt) / 1000;
	}

	/** Whether the app holds a live link to the cooker. */
	public boolean linked() {
		return gatt != null && shadowOf(gatt).isConnected() && !shadowOf(gatt).isClosed();
	}

	/** The status frame the cooker reports now. */
	public byte[] report() {
		update();
		byte[] f = new byte[20];
		f[0] = (byte) 0xAA;
		f[2] = 0x40;
		f[3] = 0x01;
		f[4] = mode == 0 && total == 0 ? 0 : frame[4];
		f[5] = (byte) (mode << 4 | (frame[5] & 0x0C) | 1);
		f[6] = (byte) Math.min(255, Math.round(temperature * 1.5));
		f[7] = (byte) (frame[7] & 0xF0 | reached() << 2);
		f[8] = (byte) heat;
		int minutes = mode == 1 ? minutes(frame) : stepEnd == 0 || mode == 0 ? 0
				: (int) ((Math.max(0, stepEnd - SystemClock.uptimeMillis()) + 59999) / 60000);
		f[9] = (byte) (minutes / 60);
		f[10] = (byte) (minutes % 60);
		f[11] = frame[11];
		f[12] = frame[12];
		f[13] = (byte) (frame[13] & 0xC0);
		f[16] = (byte) (total == 0 ? 0 : total << 4 | step);
		f[17] = (byte) fault;
		return check(f);
	}

	// ---- the link ----

	private void connected(BluetoothGatt newGatt) {
		gatt = newGatt;
		notifying.clear();
		lastReport = null;
		for (BluetoothGattService s : services) {
			shadowOf(newGatt).addDiscoverableService(s);
		}
		app = shadowOf(newGatt).getGattCallback();
		shadowOf(newGatt).setGattCallback(new Link(newGatt, app));
		main.post(() -> shadowOf(newGatt).notifyConnection(ADDRESS));
	}

	/** Between the phone's GATT and the app's callback: the cooker sees each operation, the app gets the callback later. */
	private class Link extends BluetoothGattCallback {
		private final BluetoothGatt link;
		private final BluetoothGattCallback app;

		Link(BluetoothGatt link, BluetoothGattCallback app) {
			this.link = link;
			this.app = app;
		}

		private void later(Runnable r) {
			main.post(() -> {
				if (!shadowOf(link).isClosed()) {
					r.run();
				}
			});
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt g, int s, int newState) {
			later(() -> app.onConnectionStateChange(g, s, newState));
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int s) {
			later(() -> app.onServicesDiscovered(g, s));
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int s) {
			boolean on = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			later(() -> {
				notifying.remove(d.getCharacteristic());
				if (on) {
					notifying.add(d.getCharacteristic());
				}
				app.onDescriptorWrite(g, d, s);
			});
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int s) {
			byte[] data = shadowOf(link).getLatestWrittenBytes().clone();
			later(() -> {
				app.onCharacteristicWrite(g, c, s);
				written(id(c), data);
			});
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] v, int s) {
			later(() -> {
				byte[] value = read(id(c));
				c.setValue(value);
				app.onCharacteristicRead(g, c, value, s);
			});
		}
	}

	/** Sends a frame to the app on the first characteristic it listens to, the status one first. */
	private void notifyApp(byte[] f) {
		BluetoothGattCharacteristic c = notifying.contains(status) ? status : notifying.contains(history) ? history : null;
		if (c != null && linked()) {
			c.setValue(f);
			app.onCharacteristicChanged(gatt, c, f);
		}
	}

	private void answer(byte[] f) {
		main.post(() -> notifyApp(f));
	}

	// ---- what the app writes and reads ----

	private void written(int id, byte[] f) {
		switch (id) {
		case 0xDAA1:
			setClock(toInt(f, 0, 4));
			return;
		case 0xDAA2:
			timer1 = f;
			return;
		case 0xDAA3:
			timer2 = f;
			return;
		case 0xDAA4:
			hourClock = f[0];
			return;
		}
		// The command and recipe characteristics need an encrypted link: the first write from an
		// unbonded phone makes Android bond, and the write itself does not arrive.
		if (!bonded) {
			bond();
			return;
		}
		received.add(f);
		if ((f[0] & 0xFF) != 0xBC) {
			return;
		}
		if (f[2] == 0x20) {
			query(f[3] & 0xFF);
		} else if (id == 0xDAC1 || f[16] != 0) {
			recipeFrame(f);
		} else {
			command(f);
		}
	}

	private byte[] read(int id) {
		switch (id) {
		case 0xDAB2:
			return report();
		case 0xDAA2:
			return timer1.clone();
		case 0xDAA3:
			return timer2.clone();
		case 0xDAA4:
			return new byte[] { (byte) hourClock };
		case 0x2A24:
			return model.getBytes();
		case 0x2A26:
			return mcuFirmware.getBytes();
		case 0x2A28:
			return bleFirmware.getBytes();
		default:
			return new byte[0];
		}
	}

	private void bond() {
		bonded(true);
		Intent intent = new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
		intent.putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED);
		intent.putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING);
		Host.app().sendBroadcast(intent);
	}

	private void query(int id) {
		byte[] f = new byte[20];
		f[0] = (byte) 0xAA;
		f[2] = 0x40;
		f[3] = (byte) id;
		switch (id) {
		case 0x0A: // pairing: accepted
			f[0] = (byte) 0xBC;
			break;
		case 0x80: // support summary
			update();
			putInt(f, 4, 4, firstUse);
			putInt(f, 8, 4, lastUse);
			putInt(f, 12, 4, workMillis / 1000);
			putInt(f, 16, 2, timesUsed);
			f[19] = (byte) pairedCount;
			break;
		case 0x92: // factory date
			Calendar made = Calendar.getInstance();
			made.clear();
			made.set(2015, Calendar.MARCH, 2, 9, 0);
			putInt(f, 16, 4, seconds(made));
			break;
		default: // debug records 0xC0-0xCF: the counters and the last state
			if ((id & 0xF0) != 0xC0) {
				return;
			}
			byte[] now = report();
			putInt(f, 4, 2, timesUsed);
			putInt(f, 6, 4, workMillis / 1000);
			System.arraycopy(now, 4, f, 10, 9);
			f[19] = (byte) (id & 0x0F);
		}
		answer(f);
	}

	/** A single command: a program to start now or later (work state 2 or 1), a DIY step, or 13 to cancel. */
	private void command(byte[] f) {
		if ((f[4] & 0xFF) == 13) {
			update();
			mode = 0;
			total = 0;
			frame = new byte[20];
			stepEnd = 0;
		} else {
			start(f);
		}
		respond();
	}

	private void start(byte[] f) {
		update();
		total = 0;
		step = 0;
		begin(f);
	}

	/** One step of a recipe; byte 16 holds the number of steps and this step's index. */
	private void recipeFrame(byte[] f) {
		int count = (f[16] >> 4) & 0x0F;
		if ((f[16] & 0x0F) == 0) {
			incoming.clear();
		}
		incoming.add(f);
		if (incoming.size() == count) {
			update();
			recipe.clear();
			recipe.addAll(incoming);
			total = count;
			step = 0;
			begin(recipe.get(0));
			respond();
		}
	}

	/** The answer to a command: the new work state and the temperature. */
	private void respond() {
		byte[] f = report();
		f[2] = 0x22;
		answer(check(f));
	}

	private void begin(byte[] f) {
		frame = f;
		if ((f[5] >> 4 & 0x0F) == 1) {
			mode = 1;
			int wait = ((f[11] & 0xFF) * 60 + (f[12] & 0xFF) - (int) (clock() / 60 % 1440) + 1440) % 1440;
			startAt = SystemClock.uptimeMillis() + wait * 60000L - clock() % 60 * 1000;
		} else {
			run(f);
		}
	}

	private void run(byte[] f) {
		frame = f;
		int cmd = f[4] & 0xFF;
		mode = cmd == 12 ? 3 : 2;
		int minutes = minutes(f);
		boolean toTarget = cmd == 0x0E && (f[5] >> 2 & 3) != 0;
		if (minutes == 0 && !toTarget) {
			minutes = cmd <= 12 ? 30 : 1;
		}
		stepEnd = toTarget && minutes == 0 ? 0 : SystemClock.uptimeMillis() + minutes * 60000L;
		if (step == 0) {
			timesUsed++;
			lastUse = clock();
			if (firstUse == 0) {
				firstUse = lastUse;
			}
		}
	}

	// ---- time passing ----

	private void tick() {
		main.postDelayed(this::tick, 1000);
		update();
		if (gatt == null || !linked()) {
			if (adapter.isEnabled()) {
				for (BluetoothAdapter.LeScanCallback scan : new ArrayList<BluetoothAdapter.LeScanCallback>(
						shadowOf(adapter).getLeScanCallbacks())) {
					scan.onLeScan(device, -48, advertisement());
				}
			}
			return;
		}
		byte[] now = report();
		if (notifying.contains(status) && !Arrays.equals(now, lastReport)) {
			lastReport = now;
			notifyApp(now);
		}
	}

	/** Runs the cooker's state up to the host's time: starts, step ends, temperature and heating. */
	private void update() {
		long now = SystemClock.uptimeMillis();
		double seconds = (now - lastUpdate) / 1000.0;
		lastUpdate = now;
		if (mode == 1 && now >= startAt) {
			run(frame);
		}
		if (mode >= 2) {
			workMillis += seconds * 1000;
			boolean done = stepEnd == 0 ? temperature >= target() - 1 : now >= stepEnd;
			if (done && total > 0 && step < total - 1) {
				step++;
				run(recipe.get(step));
			} else if (done) {
				mode = 0;
				stepEnd = 0;
			}
		}
		int target = target();
		if (temperature < target) {
			heat = 16;
			temperature = Math.min(target, temperature + 0.5 * seconds);
		} else if (temperature > target) {
			heat = 0;
			temperature = Math.max(target, temperature - 0.05 * seconds);
		} else {
			heat = mode >= 2 ? 4 : 0;
		}
	}

	/** The temperature the running program or step heads for, in °C. */
	private int target() {
		int cmd = frame[4] & 0xFF;
		if (mode < 2 || cmd == 0x0F) {
			return 25;
		}
		int pressure = (frame[7] >> 6) & 3;
		if (pressure == 2) {
			return 110;
		}
		if (pressure == 3 || cmd == 0x10 || (cmd == 0x0E && (frame[5] >> 2 & 3) == 1)) {
			return 118;
		}
		if (cmd >= 0x0E && frame[6] != 0) {
			return (int) Math.round((frame[6] & 0xFF) / 1.5);
		}
		switch (cmd) {
		case 4: // yogurt
			return 40;
		case 5: // slow cook
			return 90;
		case 10: // sauté
			return 160;
		case 12: // keep warm
			return 70;
		default:
			return 100;
		}
	}

	/** 1 low or 2 high once the set pressure is reached, else 0. */
	private int reached() {
		int pressure = (frame[7] >> 6) & 3;
		return mode >= 2 && target() >= 105 && temperature >= 105 ? (pressure == 2 ? 1 : 2) : 0;
	}

	// ---- frames and values ----

	private static byte[] advertisement() {
		byte[] name = NAME.getBytes();
		byte[] record = new byte[31];
		byte[] head = { 2, 0x01, 0x06, 3, 0x03, (byte) 0xB0, (byte) 0xDA, (byte) (name.length + 1), 0x09 };
		System.arraycopy(head, 0, record, 0, head.length);
		System.arraycopy(name, 0, record, head.length, name.length);
		return record;
	}

	private static int minutes(byte[] f) {
		return (f[9] & 0xFF) * 60 + (f[10] & 0xFF);
	}

	private static byte[] check(byte[] f) {
		int sum = 0;
		for (int i = 0; i < 19; i++) {
			sum += f[i];
		}
		f[19] = (byte) -sum;
		return f;
	}

	private void setClock(long seconds) {
		clockBase = seconds;
		clockAt = SystemClock.uptimeMillis();
	}

	/** Local seconds since 2001-01-01 00:00, as the cooker's clock counts. */
	private static long seconds(Calendar c) {
		Calendar start = Calendar.getInstance();
		start.clear();
		start.set(2001, Calendar.JANUARY, 1);
		return (c.getTimeInMillis() + c.get(Calendar.DST_OFFSET) - start.getTimeInMillis()) / 1000;
	}

	private static void putInt(byte[] f, int at, int length, long value) {
		for (int i = 0; i < length; i++) {
			f[at + i] = (byte) (value >> (8 * i));
		}
	}

	private static long toInt(byte[] f, int at, int length) {
		long v = 0;
		for (int i = length - 1; i >= 0; i--) {
			v = v << 8 | (f[at + i] & 0xFF);
		}
		return v;
	}

	private static UUID uuid(int id) {
		return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", id));
	}

	private static int id(BluetoothGattCharacteristic c) {
		return (int) (c.getUuid().getMostSignificantBits() >>> 32);
	}

	private BluetoothGattService service(int id) {
		BluetoothGattService s = new BluetoothGattService(uuid(id), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		services.add(s);
		return s;
	}

	private BluetoothGattCharacteristic characteristic(BluetoothGattService s, int id, int properties) {
		BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid(id), properties,
				BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
		if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
			c.addDescriptor(new BluetoothGattDescriptor(uuid(0x2902),
					BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		}
		c.setValue(new byte[20]);
		s.addCharacteristic(c);
		return c;
	}
}
