// Stand-in for the Pinterest Android PDK (com.pinterest.android.pdk.PDKClient). No Pinterest
// service is reached: the user is taken as signed in, and the boards and pins live in memory.
package com.pinterest.android.pdk;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PDKClient {

    private static final String PREF_FILE_KEY = "com.pinterest.android.pdk.PREF_FILE_KEY";
    private static final String PREF_TOKEN_KEY = "PDK_SHARED_PREF_TOKEN_KEY";

    private static PDKClient instance;

    /** The signed-in user's boards, kept for as long as the process lives. */
    private static final List<PDKBoard> boards = new ArrayList<PDKBoard>();
    private static int pins;

    private final String appId;

    private PDKClient(String appId) {
        this.appId = appId;
    }

    public static synchronized PDKClient configureInstance(Context context, String appId) {
        instance = new PDKClient(appId);
        return instance;
    }

    /** The real client re-validates a stored token here; a stored token stays valid. */
    public void onConnect(Context context) {
    }

    /** No OAuth activity is ever started, so no response is ever for this client. */
    public void onOauthResponse(int requestCode, int resultCode, Intent data) {
    }

    public void login(Context context, List<String> permissions, PDKCallback callback) {
        String token = appId + ":" + UUID.randomUUID();
        context.getSharedPreferences(PREF_FILE_KEY, Context.MODE_PRIVATE).edit()
                .putString(PREF_TOKEN_KEY, token).commit();
        callback.onSuccess(json("access_token", token, "scope", String.valueOf(permissions)));
    }

    public void getMyBoards(String fields, PDKCallback callback) {
        callback.onSuccess(new PDKResponse(new ArrayList<PDKBoard>(boards)));
    }

    public void createBoard(String name, String desc, PDKCallback callback) {
        PDKBoard board = new PDKBoard(String.valueOf(boards.size() + 1), name);
        boards.add(board);
        List<PDKBoard> created = new ArrayList<PDKBoard>();
        created.add(board);
        callback.onSuccess(new PDKResponse(created));
    }

    public void createPin(String note, String boardId, String imageUrl, String link,
                          PDKCallback callback) {
        for (PDKBoard board : boards) {
            if (board.getUid().equals(boardId)) {
                pins++;
                callback.onSuccess(json("id", String.valueOf(pins), "board", boardId,
                        "note", note, "image_url", imageUrl, "link", link));
                return;
            }
        }
        callback.onFailure(new PDKException("No board " + boardId));
    }

    private static JSONObject json(String... pairs) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                object.put(pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object;
    }
}
