// Stand-in for Google Maps' BitmapDescriptor: names the image a marker is drawn with.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** For the host: the drawable resource the marker is drawn with. */
    public int getResourceId() {
        return resourceId;
    }
}
