/*
 * Round-trips a GoogleSignInAccount through a Parcel and reads it back with GoogleAccountCreator,
 * checking every field. It runs under Robolectric so a real Parcel is available.
 */
package com.android.videoediting.account;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoogleAccountCreatorTest {

    @Test
    public void readsBackEveryField() {
        // Every argument is distinct, so a field read into the wrong slot fails an assertion.
        GoogleSignInAccount account = new GoogleSignInAccount(3, "id", "token", "user@example.com", "User",
                Uri.parse("https://example.com/p.png"), "code", 1234567890L, "obf",
                List.of(new Scope("email"), new Scope("profile")), "Given", "Family");
        Parcel parcel = Parcel.obtain();
        account.writeToParcel(parcel, 0);
        // Rewinds to the start so the creator reads what was just written.
        parcel.setDataPosition(0);
        GoogleSignInAccount read = (GoogleSignInAccount) new GoogleAccountCreator().createFromParcel(parcel);
        parcel.recycle();

        assertEquals(3, read.versionCode);
        // The strings are compared as one ordered list, so a swapped pair shows up as a mismatch.
        assertEquals(List.of("id", "token", "user@example.com", "User", "code", "obf", "Given", "Family"),
                List.of(read.id, read.idToken, read.email, read.displayName, read.serverAuthCode,
                        read.obfuscatedIdentifier, read.givenName, read.familyName));
        assertEquals(Uri.parse("https://example.com/p.png"), read.photoUrl);
        assertEquals(1234567890L, read.expirationTimeSecs);
        // Scopes are compared as the collection each account holds.
        assertEquals(account.grantedScopes, read.grantedScopes);
    }
}
