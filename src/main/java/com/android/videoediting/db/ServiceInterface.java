/*
 * Binder interface that adds no methods to IInterface.
 */
package com.android.videoediting.db;

import android.os.IInterface;

public interface ServiceInterface extends IInterface {
}
