/*
 * Robolectric shadow for Geocoder that reports a geocoder as present and answers each reverse
 * lookup with one address on a fixed street. Tests install it through their shadow configuration.
 */
package com.telnono.demo.standard.master.testutil;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Robolectric's geocoder knows no address; this one names every place after one street. */
@Implements(Geocoder.class)
public class StreetGeocoder {
    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    /**
     * Ignores the latitude, longitude and maxResults arguments. The returned list is immutable and
     * holds one address in the default locale.
     */
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        Address address = new Address(Locale.getDefault());
        address.setThoroughfare("Calle de Prueba");
        address.setAddressLine(0, "Calle de Prueba 1");
        return Collections.singletonList(address);
    }
}
