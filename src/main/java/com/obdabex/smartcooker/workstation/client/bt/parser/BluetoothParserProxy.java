/*
 * Forwards every IBluetoothParser call unchanged, with the same arguments and return value, to the
 * parser passed to the constructor, so callers hold the interface while the real parser, such as
 * BluetoothLEParser, sits behind it.
 */
package com.obdabex.smartcooker.workstation.client.bt.parser;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.List;
import java.util.Set;

public class BluetoothParserProxy implements IBluetoothParser
{
     private IBluetoothParser mBluetoothParser;
     
     /**
      * The wrapped parser is kept for the object's lifetime; a null one makes every forwarded call
      * throw.
      */
     public BluetoothParserProxy(IBluetoothParser mBluetoothParser)
     {
           this.mBluetoothParser = mBluetoothParser;
     }
     
     
     @Override
     public boolean open()
     {
          return mBluetoothParser.open();
     }
     
     
     @Override
     public void scan()
     {
          mBluetoothParser.scan();
     }
     
     
     @Override
     public void stopScan()
     {
          mBluetoothParser.stopScan();
     }
     
     @Override
	 public Set<BluetoothDevice> getBoundedDevices(){
    	 
    	 return mBluetoothParser.getBoundedDevices();
     }
     
     @Override
     public boolean connect(String address)
     {
          return mBluetoothParser.connect(address);
     }
     
     
     @Override
     public void disconnect()
     {
           mBluetoothParser.disconnect();
     }
     
     
     @Override
     public void close()
     {
           mBluetoothParser.close();
     }
     
     
     @Override
     public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic,
               List<BluetoothGattDescriptor> descriptorList, boolean enabled)
     {
          mBluetoothParser.setCharacteristicNotification(characteristic, descriptorList, enabled);
     }
     
     
     @Override
     public BLEDeviceInteractor getBLEInteractor()
     {
          // Returns the wrapped parser's interactor itself, so state set through it is shared with
          // that parser.
          return mBluetoothParser.getBLEInteractor();
     }
     
     @Override
     public void closeBlueTooth(){
    	 
    	 mBluetoothParser.closeBlueTooth();
     }
}
