// Stand-in for Play services' GoogleSignInAccount (play-services-base; its constructor there is
// package-private, so the project's own creator, account.GoogleAccountCreator, could not build one).
package com.google.android.gms.auth.api.signin;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.android.videoediting.account.GoogleAccountCreator;
import com.android.videoediting.animation.ParcelReader;
import com.android.videoediting.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.api.Scope;

import java.util.List;

/** A signed-in Google account, sent as a safe parcel with fields 1 to 12. */
public class GoogleSignInAccount extends AbstractSafeParcelable {
    /**
     * Keeps the account's values in public final fields, writes them as a safe parcel and reads
     * them back through GoogleAccountCreator; it has no getters, unlike Play services'
     * GoogleSignInAccount, which exposes these values through methods such as getEmail and getId.
     */
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<GoogleSignInAccount> CREATOR = new GoogleAccountCreator();
    public final int versionCode;
    public final String id, idToken, email, displayName, serverAuthCode, obfuscatedIdentifier;
    public final String givenName, familyName;
    public final Uri photoUrl;
    public final long expirationTimeSecs;
    public final List<Scope> grantedScopes;

    public GoogleSignInAccount(int versionCode, String id, String idToken, String email, String displayName,
            Uri photoUrl, String serverAuthCode, long expirationTimeSecs, String obfuscatedIdentifier,
            List<Scope> grantedScopes, String givenName, String familyName) {
        this.versionCode = versionCode;
        this.id = id;
        this.idToken = idToken;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.serverAuthCode = serverAuthCode;
        this.expirationTimeSecs = expirationTimeSecs;
        this.obfuscatedIdentifier = obfuscatedIdentifier;
        this.grantedScopes = grantedScopes;
        this.givenName = givenName;
        this.familyName = familyName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = ParcelReader.beginObjectHeader(dest);
        ParcelReader.writeInt(dest, 1, versionCode);
        ParcelReader.writeString(dest, 2, id, false);
        ParcelReader.writeString(dest, 3, idToken, false);
        ParcelReader.writeString(dest, 4, email, false);
        ParcelReader.writeString(dest, 5, displayName, false);
        ParcelReader.writeParcelable(dest, 6, photoUrl, flags, false);
        ParcelReader.writeString(dest, 7, serverAuthCode, false);
        ParcelReader.writeLong(dest, 8, expirationTimeSecs);
        ParcelReader.writeString(dest, 9, obfuscatedIdentifier, false);
        ParcelReader.writeTypedList(dest, 10, grantedScopes, false);
        ParcelReader.writeString(dest, 11, givenName, false);
        ParcelReader.writeString(dest, 12, familyName, false);
        ParcelReader.finishObjectHeader(dest, start);
    }
}
