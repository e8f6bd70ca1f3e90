/*
 * Holds one shared default instance; the class has no fields, so all instances are alike.
 */
package com.android.videoediting.signin;

/**
 * Sign-in options of a client's settings; the clients here only use the default.
 */
public final class SignInOptions {
    public static final SignInOptions DEFAULT = new SignInOptions();
}
