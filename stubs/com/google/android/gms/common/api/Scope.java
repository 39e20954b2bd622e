// Stand-in for Google Play services' Scope: an OAuth scope asked for by a GoogleApiClient (the stand-in client needs none).
package com.google.android.gms.common.api;

public final class Scope
{
}
