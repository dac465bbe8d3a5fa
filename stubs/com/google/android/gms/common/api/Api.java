/*
 * Stand-in for the Google Play services API base (com.google.android.gms.common.api.Api), written
 * for this project: the type of LocationServices.API, which the app passes to
 * GoogleApiClient.Builder.addApi.
 */
package com.google.android.gms.common.api;

public final class Api {
}
