// Stand-in for Google Play services' exception of that name: the advertising-ID stand-in declares it.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
