// Stands in for Google Play services: names an API added to a GoogleApiClient; it carries nothing here.
package com.google.android.gms.common.api;

public class Api {
}
