/*
 * Rebuilds an AuthAccountRequest from a Parcel by reading headered fields up to the end position
 * taken from the object header. Each id is matched to the one AuthAccountRequest.writeToParcel
 * used, and the collected values go to its constructor.
 */
package com.android.videoediting.db;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.android.videoediting.animation.ParcelReader;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class AuthAccountRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        // v is where this object ends in the parcel; the loop stops there and ensureAtEnd receives
        // it once the loop finishes.
        int v = ParcelReader.validateObjectHeader(source);
        // Fields missing from the parcel keep these defaults, so an absent account arrives as null
        // and an absent version as 0.
        int versionCode = 0;
        Account account = null;
        GoogleSignInAccount signInAccount = null;
        int flags = 0;
        while (source.dataPosition() < v) {
            int readInt = source.readInt();
            // Only the low 16 bits pick the field, so a header of 0x00080002 masks to 2 and
            // decodes the account.
            switch (65535 & readInt) {
                case 1:
                    versionCode = ParcelReader.readInt(source, readInt);
                    break;
                case 2:
                    account = ParcelReader.createParcelable(source, readInt, Account.CREATOR);
                    break;
                case 3:
                    flags = ParcelReader.readInt(source, readInt);
                    break;
                case 4:
                    signInAccount = ParcelReader.createParcelable(source, readInt, GoogleSignInAccount.CREATOR);
                    break;
                default:
                    // Unknown ids are skipped rather than rejected, so extra fields from a newer
                    // writer do not stop the read.
                    ParcelReader.skipUnknownField(source, readInt);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(source, v);
        return new AuthAccountRequest(versionCode, account, flags, signInAccount);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AuthAccountRequest[size];
    }
}
