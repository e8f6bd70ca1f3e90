package com.android.videoediting.account;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.android.videoediting.animation.ParcelReader;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;

/**
 * Rebuilds a GoogleSignInAccount from a parcel of tagged fields; ids 1 to 12 map in order to the
 * constructor arguments.
 */
public final class GoogleAccountCreator implements Parcelable.Creator {

@Override
public final Object createFromParcel(android.os.Parcel parcel) {
int end = ParcelReader.validateObjectHeader(parcel);
// Fields absent from the parcel keep these null or zero defaults.
String firstString = null;
String str = null;
String str2 = null;
String str3 = null;
Uri uri = null;
String str4 = null;
String str5 = null;
ArrayList arrayList = null;
String str6 = null;
String str7 = null;
long longValue = 0;
int i = 0;
while (parcel.dataPosition() < end) {
int header = parcel.readInt();
// The low 16 bits of each header hold the field id; unknown ids are skipped rather than failing
// the read.
switch (65535 & header) {
case 1:
i = ParcelReader.readInt(parcel, header);
break;
case 2:
firstString = ParcelReader.readString(parcel, header);
break;
case 3:
str = ParcelReader.readString(parcel, header);
break;
case 4:
str2 = ParcelReader.readString(parcel, header);
break;
case 5:
str3 = ParcelReader.readString(parcel, header);
break;
case 6:
uri = ParcelReader.createParcelable(parcel, header, Uri.CREATOR);
break;
case 7:
str4 = ParcelReader.readString(parcel, header);
break;
case 8:
longValue = ParcelReader.readLong(parcel, header);
break;
case 9:
str5 = ParcelReader.readString(parcel, header);
break;
case 10:
Parcelable.Creator creator = Scope.CREATOR;
int size = ParcelReader.readFieldSize(parcel, header);
int dataPosition = parcel.dataPosition();
// An empty scope field yields a null list, not an empty one.
if (size == 0) {
arrayList = null;
} else {
ArrayList createTypedArrayList = parcel.createTypedArrayList(creator);
// Jump to the field's end however much the list read consumed.
parcel.setDataPosition(dataPosition + size);
arrayList = createTypedArrayList;
}
break;
case 11:
str6 = ParcelReader.readString(parcel, header);
break;
case 12:
str7 = ParcelReader.readString(parcel, header);
break;
default:
ParcelReader.skipUnknownField(parcel, header);
break;
}
}
ParcelReader.ensureAtEnd(parcel, end);
return new GoogleSignInAccount(i, firstString, str, str2, str3, uri, str4, longValue, str5, arrayList, str6, str7);
}

@Override
public final Object[] newArray(int i) {
return new GoogleSignInAccount[i];
}
}
