package com.obdabex.smartcooker.data.cmd;

/**
 * It designed to process listener from parsers.
 *
 */
public interface OnCmdEventListener {
    /**
     * 该方法用于将json格式数据转成字节数组之后回调的方法
     * @param cmd
     */
    void onActionParsedToBytes(byte[] cmd);
    /**
     * Delivers the script structure parsed from received bytes.
     */
    void onBytesParsedToActions(CmdPredefinedScriptStruct cmd);
    /**
     * Reports whether the script was saved.
     */
    void onScriptSaved(boolean isSaved);
    void onCmdDictionaryCreated();
}
