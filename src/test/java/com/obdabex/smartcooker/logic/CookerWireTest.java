package com.obdabex.smartcooker.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothStatusCodes;

import com.obdabex.smartcooker.data.cmd.CmdDictionaryStruct;
import com.obdabex.smartcooker.data.cmd.CmdParser;
import com.obdabex.smartcooker.data.cmd.CmdPredefinedScriptStruct;
import com.obdabex.smartcooker.data.cmd.CookerInfo;
import com.obdabex.smartcooker.data.cmd.DeviceStatusUtils;
import com.obdabex.smartcooker.database.PreferencesUtils;
import com.obdabex.smartcooker.host.Host;
import com.obdabex.smartcooker.utils.ObjectUtils;
import com.obdabex.smartcooker.workstation.client.bt.parser.BLEDeviceInteractor;
import com.obdabex.smartcooker.workstation.client.bt.parser.BluetoothLEParser;
import com.obdabex.smartcooker.workstation.client.bt.parser.BluetoothLEParserStation;
import com.obdabex.smartcooker.workstation.client.bt.parser.OnBluetoothEventListener;
import com.obdabex.smartcooker.workstation.client.bt.parser.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/** The values the app writes into cooker frames and reads back out of them. */
@RunWith(RobolectricTestRunner.class)
public class CookerWireTest {

	/**
	 * A DIY step's temperature (°C, or °F stored as F-29 with check_code 2) goes to the cooker in
	 * sensor units that fit the frame byte, and the status carrying that value shows it again.
	 */
	@Test
	public void stepTemperatureSurvivesTheTripToSensorUnitsAndBack() {
		BLEDeviceInteractor interactor = new BLEDeviceInteractor();
		for (int c = 0; c <= 140; c++) {
			assertEquals(c, reportedCelsius(interactor, c, 1));
		}
		for (int f = 32; f <= 284; f++) {
			int c = reportedCelsius(interactor, f - 29, 2);
			assertEquals(ObjectUtils.getFahrenheit2centigrade(f), c);
			// The status tab and the chart show °F from the reported °C.
			assertTrue(f + "°F", Math.abs(ObjectUtils.getCentigrade2fahrenheit(c) - f) <= 1);
		}
		// The step editor's defaults: 248 °F, 158 °F and 284 °F.
		assertEquals(120, ObjectUtils.getFahrenheit2centigrade(248.0F));
		assertEquals(70, ObjectUtils.getFahrenheit2centigrade(158.0F));
		assertEquals(284, ObjectUtils.getCentigrade2fahrenheit(140));
	}

	private static int reportedCelsius(BLEDeviceInteractor interactor, int stored, int checkCode) {
		CmdPredefinedScriptStruct script = new CmdPredefinedScriptStruct();
		CmdPredefinedScriptStruct.CmdPredefinedScriptStructPart part = script.new CmdPredefinedScriptStructPart();
		HashMap<String, Integer> actions = part.scriptPartActions;
		actions.put("bottom_temperature", stored);
		actions.put("check_code", checkCode);
		script.scriptParts.add(part);
		interactor.preProcess(script);
		int ad = actions.get("bottom_temperature");
		assertTrue(stored + " -> " + ad, ad >= 0 && ad <= 255);
		// The cooker's status frame carries the sensor value back in the same field.
		for (String key : new String[] { "work_state", "cmd_parameter", "work_time_h", "work_time_m",
				"pressure_rate", "heat_state", "error_mode", "script_state_machine" }) {
			actions.put(key, 0);
		}
		return DeviceStatusUtils.statusParse(script).temperature;
	}

