/*
 * Fetches an account from a remote accessor while this process's own identity is in place, turning
 * a dead remote into null.
 */
package com.android.videoediting.db;

import android.accounts.Account;
import android.os.Binder;
import android.os.RemoteException;
import android.util.Log;

final class AccountHelper {

    /** Asks the accessor for its account under this process's own identity; null if it died. */
    static Account getAccount(AccountAccessor accessor) {
        long token = Binder.clearCallingIdentity();
        try {
            return accessor.getAccount();
        } catch (RemoteException e) {
            Log.w("AccountAccessor", "Remote account accessor probably died");
            return null;
        } finally {
            // Restored in finally, so the caller's identity comes back on every path, including
            // the failure return.
            Binder.restoreCallingIdentity(token);
        }
    }
}
