/*
 * Defines a Binder interface with one call that returns an Account, along with a Stub and Proxy
 * pair. Stub.asInterface turns an IBinder into an AccountAccessor. It returns the in-process
 * implementation when one is registered under the descriptor string. Otherwise it wraps the binder
 * in a Proxy that marshals the call.
 */
package com.android.videoediting.db;

import android.accounts.Account;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.android.videoediting.binder.BaseProxy;
import com.android.videoediting.binder.BaseBinder;
import com.android.videoediting.binder.ParcelHelper;

public interface AccountAccessor extends IInterface {

    Account getAccount() throws RemoteException;

    public static abstract class Stub extends BaseBinder implements AccountAccessor {

        /**
         * A null binder gives a null accessor, so callers must handle the missing case.
         */
        public static AccountAccessor asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder
                    .queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
            if (queryLocalInterface instanceof AccountAccessor) {
                return (AccountAccessor) queryLocalInterface;
            }
            return new Proxy(binder);
        }

        protected Stub() {
            super(null);
        }

        public static final class Proxy extends BaseProxy implements AccountAccessor {

            public Proxy(IBinder remote) {
                super(remote, "com.google.android.gms.common.internal.IAccountAccessor");
            }

            @Override
            public final Account getAccount() throws RemoteException {
                // Sends transaction code 2 and reads the reply parcel. The reply is recycled only
                // after the Account has been unparcelled from it.
                Parcel parcel = transact(2, obtainData());
                Account account = ParcelHelper.createParcelable(parcel, Account.CREATOR);
                parcel.recycle();
                return account;
            }
        }
    }
}
