/*
 * Serializable container for a named script made of ordered steps. Each step carries a derived
 * name and a map of group name to data id, which CmdPredefinedScript fills when decoding bytes and
 * reads when encoding them.
 */
package com.obdabex.smartcooker.data.cmd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CmdPredefinedScriptStruct implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * A non-static inner class, so each part holds a hidden reference to its enclosing script. It
	 * must be created through script.new, and serializing a part also serializes that script.
	 */
	public class CmdPredefinedScriptStructPart implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public String scriptPartName = "";
		public HashMap<String, Integer> scriptPartActions = new HashMap<String, Integer>();
		
		
	}
	
	public String scriptName = "";
	public ArrayList<CmdPredefinedScriptStructPart> scriptParts = new ArrayList<CmdPredefinedScriptStruct.CmdPredefinedScriptStructPart>();
	
	
	@Override
	public String toString() {
		StringBuilder scriptContent = new StringBuilder();
		scriptContent.append(this.scriptName +" content: ");
		for(CmdPredefinedScriptStructPart scriptStructPart : scriptParts) {
			scriptContent.append(scriptStructPart.scriptPartName + " singleCmd: ");
			Iterator<Map.Entry<String, Integer>> iterator = scriptStructPart.scriptPartActions.entrySet().iterator();
			while(iterator.hasNext()) {
				Map.Entry<String, Integer> entry = iterator.next();
				scriptContent.append(", "+ entry.toString());
			}
			scriptContent.append("\n");
		}
		return scriptContent.toString();
	}
}
