// Stand-in for Google Play services' Api: an API added to a GoogleApiClient (the stand-in client needs none).
package com.google.android.gms.common.api;

public final class Api
{
}
