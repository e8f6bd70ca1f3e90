/*
 * Empty final class; it declares no fields, constructors or methods.
 */
package com.android.videoediting.db;

public final class Constants {
}
