// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu, not served by any
// registry): a layer laid over the attached activity's window that holds the menu view on one
// side. It stays hidden until showMenu()/toggle() and closes on toggle() or a tap beside the menu.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    /** The menu lies at the right side. */
    public static final int RIGHT = 1;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;
    /** Attaches the menu over the whole window, action bar included. */
    public static final int SLIDING_WINDOW = 0;

    private View mMenu;
    private int mMode;
    private int mBehindOffset;
    private boolean mShowing;

    public SlidingMenu(Context context) {
        super(context);
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showContent();
            }
        });
    }

    public void setMode(int mode) {
        mMode = mode;
        placeMenu();
    }

    /** Gestures are not tracked: the menu opens and closes only through calls and taps. */
    public void setTouchModeAbove(int touchMode) {
    }

    public void setTouchModeBehind(int touchMode) {
    }

    /** Width of the content strip left visible beside the open menu. */
    public void setBehindOffsetRes(int resId) {
        mBehindOffset = getResources().getDimensionPixelSize(resId);
        placeMenu();
    }

    /** How much the visible content strip is darkened while the menu is open (0 to 1). */
    public void setFadeDegree(float degree) {
        setBackgroundColor(Color.argb((int) (degree * 255), 0, 0, 0));
    }

    public void setMenu(View menu) {
        if (mMenu != null) {
            removeView(mMenu);
        }
        mMenu = menu;
        // Taps on the menu itself must not reach this layer, which closes the menu.
        mMenu.setClickable(true);
        addView(mMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        placeMenu();
    }

    /** Lays this layer over the activity's window; it leaves an earlier activity's window first. */
    public void attachToActivity(Activity activity, int slideStyle) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public boolean isMenuShowing() {
        return mShowing;
    }

    public void showMenu(boolean animate) {
        mShowing = true;
        setVisibility(VISIBLE);
        bringToFront();
    }

    public void showContent() {
        mShowing = false;
        setVisibility(GONE);
    }

    public void toggle() {
        if (mShowing) {
            showContent();
        } else {
            showMenu(true);
        }
    }

    private void placeMenu() {
        if (mMenu == null) {
            return;
        }
        LayoutParams lp = (LayoutParams) mMenu.getLayoutParams();
        lp.gravity = mMode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
        lp.leftMargin = mMode == RIGHT ? mBehindOffset : 0;
        lp.rightMargin = mMode == RIGHT ? 0 : mBehindOffset;
        mMenu.setLayoutParams(lp);
    }
}
