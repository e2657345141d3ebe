/*
 * Drives a Bluetooth LE link to a cooker: it opens the adapter, scans for advertisements whose
 * record holds the DAB0 marker, connects over GATT and turns GATT callbacks into
 * OnBluetoothEventListener events. Control runs as a chain in which each step starts the next:
 * connection starts service discovery, a descriptor write on the MCU characteristic starts the
 * support-summary query, and each notification or read stores its data in CookerInfo, SettingsData
 * or preferences before asking BLEDeviceInteractor for the next request. The GATT handle is shared
 * with the interactor, and reconnect choices read static fields on RCApplication. A broadcast
 * receiver reports pairing results.
 */
package com.obdabex.smartcooker.workstation.client.bt.parser;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.obdabex.smartcooker.activity.RCApplication;
import com.obdabex.smartcooker.data.cmd.CmdDictionaryConst;
import com.obdabex.smartcooker.data.cmd.CmdParser;
import com.obdabex.smartcooker.data.cmd.CookerInfo;
import com.obdabex.smartcooker.data.cmd.SettingsData;
import com.obdabex.smartcooker.database.PreferencesUtils;

import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.ArrayUtils;

public class BluetoothLEParser implements IBluetoothParser {
	private final static String TAG = BluetoothLEParser.class.getSimpleName();

	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Null until connect() creates a connection and again after close(); the methods below test it
	 * before use, except the connection callback, which waits for it.
	 */
	private BluetoothGatt mBluetoothGatt;

	private Context mContext;
	private OnBluetoothEventListener mListener;
	private BLEDeviceInteractor mBLEinteractor;
	private CookerInfo mCookerInfo;

	/**
	 * 获取的两个CHAR里面增加两个标志，用来获取DescriptorWrite完成
	 */
	private boolean isSetHistoryChar;
	/**
	 * Both start false, and setting up a characteristic other than the history or MCU one leaves
	 * them unchanged, so they describe the last of those two that was set up.
	 */
	private boolean isSetMCUChar;

	/**
	 * Registers the bond-state receiver at once on the given context, so pairing events reach the
	 * listener even before open() is called.
	 */
	public BluetoothLEParser(Context context, OnBluetoothEventListener eventListener) {
		this.mContext = context;
		this.mListener = eventListener;
		mBLEinteractor = new BLEDeviceInteractor();
		mCookerInfo = CookerInfo.getInstance();

		IntentFilter filter = new IntentFilter();
		// Raw values of the BluetoothDevice and BluetoothAdapter action constants; the receiver
		// acts only on the bond-state action and lets the other three pass without effect.
		filter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
		filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
		filter.addAction("android.bluetooth.device.action.ACL_DISCONNECT_REQUESTED");
		filter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
		mContext.registerReceiver(mBluetoothEventReceiver, filter);
	}

	/**
	 * Passed to connectGatt in connect(); Android calls these methods off the main thread, so
	 * listener calls made from here also arrive off it.
	 */
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				Log.v(TAG, "Connected to GATT server.");
				// The callback can run before connect() has stored the handle returned by
				// connectGatt, so it polls every 100 ms until the field is set; an interrupt is
				// only printed and the wait goes on.
				while (mBluetoothGatt == null) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				mBluetoothGatt.discoverServices();

				mBLEinteractor.setBluetoothGatt(mBluetoothGatt);

