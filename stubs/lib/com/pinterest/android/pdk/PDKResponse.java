// Stand-in for the Pinterest Android PDK's com.pinterest.android.pdk.PDKResponse: the boards of
// an answer.
package com.pinterest.android.pdk;

import java.util.ArrayList;
import java.util.List;

public class PDKResponse {

    private final List<PDKBoard> boards;

    public PDKResponse(List<PDKBoard> boards) {
        this.boards = boards == null ? new ArrayList<PDKBoard>() : boards;
    }

    public List<PDKBoard> getBoardList() {
        return boards;
    }

    /** The board of a one-board answer, as createBoard gives. */
    public PDKBoard getBoard() {
        return boards.isEmpty() ? null : boards.get(0);
    }
}
