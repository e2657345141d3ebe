package com.obdabex.smartcooker.view.bean;

import com.obdabex.smartcooker.data.cmd.CmdPredefinedScriptStruct;

import java.io.Serializable;

/**
 * One cooking step of a recipe script as a list row: title, subtitle and description shown, the
 * command type (0 heat for a period, 1 to a temperature, 2 to a pressure, 3 pause, 4 hold the
 * pressure, 5 hold the temperature) and the script part it came from. Serializable, because the
 * command editor hands it back in an intent.
 */
public class DIYMethod implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String subTitle;
	private String describe;
	private int cmdType;
	private CmdPredefinedScriptStruct.CmdPredefinedScriptStructPart scriptPart;

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public int getCmdType() {
		return cmdType;
	}

	public void setCmdType(int cmdType) {
		this.cmdType = cmdType;
	}

	public CmdPredefinedScriptStruct.CmdPredefinedScriptStructPart getScriptPart() {
		return scriptPart;
	}

	public void setScriptPart(CmdPredefinedScriptStruct.CmdPredefinedScriptStructPart scriptPart) {
		this.scriptPart = scriptPart;
	}
}
