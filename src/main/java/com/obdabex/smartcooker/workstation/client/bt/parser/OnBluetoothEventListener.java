/*
 * Callbacks for a Bluetooth session, from open and scanning through device and service discovery,
 * connecting, pairing and closing, plus raw command bytes (onGetCmd, onCmdChangedReport) and
 * notices that notification setup, cooker info or settings are done.
 */
package com.obdabex.smartcooker.workstation.client.bt.parser;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;

import java.util.List;

public interface OnBluetoothEventListener {
	
	public void onOpen();
	
	public void onStartScan();
	
	public void onStopScan();
	
	public void onDiscoverDevice(BluetoothDevice device);
	
	public void onDiscoverService(List<BluetoothGattService> gattServices);
	
	public void onConnecting();

	public void onReConnect();
	
	public void onConnect();
	
	public void onDisconnect();
	
	public void onReCloseConnect();
	
	public void onClose();
	
	public void onPair(BluetoothDevice bd);
	
	public void onKeepPair();
	
	public void onCancelPair(BluetoothDevice bd);
	
	public void onPairOk();
	
	public void onGetCmd(byte[] datas);
	
	public void onNotifySetOK();
	
	public void onGetCookerInfo();
	
	public void onGetSettings();
	
	public void onCmdChangedReport(byte[] datas);
}
