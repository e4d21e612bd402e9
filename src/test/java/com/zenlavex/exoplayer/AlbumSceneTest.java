/*
 * Robolectric tests for the video album list. setUp passes openAlbum a three-item list, starts
 * AlbumScene from the intent it produced and lays the RecyclerView out at 1000 by 300 pixels so
 * that all three rows exist as children. The tests then read each row's title, badge drawables and
 * badge visibility, tap rows and call selectItem. They check the selection's check mark and the
 * onPlayWithCodeName calls recorded in NativeGame.CALLS.
 */
package com.zenlavex.exoplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import org.cocos2dx.cpp.NativeGame;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlbumSceneTest {
    private RecyclerView list;

    @Before
    public void openAlbum() {
        // CALLS is shared static state; clearing it lets each test assert the exact list of calls
        // it caused.
        NativeGame.CALLS.clear();
        Activity base = Robolectric.buildActivity(Activity.class).setup().get();
        AlbumScene.init(base);
        // The three items differ in price (-1, 0, 5) and in newVideo, which
        // rowsShowTitlesAndBadges relies on to expect a different badge set for each row.
        AlbumScene.openAlbum("[{code:'a', title:'Ayam', iconPath:'', price:-1, newVideo:true},"
                + "{code:'b', title:'Bebek', iconPath:'', price:0, newVideo:false},"
                + "{code:'c', title:'Cicak', iconPath:'', price:5, newVideo:false}]");
        // Main-looper work queued by openAlbum runs first, so the started intent is there to read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(base).getNextStartedActivity();
        AlbumScene album = Robolectric.buildActivity(AlbumScene.class, intent).setup().get();
        list = album.findViewById(R.id.recyclerView);
        layout();
    }

    private void layout() {
        // Queued adapter work runs before measuring; without the measure and layout pass the
        // RecyclerView has no child rows and getChildAt returns null.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 300);
    }

    private int drawableOf(int row, int id) {
        // Badges are compared by the resource id their drawable was created from, not by drawable
        // objects.
        return shadowOf(((ImageView) list.getChildAt(row).findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private int visibilityOf(int row, int id) {
        // Child index equals item position here only because all three rows fit in the 300-pixel
        // height without scrolling.
        return list.getChildAt(row).findViewById(id).getVisibility();
    }

    @Test
    public void rowsShowTitlesAndBadges() {
        // Expected badges: row 0 shows the VIP icon top right plus a visible bottom-right badge,
        // row 1 hides both, row 2 shows the video icon top right and hides the bottom-right one.
        assertEquals(3, list.getChildCount());
        assertEquals("Ayam", ((TextView) list.getChildAt(0).findViewById(R.id.titleTextView)).getText().toString());
        assertEquals(R.drawable.ico_vip, drawableOf(0, R.id.badgeTopRight));
        assertEquals(View.VISIBLE, visibilityOf(0, R.id.badgeTopRight));
        assertEquals(View.INVISIBLE, visibilityOf(1, R.id.badgeTopRight));
        assertEquals(R.drawable.ico_video, drawableOf(2, R.id.badgeTopRight));
        assertEquals(View.VISIBLE, visibilityOf(2, R.id.badgeTopRight));
        assertEquals(View.VISIBLE, visibilityOf(0, R.id.badgeBottomRight));
        assertEquals(View.INVISIBLE, visibilityOf(1, R.id.badgeBottomRight));
        // Row 0 starts with the checked mark and row 1 unchecked, so the first item is selected
        // before any tap.
        assertEquals(R.drawable.ico_check_on, drawableOf(0, R.id.badgeTopLeft));
        assertEquals(R.drawable.ico_check_off, drawableOf(1, R.id.badgeTopLeft));
    }

    @Test
    public void tapSelectsTheRowAndHandsItsCodeToTheGameOnce() {
        // The first tap on an unselected row only moves the selection; the single recorded call
        // after the second tap shows that only a tap on the already selected row sends its code.
        list.getChildAt(1).performClick();
        // The rows are laid out again so rebound views show the moved check mark before it is
        // read.
        layout();
        assertEquals(R.drawable.ico_check_on, drawableOf(1, R.id.badgeTopLeft));
        assertEquals(R.drawable.ico_check_off, drawableOf(0, R.id.badgeTopLeft));
        list.getChildAt(1).performClick();
        assertEquals(Arrays.asList("onPlayWithCodeName(b)"), NativeGame.CALLS);
    }

    @Test
    public void selectItemFromTheGameMovesTheSelectionAndIgnoresRowsOutOfRange() {
        // 3 and -1 lie outside positions 0 to 2 and change nothing; selecting 2 moves the mark and
        // also sends code c once.
        AlbumScene.selectItem(2);
        AlbumScene.selectItem(3);
        AlbumScene.selectItem(-1);
        layout();
        assertEquals(R.drawable.ico_check_on, drawableOf(2, R.id.badgeTopLeft));
        assertEquals(R.drawable.ico_check_off, drawableOf(0, R.id.badgeTopLeft));
        assertEquals(Arrays.asList("onPlayWithCodeName(c)"), NativeGame.CALLS);
    }
}
