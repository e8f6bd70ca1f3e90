package com.android.videoediting.db;

public final class ClientInfo {

    /**
     * The package name of the client.
     */
    public final String packageName;

    public final String action;

    /**
     * The flags to request the service binding.
     */
    public final int flags;

    /**
     * Neither local nor the flags argument is kept, so every instance carries the same binding
     * flags.
     */
    public ClientInfo(String packageName, String action, boolean local, int flags) {
        this.packageName = packageName;
        this.action = action;
        // The requested flags are ignored; a fixed value is always used.
        this.flags = 0x00000081;
    }
}