				if(RCApplication.isFristPair)
				{
					mListener.onReCloseConnect();
				}
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				Log.v(TAG, "Disconnected from GATT server.====>  "+RCApplication.isReconnected);
				if(RCApplication.isFristPair)
				{
					mListener.onReConnect();
				}
				else
				{
					// close() sets mBluetoothGatt to null first, so the connect() call skips its
					// reuse branch and opens a new connectGatt to the stored address; without a
					// stored address or the reconnect flag the link is just closed.
					if(RCApplication.isReconnected && !TextUtils.isEmpty(RCApplication.mBluetoothDeviceAddress))
					{
						close();
						connect(RCApplication.mBluetoothDeviceAddress);
					}else{
						close();
					}

					Log.v(TAG, "Disconnected from GATT server.====>   end");
				}
			}
		}

		@Override
		// New services discovered
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			Log.v(TAG, "onServicesDiscovered success: " + status);
			if (status == BluetoothGatt.GATT_SUCCESS) {
				mListener.onDiscoverService(getSupportedGattServices());
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			// No status check: whichever flag setCharacteristicNotification left true decides the
			// follow-up, the history case reporting readiness and the MCU case starting the
			// support-summary query.
			Log.v(TAG, "onDescriptorWrite,isSetHistoryChar: " + isSetHistoryChar+"  "+isSetMCUChar);
			if(isSetHistoryChar){
				mListener.onNotifySetOK();
			}else if(isSetMCUChar){
				mBLEinteractor.querySupportSummary();
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			// Characters 4 to 7 of a UUID string built on the Bluetooth base UUID are its 16-bit
			// short form, for example "2902" from "00002902-0000-1000-8000-00805f9b34fb", and
			// Utils turns them into the code matched below.
			int code = Utils.bytesToInt(Utils.hexStringToDscBytes(characteristic.getUuid().toString()
					.substring(4, 8)));

			Log.v(TAG, "onCharacteristicRead " + code);
			switch (code) {
			// Reads handled here chain into one another: hour clock, timer 1, timer 2, firmware,
			// software, model number and then the factory-info query, each case storing its value
			// and requesting the next.
			case BluetoothConst.ACE_DEVICE_UUID_FLAG_MODELNUM: // model number

				Log.v(TAG, "onCharacteristicRead ascii:" + Utils.bytesToAscii(characteristic.getValue()));
				PreferencesUtils.putString(mContext, "preference_cookermodel",Utils.bytesToAscii(characteristic.getValue()));
				mCookerInfo.model = (Utils.bytesToAscii(characteristic.getValue()));
				mBLEinteractor.queryFactoryInfo();

				break;

			case BluetoothConst.ACE_DEVICE_UUID_FLAG_SOFTWARE: // software revision

				Log.v(TAG, "onCharacteristicRead ascii:" + Utils.bytesToAscii(characteristic.getValue()));
				PreferencesUtils.putString(mContext, "preference_blefirmware",Utils.bytesToAscii(characteristic.getValue()));
				mCookerInfo.BLEVer = (Utils.bytesToAscii(characteristic.getValue()));
				mBLEinteractor.getModelNum();

				break;

			case BluetoothConst.ACE_DEVICE_UUID_FLAG_FIRMWARE: // firmware revision

				// During first pairing the firmware value is not stored and the chain stops here
				// with onKeepPair.
				if(RCApplication.isFristPair){
					mListener.onKeepPair();
				}else{
					Log.v(TAG, "onCharacteristicRead ascii:" + Utils.bytesToAscii(characteristic.getValue()));
					PreferencesUtils.putString(mContext, "preference_mcufirmware",Utils.bytesToAscii(characteristic.getValue()));
					mCookerInfo.MCUVer = (Utils.bytesToAscii(characteristic.getValue()));
					mBLEinteractor.getSoftwareInfo();
				}

				break;

			case BluetoothConst.ACE_DEVICE_UUID_FLAG_TIME_02: // timer 1
				Log.v(TAG, "onCharacteristicRead:" + Utils.bytesToSpaceHexString(characteristic.getValue()));
				SettingsData.getInstance().setTimer1(characteristic.getValue());
				mBLEinteractor.getTimer2Info();
				break;
			case BluetoothConst.ACE_DEVICE_UUID_FLAG_TIME_03: // timer 2
				Log.v(TAG, "onCharacteristicRead:" + Utils.bytesToSpaceHexString(characteristic.getValue()));
				SettingsData.getInstance().setTimer2(characteristic.getValue());
				// Settings are reported once timer 2 is in, and the chain then moves on to the
				// firmware revision.
				mListener.onGetSettings();
				mBLEinteractor.getFirmwareInfo();
				break;
			case BluetoothConst.ACE_DEVICE_UUID_FLAG_TIME_04: // hour clock
				Log.v(TAG, "onCharacteristicRead:" + Utils.bytesToSpaceHexString(characteristic.getValue()));
				SettingsData.getInstance().setHourClock(characteristic.getValue());
				mBLEinteractor.getTimer1Info();
				break;
			case BluetoothConst.ACE_DEVICE_UUID_FLAG_CONTROL_02: // command
				Log.v(TAG, "onCharacteristicRead:" + Utils.bytesToSpaceHexString(characteristic.getValue()));
				mListener.onGetCmd(characteristic.getValue());
				break;
			default:
				break;
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			byte[] cmd = characteristic.getValue();

			Log.v(TAG, "onCharacteristicChanged:" + Utils.bytesToSpaceHexString(cmd)+"  "+CmdParser.getInstance().cmdTypeParser(cmd));
			// Types not listed below, including any CmdParser does not recognize, reach the
			// listener raw through onCmdChangedReport.
			switch (CmdParser.getInstance().cmdTypeParser(cmd)) {
				case CmdDictionaryConst.CT_SUPPORT_INFO: // support summary
					mCookerInfo.setSupportInfo(cmd, mContext);
					mListener.onGetCookerInfo();
					mBLEinteractor.getSettingsInfo();
					break;
				case CmdDictionaryConst.CT_DEBUG_LOGGING: { // debug info
					mCookerInfo.addDebugInfo(cmd);
					// The index is post-incremented, so after the reply to request k it is k + 2.
					// Completion fires on the reply to the last request, getDebugLength() - 1.
					mBLEinteractor.sendDebugInfo(mBLEinteractor.debugInfo_i++);

					if (mBLEinteractor.debugInfo_i == mBLEinteractor.getDebugLength() + 1) {
						// Reached on the reply to the last debug request: the listener is told the
						// cooker info is complete, and the timer service is started with an
						// explicit package because Android rejects implicit service intents.
						mListener.onGetCookerInfo();

						Intent intent = new Intent("com.obdabex.smartcooker.timer_service").setPackage(RCApplication.getAppContext().getPackageName());
						RCApplication.getAppContext().startService(intent);
					}
				}
				break;
				case CmdDictionaryConst.CT_FACTORY_INFO: // factory info
					// Factory info starts the debug-log requests: the interactor's debug state is
					// cleared and a request is sent at its current index, with replies returning
					// as CT_DEBUG_LOGGING notifications above.
					mCookerInfo.setLeaveFactoryInfo(cmd, mContext);
					mBLEinteractor.clearDebugInfo();
					mBLEinteractor.sendDebugInfo(mBLEinteractor.debugInfo_i++);

					break;
				
				default:
					mListener.onCmdChangedReport(cmd);
					break;
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			Log.v(TAG, "onCharacteristicWrite:" + Utils.bytesToSpaceHexString(characteristic.getValue()));
			// The write status is not checked; every write completion moves the interactor on to
			// its next command.
			mBLEinteractor.sendNextCmd();
		}
	};

	@Override
	public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, List<BluetoothGattDescriptor> descriptorList, boolean enabled) {
		// Needs open() to have set the adapter and connect() to have set the handle; otherwise
		// nothing is enabled and no descriptor is written.
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			Log.v(TAG, "BluetoothAdapter not initialized");
			return;
		}

		Log.v(TAG,
				"setCharacteristicNotification: " + enabled + " characteristic: "
						+ characteristic.getUuid().toString());
		// Only the client configuration descriptor (0x2902) in descriptorList is written, with the enable or
		// disable value.
		mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);

		// Matching is by equals() against the characteristics held in BluetoothLEParserStation, so
		// they must be stored there before this call for the flags to change.
		if(characteristic.equals(BluetoothLEParserStation.getInstance().getHistoryChar())){
			isSetHistoryChar = true;
			isSetMCUChar = false;
		}else if(characteristic.equals(BluetoothLEParserStation.getInstance().getMCUChar())){
			isSetHistoryChar = false;
			isSetMCUChar = true;
		}
		Log.v(TAG,"isSetHistoryChar: " + isSetHistoryChar + " isSetMCUChar " + isSetMCUChar);

		// With a null list only the local notification switch changes, so no descriptor write
		// happens and onDescriptorWrite does not fire.
		if (descriptorList != null) {
			int i = 0;
			for (BluetoothGattDescriptor descriptor : descriptorList) {
				int code = Utils.bytesToInt(Utils.hexStringToDscBytes(descriptor.getUuid().toString().substring(4,
						8)));
				Log.v(TAG, "writeDescriptor: " + i + " " + code);
				i++;
				// For example a descriptor UUID "00002902-..." gives code 0x2902 and is written,
				// while any other descriptor is skipped.
				if (code != 0x2902) {
					continue;
				}
				descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
						: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
				mBluetoothGatt.writeDescriptor(descriptor);
			}
		}

	}

	/**
	 * Null before the first connect() and after close().
	 */
	public List<BluetoothGattService> getSupportedGattServices() {
		if (mBluetoothGatt == null)
			return null;

		return mBluetoothGatt.getServices();
	}

	@Override
	public boolean open() {
		Log.e(TAG, "open() ");
		// The manager is fetched once and kept, while the adapter is fetched again on every call;
		// either one missing reports onClose and returns false.
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				mListener.onClose();
				return false;
			}
		}

		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
			mListener.onClose();
			return false;
		}
		// enable() only requests that the adapter be turned on, so onOpen is reported before the
		// adapter is actually on.
		mBluetoothAdapter.enable();
		mListener.onOpen();
		return true;
	}

	/**
	 * Scan timeout in milliseconds: 100000 ms is 100 seconds, after which runnable calls
	 * stopScan().
	 */
	private static final long SCAN_PERIOD = 100000;
	private boolean isScanning = false;
	private Handler handler = new Handler(RCApplication.getAppContext().getMainLooper());
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			stopScan();
		}
	};

	@Override
	public void scan() {
		// The timeout is posted even when no adapter is set, and each scan() adds another post;
		// stopScan() removes all pending posts of runnable at once.
		handler.postDelayed(runnable, SCAN_PERIOD);
		isScanning = true;
		if (mBluetoothAdapter != null) {
			mBluetoothAdapter.startLeScan(mLeScanCallback);
			mListener.onStartScan();
		}
		Log.v(TAG, "BluetoothAdapter start scan");
	}

	@Override
	public void stopScan() {
		handler.removeCallbacks(runnable);
		isScanning = false;
		if (mBluetoothAdapter != null) {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
			mListener.onStopScan();
		}
		Log.v(TAG, "BluetoothAdapter stop scan");
	}

	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
			
			if (hasCookerService(scanRecord)) {
				Log.v(TAG, "BluetoothAdapter has found a cooker.");
				mListener.onDiscoverDevice(device);
			}
		}
	};


	@Override
	public Set<BluetoothDevice> getBoundedDevices(){
		// Dereferences mBluetoothAdapter, which only open() sets, so this must follow a successful
		// open().
		return mBluetoothAdapter.getBondedDevices();
	}

	@Override
	public boolean connect(String address) {
		Log.v(TAG, "connect has started.");
		// onConnecting is reported before the checks, so a failed call emits onConnecting and then
		// onDisconnect.
		mListener.onConnecting();
		
		if (mBluetoothAdapter == null || address == null) {
			Log.v(TAG, "BluetoothAdapter not initialized or unspecified address.");
			mListener.onDisconnect();
			return false;
		}

		// Previously connected device. Try to reconnect.
		if (RCApplication.mBluetoothDeviceAddress != null && address.equals(RCApplication.mBluetoothDeviceAddress)
				&& mBluetoothGatt != null) {
			Log.d(TAG, "Trying to use an existing mBluetoothGatt for connection.");
			if (mBluetoothGatt.connect()) {
				mListener.onConnect();
				return true;
			} else {
				mListener.onDisconnect();
				return false;
			}
		}

		final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		if (device == null) {
			Log.v(TAG, "Device not found.  Unable to connect.");
			mListener.onDisconnect();
			return false;
		}
		// We want to directly connect to the device, so we are setting the
		// autoConnect
		// parameter to false.
		mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
		Log.d(TAG, "Trying to create a new connection.");
		// Stored on RCApplication for the reuse check above and for the automatic reconnect in
		// onConnectionStateChange.
		RCApplication.mBluetoothDeviceAddress = address;
		mListener.onConnecting();
		// True means the connection was requested; the outcome arrives in onConnectionStateChange.
		return true;
	}

	@Override
	public void disconnect() {
		Log.v("lss", "disconnect was called");
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			Log.v(TAG, "BluetoothAdapter not initialized");
			return;
		}

		// The handle is kept, so a later connect() to the same address can reuse it; close()
		// releases it.
		mBluetoothGatt.disconnect();
		mListener.onClose();
	}

	@Override
	public void close() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
			mListener.onClose();
		}
	}
	
	@Override
	public void closeBlueTooth() {
		Log.v("lss", "closeBlueTooth() ");
		if(mBluetoothAdapter != null){
			mBluetoothAdapter.disable();
		}
		
	}

	/**
	 * 16-bit service UUIDs appear little-endian in the record, so reversing turns B0 DA into DA
	 * B0. Each byte becomes two hex digits, and "DAB0" must start on a byte.
	 */
	public static boolean hasCookerService(byte[] scanRecord) {
		// Reverses the caller's array in place, so the scan record passed in is changed; for
		// example bytes 02 01 B0 DA become DA B0 01 02, giving "DAB00102", which matches.
		ArrayUtils.reverse(scanRecord);
		StringBuffer str = new StringBuffer();
		for (byte b : scanRecord) {
			str.append(String.format("%02X", b & 0xFF));
		}
		String discoveryServiceID = str.toString();
		// The search covers the whole reversed record rather than one field, so a B0 DA byte pair
		// anywhere in it counts.
		if (discoveryServiceID.matches("(..)*DAB0.*")) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public BLEDeviceInteractor getBLEInteractor() {
		return mBLEinteractor;
	}
	
	
	private BroadcastReceiver mBluetoothEventReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			Bundle b = intent.getExtras(); 
			b.keySet().toArray();
			
			if(BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)){
				BluetoothDevice device=intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// BOND_BONDED reports onPair and BOND_NONE reports onCancelPair; the bonding state
				// is only logged.
				switch (device.getBondState()) {
				case BluetoothDevice.BOND_BONDED:
					Log.d(TAG, "完成配对");
					mListener.onPair(device);
					break;
				case BluetoothDevice.BOND_BONDING:
					Log.d(TAG, "正在配对......");
					break;
				case BluetoothDevice.BOND_NONE:
					Log.d(TAG, "取消配对");
					mListener.onCancelPair(device);
				default:
					break;
			}
			}
		}
	};

}
