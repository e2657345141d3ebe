/*
 * Keeps, in one process-wide instance created on the first getInstance() call, the GATT
 * characteristics and the current cooker device, so classes in the Bluetooth flow can store them
 * once and fetch them later. Each field is only assigned and read back as the same reference, with
 * no checks, and a getter returns null until its setter has run. BluetoothLEParser compares
 * characteristics against getHistoryChar() and getMCUChar() with equals() to choose what follows a
 * descriptor write.
 */
package com.obdabex.smartcooker.workstation.client.bt.parser;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import com.obdabex.smartcooker.activity.RCApplication;

public class BluetoothLEParserStation {
     /**
      * Public and static, so it can also be read or replaced directly; getInstance() fills it only
      * while it is null.
      */
     public static BluetoothLEParserStation instance;
     /**
      * Taken from the application context when the instance is built; no method here reads it.
      */
     public Context mContext = RCApplication.getAppContext();
     private BluetoothGattCharacteristic mBLEChar;
     private BluetoothGattCharacteristic mMCUChar;
     private BluetoothGattCharacteristic mScriptChar;
     private BluetoothGattCharacteristic mHistoryChar;
     private BluetoothGattCharacteristic mTimeChar;
     private BluetoothGattCharacteristic mHourClockChar;
        private BluetoothGattCharacteristic mTimer1Char;
        private BluetoothGattCharacteristic mTimer2Char;
        private BluetoothGattCharacteristic mFirmWareChar;
        private BluetoothGattCharacteristic mSoftWareChar;
        private BluetoothGattCharacteristic mModelNumChar;
        /**
         * Device of the current cooker connection as set through setNowCookerDevice; null until
         * then.
         */
        private BluetoothDevice mNowCookerDevice;

     public static BluetoothLEParserStation getInstance(){
	    if (instance == null){
		   instance = new BluetoothLEParserStation();
	    }
	    return instance;
     }
     
     
     public void setNowCookerDevice(BluetoothDevice device){
         mNowCookerDevice = device;
     }
     
     
     public BluetoothDevice getNowCookerDevice(){
         return mNowCookerDevice;
     }
     
     
     public void setBLEChar(BluetoothGattCharacteristic chac){
	    mBLEChar = chac;
	 }
     
     
     /**
      * The characteristic stored here is the one whose descriptor write makes BluetoothLEParser
      * start the support-summary query.
      */
     public void setMCUChar(BluetoothGattCharacteristic chac){
         mMCUChar = chac;
     }
     
     public BluetoothGattCharacteristic getBLEChar(){
	    return mBLEChar;
     }
     
     public BluetoothGattCharacteristic getMCUChar(){
	    return mMCUChar;
     }
  
     
     public BluetoothGattCharacteristic getScriptChar() {
      	return mScriptChar;
      }
     
      public void setScriptChar(BluetoothGattCharacteristic scriptChar) {
      	this.mScriptChar = scriptChar;
      }
            
     public BluetoothGattCharacteristic getHistoryChar() {
      	return mHistoryChar;
      }
     
      /**
       * The characteristic stored here is the one whose descriptor write makes BluetoothLEParser
       * report onNotifySetOK.
       */
      public void setHistoryChar(BluetoothGattCharacteristic historyChar) {
      	this.mHistoryChar = historyChar;
      }
     
     public BluetoothGattCharacteristic getTimeChar() {
      	return mTimeChar;
      }
     
      public void setTimeChar(BluetoothGattCharacteristic timeChar) {
      	this.mTimeChar = timeChar;
      }
    
        /**
         * The hour clock, timer, firmware, software and model-number fields below follow the same
         * plain set and get pattern.
         */
        public BluetoothGattCharacteristic getHourClockChar() {
            return mHourClockChar;
        }

        public void setHourClockChar(BluetoothGattCharacteristic mHourClockChar) {
            this.mHourClockChar = mHourClockChar;
        }

        public BluetoothGattCharacteristic getTimer1Char() {
            return mTimer1Char;
        }

        public void setTimer1Char(BluetoothGattCharacteristic mTimer1Char) {
            this.mTimer1Char = mTimer1Char;
        }
        
        public BluetoothGattCharacteristic getTimer2Char() {
            return mTimer2Char;
        }

        public void setTimer2Char(BluetoothGattCharacteristic mTimer2Char) {
            this.mTimer2Char = mTimer2Char;
        }     
        
        public BluetoothGattCharacteristic getFirmwareChar() {
            return mFirmWareChar;
        }

        public void setFirmwareChar(BluetoothGattCharacteristic mFirmWareChar) {
            this.mFirmWareChar = mFirmWareChar;
        }  
        
        public BluetoothGattCharacteristic getSoftWareChar() {
            return mSoftWareChar;
        }

        public void setSoftWareChar(BluetoothGattCharacteristic mSoftWareChar) {
            this.mSoftWareChar = mSoftWareChar;
        }  
        
        public BluetoothGattCharacteristic getModelNumChar() {
            return mModelNumChar;
        }

        public void setModelNumChar(BluetoothGattCharacteristic mModelNumChar) {
            this.mModelNumChar = mModelNumChar;
        }
  
  
}
