/*
 * Declares an empty final class with no members.
 */
package com.android.videoediting.common;

public final class Holder
{
}
