/*
 * Base class for service clients that records the account and scope set from a ClientSettings at
 * construction and returns them through the Api.Client getters. Construction also passes the
 * shared ConnectionManager singleton, the ApiAvailability instance, the service id and the
 * settings' client name to BaseClient.
 */
package com.android.videoediting.db;

import android.accounts.Account;
import android.content.Context;
import android.os.IInterface;
import android.os.Looper;

import com.android.videoediting.animation.ParcelReader;
import com.android.videoediting.api.Api;
import com.android.videoediting.api.ConnectionCallbacks;
import com.android.videoediting.api.OnConnectionFailedListener;
import com.android.videoediting.common.ApiAvailability;
import com.google.android.gms.common.api.Scope;

import java.util.Set;

/**
 * Base class for an API client that carries the account and scopes from its client settings.
 */
public abstract class ApiClient<T extends IInterface> extends BaseClient<T> implements Api.Client,
        ClientCallbacks {

    public final Account account;
    public final Set<Scope> scopes;

    public ApiClient(Context context, Looper looper, int serviceId,
            ClientSettings baseClientSettings, ConnectionCallbacks connectedListener,
            OnConnectionFailedListener connectionFailedListener) {
        // Each listener goes through ParcelReader.checkNotNull and is wrapped in its adapter type.
        // Null is passed on only when that call yields null.
        super(context, looper, ConnectionManager.getInstance(context),
                ApiAvailability.instance, serviceId,
                ParcelReader.checkNotNull(connectedListener) == null ? null : new ConnectionCallbacksAdapter(connectedListener),
                ParcelReader.checkNotNull(connectionFailedListener) == null ? null : new ConnectionFailedAdapter(connectionFailedListener),
                baseClientSettings.clientName);
        account = baseClientSettings.getAccount();
        Set<Scope> allScopes = baseClientSettings.allScopes;
        for (Scope scope : allScopes) {
            if (!allScopes.contains(scope)) {
                throw new IllegalStateException(
                        "Expanding scopes is not permitted, use implied scopes instead");
            }
        }
        // The stored set is the settings' allScopes, which already merges the client's own scopes
        // with every per-API scope set and cannot be modified.
        scopes = allScopes;
    }

    @Override
    public final Account getAccount() {
        return account;
    }

    @Override
    public final Set<Scope> getScopes() {
        return scopes;
    }
}
