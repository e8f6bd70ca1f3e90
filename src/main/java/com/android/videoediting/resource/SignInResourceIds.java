/*
 * Holds the integer drawable ids for sign-in widgets as compile-time constants, grouped by name
 * into icon-only and text buttons in dark and light themes with focused, normal, normal-background
 * and disabled variants. Because they are static final ints, the compiler inlines each value into
 * every class that reads it, so a changed id only reaches callers after they are recompiled.
 */
package com.android.videoediting.resource;

/**
 * Drawable resource ids used by the Google sign-in widgets.
 */
public final class SignInResourceIds {

    public static final int googleg_disabled_color_18 = 2131165395;

    public static final int googleg_standard_color_18 = 2131165396;

    public static final int common_full_open_on_phone = 2131165344;
    public static final int common_google_signin_btn_icon_dark = 2131165345;
    public static final int common_google_signin_btn_icon_dark_focused = 2131165346;

    public static final int common_google_signin_btn_icon_dark_normal = 2131165347;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131165348;

    /**
     * The disabled icon and disabled text drawables have no dark or light variant, unlike the
     * focused and normal states around them.
     */
    public static final int common_google_signin_btn_icon_disabled = 2131165349;
    public static final int common_google_signin_btn_icon_light = 2131165350;
    public static final int common_google_signin_btn_icon_light_focused = 2131165351;
    public static final int common_google_signin_btn_icon_light_normal = 2131165352;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131165353;

    public static final int common_google_signin_btn_text_dark = 2131165354;
    public static final int common_google_signin_btn_text_dark_focused = 2131165355;
    public static final int common_google_signin_btn_text_dark_normal = 2131165356;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131165357;

    public static final int common_google_signin_btn_text_disabled = 2131165358;
    public static final int common_google_signin_btn_text_light = 2131165359;
    public static final int common_google_signin_btn_text_light_focused = 2131165360;
    public static final int common_google_signin_btn_text_light_normal = 2131165361;
    public static final int common_google_signin_btn_text_light_normal_background = 2131165362;

}
