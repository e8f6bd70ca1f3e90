/*
 * Binder interface type with no methods of its own; ServiceBrokerProxy implements it around a
 * remote IBinder.
 */
package com.android.videoediting.db;

import android.os.IInterface;

public interface ServiceBroker extends IInterface {
}
