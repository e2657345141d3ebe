/*
 * Builds a single script part by hand, parses it with DeviceStatusUtils.statusParse, and checks
 * the step text and that the recipe counts as working. Every status field is zero except
 * work_state 2 and script_state_machine 0x93.
 */
package com.obdabex.smartcooker.cooker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obdabex.smartcooker.data.cmd.CmdPredefinedScriptStruct;
import com.obdabex.smartcooker.data.cmd.DeviceStatus;
import com.obdabex.smartcooker.data.cmd.DeviceStatusUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** A recipe of 8 to 15 steps: the status byte's high nibble is its step count, not a sign. */
@RunWith(RobolectricTestRunner.class)
public class StepCountTest {

	@Test
	public void longRecipeShowsItsStep() {
		CmdPredefinedScriptStruct script = new CmdPredefinedScriptStruct();
		CmdPredefinedScriptStruct.CmdPredefinedScriptStructPart part = script.new CmdPredefinedScriptStructPart();
		// The part's action map is filled directly; every key listed below is put with 0 so that
		// none is absent from the map.
		HashMap<String, Integer> status = part.scriptPartActions;
		for (String key : new String[] { "cmd_parameter", "work_time_h", "work_time_m", "bottom_temperature",
				"pressure_rate", "heat_state", "error_mode" }) {
			status.put(key, 0);
		}
		status.put("work_state", 2);
		// 0x93 has high nibble 9 and low nibble 3. The expected "4/9" shows the step as the low
		// nibble plus one, out of the high nibble. As a signed byte 0x93 would be −109, so the
		// high nibble has to be read unsigned.
		status.put("script_state_machine", 0x93); // 9 steps, the fourth running
		script.scriptParts.add(part);
		DeviceStatus parsed = DeviceStatusUtils.statusParse(script);
		assertEquals("4/9", parsed.currentStep);
		assertTrue(DeviceStatusUtils.isRecipeWorking(parsed));
	}
}
