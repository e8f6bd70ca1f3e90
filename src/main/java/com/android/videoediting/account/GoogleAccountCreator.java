/*
 * Rebuilds a GoogleSignInAccount from a Parcel written as tagged fields, where the low 16 bits of
 * each header give a field id that selects the constructor argument to fill. Fields can come in
 * any order. Absent ones keep null or zero, unknown ids are skipped, and ensureAtEnd receives the
 * end taken from the object header once the loop stops.
 */
package com.android.videoediting.account;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.android.videoediting.animation.ParcelReader;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

public final class GoogleAccountCreator implements Parcelable.Creator {

@Override
public final Object createFromParcel(Parcel parcel) {
int end = ParcelReader.validateObjectHeader(parcel);
String id = null;
String idToken = null;
String email = null;
String displayName = null;
Uri photoUrl = null;
String serverAuthCode = null;
String obfuscatedIdentifier = null;
ArrayList grantedScopes = null;
String givenName = null;
String familyName = null;
long expirationTimeSecs = 0;
int versionCode = 0;
while (parcel.dataPosition() < end) {
int header = parcel.readInt();
// A repeated field id simply overwrites the earlier value.
switch (65535 & header) {
case 1:
versionCode = ParcelReader.readInt(parcel, header);
break;
case 2:
id = ParcelReader.readString(parcel, header);
break;
case 3:
idToken = ParcelReader.readString(parcel, header);
break;
case 4:
email = ParcelReader.readString(parcel, header);
break;
case 5:
displayName = ParcelReader.readString(parcel, header);
break;
case 6:
photoUrl = ParcelReader.createParcelable(parcel, header, Uri.CREATOR);
break;
case 7:
serverAuthCode = ParcelReader.readString(parcel, header);
break;
case 8:
expirationTimeSecs = ParcelReader.readLong(parcel, header);
break;
case 9:
obfuscatedIdentifier = ParcelReader.readString(parcel, header);
break;
case 10:
// The list's byte size is read first. After the list is created, the position is moved to start
// plus size so the next header lines up. A size of 0 yields null rather than an empty list.
int size = ParcelReader.readFieldSize(parcel, header);
int dataPosition = parcel.dataPosition();
if (size == 0) {
grantedScopes = null;
} else {
ArrayList scopes = parcel.createTypedArrayList(Scope.CREATOR);
parcel.setDataPosition(dataPosition + size);
grantedScopes = scopes;
}
break;
case 11:
givenName = ParcelReader.readString(parcel, header);
break;
case 12:
familyName = ParcelReader.readString(parcel, header);
break;
default:
ParcelReader.skipUnknownField(parcel, header);
break;
}
}
ParcelReader.ensureAtEnd(parcel, end);
return new GoogleSignInAccount(versionCode, id, idToken, email, displayName, photoUrl, serverAuthCode, expirationTimeSecs, obfuscatedIdentifier, grantedScopes, givenName, familyName);
}

@Override
public final Object[] newArray(int size) {
return new GoogleSignInAccount[size];
}
}
