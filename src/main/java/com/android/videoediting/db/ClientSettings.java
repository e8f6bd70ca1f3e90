/*
 * Immutable bundle of connection settings, normally built through its Builder: the account, the
 * client's own scopes, per-API settings and client identity. The constructor turns null scope and
 * option inputs into empty collections. It also precomputes allScopes, the union of the client's
 * scopes with each API's scopes, which ApiClient later reads.
 */
package com.android.videoediting.db;

import android.accounts.Account;
import android.view.View;

import com.android.videoediting.api.Api;
import androidx.collection.ArraySet;
import com.android.videoediting.signin.SignInOptions;
import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Summary of the various settings used by the client when connecting to a service (for example,
 * account name).
 */
public final class ClientSettings {

    public final Account account;
    public final Set<Scope> scopes;
    public final Set<Scope> allScopes;
    public final Map<Api<?>, ApiSettings> apiOptionsMap;
    public final String clientName;
    public final String clientPackage;
    /**
     * Not set by the constructor, so it stays null until assigned directly.
     */
    public Integer clientVersion;
    public final SignInOptions options;

    public ClientSettings(Account account, Set<Scope> set, Map<Api<?>, ApiSettings> apiOptionsMap,
            int clientId, View view, String clientPackage, String clientName, SignInOptions options) {
        this.account = account;
        // A non-null set is wrapped as an unmodifiable view, so later changes the caller makes to
        // that set still show through.
        scopes = set == null ? Collections.emptySet() : Collections.unmodifiableSet(set);
        this.apiOptionsMap = apiOptionsMap == null ? Collections.emptyMap() : apiOptionsMap;
        this.clientPackage = clientPackage;
        this.clientName = clientName;
        this.options = options;
        Set<Scope> combined = new HashSet<>(scopes);
        // Example: own scopes {A} with API scope sets {B} and {A, C} give allScopes {A, B, C}.
        // Every ApiSettings must have a non-null scopes set, because addAll throws
        // NullPointerException on null.
        for (ApiSettings settings : this.apiOptionsMap.values()) {
            combined.addAll(settings.scopes);
        }
        allScopes = Collections.unmodifiableSet(combined);
    }

    public final Account getAccount() {
        return account;
    }

    public final Integer getClientVersion() {
        return clientVersion;
    }

    public final SignInOptions getOptions() {
        return options;
    }

    public static final class Builder {
        public Account account;
        public ArraySet<Scope> scopes;
        public Map<Api<?>, ApiSettings> apiOptions;
        public View view;
        public String clientPackage;
        public String clientName;
        public int flags = 0;
        public SignInOptions options = SignInOptions.DEFAULT;

        public final ClientSettings build() {
            return new ClientSettings(account, scopes, apiOptions, flags, view, clientPackage,
                    clientName, options);
        }
    }

    public static final class ApiSettings {
        public Set<Scope> scopes;
    }
}
