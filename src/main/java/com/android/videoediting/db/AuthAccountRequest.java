/*
 * Carries an account, an integer flags value, a sign-in account and a version code across a
 * Parcel. writeToParcel writes them as numbered fields 1 to 4, and AuthAccountRequestCreator reads
 * them back by the same ids.
 */
package com.android.videoediting.db;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.android.videoediting.animation.ParcelReader;
import com.android.videoediting.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class AuthAccountRequest extends AbstractSafeParcelable {
    public static final Parcelable.Creator<AuthAccountRequest> CREATOR = new AuthAccountRequestCreator();
    public final Account account;
    public final int flags;
    public final GoogleSignInAccount signInAccount;
    public final int versionCode;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The start position returned here is passed to finishObjectHeader, so every field write
        // must sit between these two calls.
        int start = ParcelReader.beginObjectHeader(dest);
        ParcelReader.writeInt(dest, 1, this.versionCode);
        // The flags passed to nested parcelables are the method parameter, not this.flags; the
        // field is written separately as id 3.
        ParcelReader.writeParcelable(dest, 2, this.account, flags, false);
        ParcelReader.writeInt(dest, 3, this.flags);
        ParcelReader.writeParcelable(dest, 4, this.signInAccount, flags, false);
        ParcelReader.finishObjectHeader(dest, start);
    }

    public AuthAccountRequest(int versionCode, Account account, int flags, GoogleSignInAccount signInAccount) {
        this.versionCode = versionCode;
        this.account = account;
        this.flags = flags;
        this.signInAccount = signInAccount;
    }
}
