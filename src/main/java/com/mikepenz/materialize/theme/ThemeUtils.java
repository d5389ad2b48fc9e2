/*
 * Static helpers for Android UI code. Some read values from the current theme or from platform
 * "dimen" resources and fall back to a library default when the lookup yields 0. Others set or
 * clear window translucency flags, or build StateListDrawables whose look changes when the view is
 * selected. getActionBarHeight builds on getThemeDimensionPixelSize, and createSelectorWithColor
 * builds on getSelectableItemBackgroundDrawable. The class keeps no state, so the methods can be
 * called in any order.
 */
package com.mikepenz.materialize.theme;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewCompat;
import android.util.DisplayMetrics;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mikepenz.materialize.R;

@SuppressLint("InlinedApi")
public class ThemeUtils {
    /**
     * resolveAttribute is called with resolveRefs true, so references are followed to the final
     * value and its raw data word is returned. Callers cannot tell an unresolved attribute from
     * one that resolves to 0, because both give 0.
     */
    public static int getThemeAttributeValue(Context ctx, int attrRes) {
        TypedValue typedvalueattr = new TypedValue();
        if (ctx.getTheme().resolveAttribute(attrRes, typedvalueattr, true)) {
            return typedvalueattr.data;
        }
        return 0;
    }

    /**
     * A resolved value of 0, such as a fully transparent black, also falls through to fallbackId,
     * which is read as a color resource against the same theme.
     */
    public static int getThemeColor(Context ctx, int attrId, int fallbackId) {
        int color = getThemeAttributeValue(ctx, attrId);
        if (color == 0) {
            color = ResourcesCompat.getColor(ctx.getResources(), fallbackId, ctx.getTheme());
        }
        return color;
    }

    @SuppressLint("NewApi")
    @Deprecated
    public static void setViewBackground(View view, Drawable background) {
        ViewCompat.setBackground(view, background);
    }

    public static void setViewBackgroundResource(View view, int resid) {
        // Loads the drawable through the view's own context, so theme attributes inside the
        // drawable resolve against that context's theme.
        ViewCompat.setBackground(view, ContextCompat.getDrawable(view.getContext(), resid));
    }


    /**
     * gets the theme-defined height for an attribute, or 0 if not available/defined
     */
    public static int getThemeDimensionPixelSize(Context context, int attr) {
        TypedArray arr = null;
        try {
            // Default 0 is returned when the attribute is not defined; the finally block recycles
            // the TypedArray even if reading it throws.
            arr = context.getTheme().obtainStyledAttributes(new int[]{attr});
            return arr.getDimensionPixelSize(0, 0);
        } finally {
            if (arr != null) {
                arr.recycle();
            }
        }
    }


    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();

        // Only portrait uses "navigation_bar_height"; any other orientation value, including
        // undefined, uses the landscape name. getIdentifier gives 0 when the name is missing, so
        // the result is 0.
        int orientation = context.getResources().getConfiguration().orientation;
        int resourceId = resources.getIdentifier(orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" : "navigation_bar_height_landscape", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }


    public static int getActionBarHeight(Context context) {
        // A result of 0 means the attribute is missing or explicitly zero, and either case uses
        // the library's default material height.
        int result = getThemeDimensionPixelSize(context, R.attr.actionBarSize);
        if (result == 0) {
            // actionBarSize attr not found, falling back to default abc value
            result = context.getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material);
        }
        return result;
    }


    public static int getStatusBarHeight(Context context) {
        return getStatusBarOrToolbarHeight(context, false);
    }


    /**
     * The library's tool_bar_top_padding acts as a switch. For example, if the status bar is 63 px
     * and the padding is 0, the result is 0 unless includeToolbar is true, in which case it is 63.
     * If there is no platform status bar id and the padding is 63, the result is 63.
     */
    public static int getStatusBarOrToolbarHeight(Context context, boolean includeToolbar) {

        int statusHeight = 0;
        int statusBarHeightId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarHeightId > 0) {
            statusHeight = context.getResources().getDimensionPixelSize(statusBarHeightId);
        }

        // if no status bar is found, it could mean that translucency is disabled. Check the tool bar
        int topPaddingToolbar = context.getResources().getDimensionPixelSize(R.dimen.tool_bar_top_padding);
        if (topPaddingToolbar == 0 && !includeToolbar) {
            return 0;
        }

        if (statusHeight != 0) {
            return statusHeight;
        } else {
            return topPaddingToolbar;
        }
    }


    public static float dipToPixels(float dipValue, Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Scales by density bucket over the 160 dpi baseline. For example, 480 dpi gives 3.0, so
        // 16 dip becomes 48 px.
        float mDensity = displayMetrics.densityDpi / 160.0F;
        return dipValue * mDensity;
    }


    public static void setTranslucentStatus(Activity ma, boolean enable) {
        // These translucency flags only exist from KitKat on; on older releases the call does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setWindowFlag(ma, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, enable);
        }
    }


    public static void setTranslucentNavigation(Activity ma, boolean enable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setWindowFlag(ma, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, enable);
        }
    }


    /**
     * A read-modify-write of the window attributes: OR sets the bits and AND-NOT clears only them,
     * leaving other flags intact. setAttributes must be called for the change to take effect.
     */
    public static void setWindowFlag(Activity ma, final int bits, boolean enable) {
        Window win = ma.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (enable) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    public static StateListDrawable createSelectorDrawable(Drawable normal, Drawable selected) {
        StateListDrawable res = new StateListDrawable();
        // StateListDrawable uses the first matching entry. The wildcard matches every state, so it
        // must be added after the selected entry or it would hide it.
        res.addState(new int[]{android.R.attr.state_selected}, selected);
        res.addState(StateSet.WILD_CARD, normal);
        return res;
    }

    public static StateListDrawable createSelectorWithColor(Context ctx, int color, boolean animate) {
        StateListDrawable res = new StateListDrawable();
        Drawable selected = new ColorDrawable(color);
        res.addState(new int[]{android.R.attr.state_selected}, selected);
        // Unselected items use the theme's selectableItemBackground, so touch feedback is kept
        // while the selected state shows a flat color.
        res.addState(StateSet.WILD_CARD, ThemeUtils.getSelectableItemBackgroundDrawable(ctx));

        if (animate) {
            // Fading in and out uses the platform's short animation time, so state changes
            // cross-fade instead of switching instantly.
            int shortAnimTime = ctx.getResources().getInteger(
                    android.R.integer.config_shortAnimTime);

            res.setEnterFadeDuration(shortAnimTime);
            res.setExitFadeDuration(shortAnimTime);
        }
        return res;
    }


    public static int getSelectableItemBackground(Context ctx) {
        TypedValue outValue = new TypedValue();
        ctx.getTheme().resolveAttribute(R.attr.selectableItemBackground, outValue, true);
        // Returns the resource id rather than the data, because the attribute is expected to point
        // at a drawable resource.
        return outValue.resourceId;
    }


    public static Drawable getSelectableItemBackgroundDrawable(Context ctx) {
        return ContextCompat.getDrawable(ctx, getSelectableItemBackground(ctx));
    }


    public static int getScreenWidth(Context ctx) {
        // Reads the current display metrics, so the width in pixels follows the current
        // orientation.
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }
}
