// A stand-in for Play Games services' status codes, the one the game reads; no network.
package com.google.android.gms.games;

public final class GamesStatusCodes {
    public static final int STATUS_OK = 0;
}
