/*
 * Declares what a Bluetooth parser must offer: open with a success flag, start and stop scanning,
 * list bonded devices, connect by address with a success flag, disconnect and close, and switch
 * notification on a GATT characteristic and its descriptors.
 */
package com.obdabex.smartcooker.workstation.client.bt.parser;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.List;
import java.util.Set;

public interface IBluetoothParser {
	
	public boolean open();
	
	public void scan();
	
	public void stopScan();
	
	public Set<BluetoothDevice> getBoundedDevices();
	
	public BLEDeviceInteractor getBLEInteractor();
	
	public boolean connect(String address);
	
	public void disconnect();
	
	public void closeBlueTooth();
	
	public void close();
	
	public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic,List<BluetoothGattDescriptor> descriptorList, boolean enabled);
}
