// Stand-in for the Pinterest Android PDK's com.pinterest.android.pdk.PDKBoard: a board's id and
// name.
package com.pinterest.android.pdk;

public class PDKBoard {

    private final String uid;
    private final String name;

    public PDKBoard(String uid, String name) {
        this.uid = uid;
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }
}
