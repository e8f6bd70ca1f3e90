/*
 * Writes the request and response Parcelables to a Parcel and reads them back through their
 * CREATOR, checking that each field survives. One test instead builds a request below version 2
 * directly from its fields, with a local Binder as the account accessor. It checks that the
 * account is fetched from that accessor and the accessor is dropped.
 */
package com.android.videoediting.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Scope;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SafeParcelTest {
    /**
     * Shared by the tests and compared with equals after each round trip.
     */
    private final Account account = new Account("user@example.com", "com.google");

    /**
     * Writes with flags 0, rewinds so the creator reads from the start, and recycles the Parcel
     * once it has been read.
     */
    static <T> T writeAndRead(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T read = creator.createFromParcel(parcel);
        parcel.recycle();
        return read;
    }

    @Test
    public void getServiceRequestKeepsItsFields() {
        // 7 is the service id. The class fills in version and client version itself, and the
        // asserts below expect 4 and 12451000.
        GetServiceRequest request = new GetServiceRequest(7);
        request.packageName = "com.welvinex.tikotiko";
        request.accountAccessor = new Binder();
        request.scopes = new Scope[] {new Scope("profile")};
        request.extras = new Bundle();
        request.extras.putString("k", "v");
        request.account = account;
        request.features = new Feature[] {new Feature("f", 3)};
        request.requiredFeatures = new Feature[] {new Feature("r", 1)};
        request.authorized = false;

        GetServiceRequest read = writeAndRead(request, GetServiceRequest.CREATOR);
        assertEquals(4, read.version);
        assertEquals(7, read.serviceId);
        assertEquals(12451000, read.clientVersion);
        assertEquals("com.welvinex.tikotiko", read.packageName);
        // A Binder written and read in the same process comes back as the same object.
        assertSame(request.accountAccessor, read.accountAccessor);
        assertArrayEquals(request.scopes, read.scopes);
        assertEquals("v", read.extras.getString("k"));
        assertEquals(account, read.account);
        assertEquals("f", read.features[0].getName());
        assertEquals(3, read.features[0].getVersion());
        assertEquals("r", read.requiredFeatures[0].getName());
        assertFalse(read.authorized);
    }

    @Test
    public void requestBelowVersionTwoAsksTheAccessorForItsAccount() {
        // A remote IAccountAccessor answering getAccount (transaction 2).
        IBinder accessor = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // Any other transaction code is reported as not handled.
                if (code != 2) {
                    return false;
                }
                // Fails unless the caller first wrote this interface token.
                data.enforceInterface("com.google.android.gms.common.internal.IAccountAccessor");
                reply.writeNoException();
                // 1 marks a present Parcelable ahead of the account's own fields.
                reply.writeInt(1);
                account.writeToParcel(reply, 0);
                return true;
            }
        };
        // The arguments are version 1, service id 7, client version 0, package "p" and the
        // accessor, with the rest null and authorized true. The asserts run right after
        // construction, so the account is fetched during the constructor.
        GetServiceRequest request = new GetServiceRequest(1, 7, 0, "p", accessor, null, null, null, null, null, true);
        assertEquals(account, request.account);
        assertNull(request.accountAccessor);
    }

    @Test
    public void resolveResponseKeepsItsFields() {
        Binder binder = new Binder();
        // The arguments are version 1, the connection binder, a ConnectionResult with code 3, then
        // accountRequested true and allowLoad false.
        ResolveResponse read = writeAndRead(new ResolveResponse(1, binder, new ConnectionResult(3), true, false),
                ResolveResponse.CREATOR);
        assertEquals(1, read.version);
        assertSame(binder, read.connectionBinder);
        // Relies on ConnectionResult equality, not identity.
        assertEquals(new ConnectionResult(3), read.connectionInfo);
        assertTrue(read.accountRequested);
        assertFalse(read.allowLoad);
    }

    @Test
    public void serviceResponseKeepsItsFields() {
        Bundle bundle = new Bundle();
        bundle.putInt("n", 9);
        ServiceResponse read = writeAndRead(new ServiceResponse(bundle, new Feature[] {new Feature("f", 2)}),
                ServiceResponse.CREATOR);
        assertEquals(9, read.bundle.getInt("n"));
        assertEquals("f", read.serviceInfos[0].getName());
        assertEquals(2, read.serviceInfos[0].getVersion());

        // A null bundle and a null array both come back null.
        ServiceResponse empty = writeAndRead(new ServiceResponse(), ServiceResponse.CREATOR);
        assertNull(empty.bundle);
        assertNull(empty.serviceInfos);
    }
}
