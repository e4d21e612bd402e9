package com.zenlavex.exoplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen that lists the game's videos in one horizontal row. Control goes through the static
 * methods: call init, then openAlbum; the chosen code goes back to the game.
 */
public class AlbumScene extends Activity {

    private static final String TAG = "AlbumScene";

    private static Activity baseAct;
    private static boolean DEBUG_MODE = false;
    private static List<RecyclerViewAdapter.VideoItem> videoList = new ArrayList<>();
    private static RecyclerViewAdapter adapter;

    protected static void debugLog(String msg) {
        if (!DEBUG_MODE) {
            return;
        }
        Log.d(TAG, "APPLOG | " + msg);
    }

    public static void init(Activity activity) {
        baseAct = activity;
    }

    /**
     * Opens the album with the game's videos: a JSON array of objects with code, title, iconPath,
     * price and newVideo. Does nothing if init has not been called.
     */
    public static void openAlbum(String videosJson) {
        if (baseAct == null) {
            return;
        }
        final String json = videosJson;
        baseAct.runOnUiThread(new Runnable() {

            public void run() {
                List<RecyclerViewAdapter.VideoItem> list = new ArrayList<>();
                try {
                    JSONArray videos = new JSONArray(json);
                    for (int i = 0; i < videos.length(); i++) {
                        JSONObject v = videos.getJSONObject(i);
                        list.add(new RecyclerViewAdapter.VideoItem(v.getString("code"), v.getString("title"),
                                v.getString("iconPath"), v.getInt("price"), v.getBoolean("newVideo")));
                    }
                } catch (JSONException e) {
                    Log.d(TAG, "openAlbum: " + e.getMessage());
                    return;
                }
                videoList = list;
                Intent intent = new Intent(baseAct, AlbumScene.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                baseAct.startActivity(intent);
            }
        });
    }

    /**
     * The game's way to select a row, as a tap does.
     */
    public static void selectItem(final int position) {
        if (baseAct == null) {
            return;
        }
        baseAct.runOnUiThread(new Runnable() {

            public void run() {
                if (adapter != null) {
                    adapter.selectItem(position);
                }
            }
        });
    }

    public static void playWithCodeName(String code) {
        debugLog("playWithCodeName: " + code);
        onPlayWithCodeName(code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_scene);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adapter = new RecyclerViewAdapter(this, videoList, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    public static native void onPlayWithCodeName(String codeName);
}