	/**
	 * Frames built from hex text with little-endian numbers and a check byte go out as the cooker
	 * expects; characteristic ids, text values and little-endian counters come back in.
	 */
	@Test
	public void byteHelpersAgreeWithTheFramesSentAndParsed() {
		BluetoothLEParserStation.instance = null;
		BluetoothGatt gatt = ShadowBluetoothGatt.newInstance(
				BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
		OnBluetoothEventListener listener = (OnBluetoothEventListener) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { OnBluetoothEventListener.class },
				(proxy, method, args) -> null);
		BluetoothLEParser parser = new BluetoothLEParser(Host.app(), listener);
		BluetoothGattCallback callback = ReflectionHelpers.getField(parser, "mGattCallback");
		shadowOf(gatt).setGattCallback(callback);
		((BLEDeviceInteractor) ReflectionHelpers.getField(parser, "mBLEinteractor")).setBluetoothGatt(gatt);
		BluetoothGattService service = new BluetoothGattService(uuid("dab0"),
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic command = characteristic(service, "dab1");
		BluetoothLEParserStation.getInstance().setBLEChar(command);

		// Last-used time at bytes 4-7, least significant first; the check byte makes the sum 0.
		PreferencesUtils.putInt(Host.app(), "preference_lastusedtime", 0x01020304);
		BLEDeviceInteractor interactor = ReflectionHelpers.getField(parser, "mBLEinteractor");
		interactor.queryHistoryStatus();
		assertEquals("BC00200A04030201" + zeros(11) + "10", hex(shadowOf(gatt).getLatestWrittenBytes()));

		// Reading the model number (0x2A24) stores its text and asks for the factory info.
		BluetoothGattCharacteristic model = characteristic(service, "2a24");
		model.setValue(new byte[] { 'S', 'C', '-', '6', '0', '0', 0, 0 });
		callback.onCharacteristicRead(gatt, model, BluetoothGatt.GATT_SUCCESS);
		assertEquals("SC-600", PreferencesUtils.getString(Host.app(), "preference_cookermodel"));
		assertEquals("BC002092" + zeros(15) + "92", hex(shadowOf(gatt).getLatestWrittenBytes()));

		// Support summary: first use 86400 s after 2001-01-01, used 300 times.
		BluetoothGattCharacteristic mcu = characteristic(service, "dab2");
		mcu.setValue(Utils.hexStringToCmdBytes("AA004080" + "80510100" + zeros(8) + "2C01" + zeros(2)));
		callback.onCharacteristicChanged(gatt, mcu);
		assertEquals("2001/01/02 00:00:00", PreferencesUtils.getString(Host.app(), "preference_first_time"));
		assertEquals("300", PreferencesUtils.getString(Host.app(), "preference_total_times"));
	}

	/** A value that a field's group does not list goes into the frame as its number, padded to the field. */
	@Test
	public void unlistedValueFillsItsField() {
		CmdDictionaryStruct dictionary = new CmdDictionaryStruct();
		CmdDictionaryStruct.Key key = dictionary.new Key();
		CmdDictionaryStruct.Group group = dictionary.new Group();
		group.name = "work_state";
		group.start = 0;
		group.end = 3;
		key.groupList.add(group);
		dictionary.getKeyList().add(key);
		dictionary.getGroupMap().put(group.name, group);
		HashMap<String, Integer> values = new HashMap<String, Integer>();
		values.put("work_state", 2);
		assertEquals(0x20, CmdParser.getInstance().buildCmdFromMapToByte(dictionary, values)[0]);
	}

	/**
	 * The link takes one write at a time, as Android's does: a recipe's frames all go out, each
	 * after the last one's callback. The cooker info is complete once the last debug record is in.
	 */
	@Test
	public void exchangesWaitForTheCooker() {
		BluetoothLEParserStation.instance = null;
		BluetoothGatt gatt = ShadowBluetoothGatt.newInstance(
				BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
		List<Integer> infoRecords = new ArrayList<Integer>();
		OnBluetoothEventListener listener = (OnBluetoothEventListener) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { OnBluetoothEventListener.class }, (proxy, method, args) -> {
					if (method.getName().equals("onGetCookerInfo")) {
						infoRecords.add(CookerInfo.getInstance().debugInfo.size());
					}
					return null;
				});
		BluetoothLEParser parser = new BluetoothLEParser(Host.app(), listener);
		BluetoothGattCallback callback = ReflectionHelpers.getField(parser, "mGattCallback");
		List<Byte> steps = new ArrayList<Byte>();
		shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				steps.add(shadowOf(g).getLatestWrittenBytes()[16]);
				shadowOf(g).setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_GATT_WRITE_REQUEST_BUSY);
			}
		});
		BLEDeviceInteractor interactor = ReflectionHelpers.getField(parser, "mBLEinteractor");
		interactor.setBluetoothGatt(gatt);
		BluetoothGattService service = new BluetoothGattService(uuid("dab0"),
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic script = characteristic(service, "dac1");
		BluetoothLEParserStation.getInstance().setScriptChar(script);
		for (int i = 0; i < 3; i++) {
			interactor.sendScriptSingleCmd(Utils.hexStringToCmdBytes("BC002201" + zeros(12) + "3" + i + zeros(3)));
		}
		for (int i = 0; i < 3; i++) {
			shadowOf(gatt).setWriteCharacteristicResult(BluetoothStatusCodes.SUCCESS);
			callback.onCharacteristicWrite(gatt, script, BluetoothGatt.GATT_SUCCESS);
		}
		assertEquals(Arrays.asList((byte) 0x30, (byte) 0x31, (byte) 0x32), steps);

		BluetoothGattCharacteristic mcu = characteristic(service, "dab2");
		for (String id : new String[] { "92", "C1", "C2", "C5", "C6", "C8", "C9", "CA", "CB" }) {
			mcu.setValue(Utils.hexStringToCmdBytes("AA0040" + id + zeros(16)));
			callback.onCharacteristicChanged(gatt, mcu);
		}
		assertEquals(Arrays.asList(8), infoRecords);
	}

	private static UUID uuid(String shortId) {
		return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
	}

	private static BluetoothGattCharacteristic characteristic(BluetoothGattService service, String shortId) {
		BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid(shortId),
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_READ,
				BluetoothGattCharacteristic.PERMISSION_WRITE);
		service.addCharacteristic(c);
		return c;
	}

	private static String zeros(int bytes) {
		return new String(new char[bytes * 2]).replace('\0', '0');
	}

	private static String hex(byte[] bytes) {
		return Utils.bytesToHexString(bytes);
	}
}
