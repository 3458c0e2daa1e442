// Stand-in for Google Maps' Circle: a circle kept by a GoogleMap until removed.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Circle {

    private final GoogleMap map;
    private LatLng center;
    private final double radius;

    /** Made by GoogleMap.addCircle. */
    public Circle(GoogleMap map, CircleOptions options) {
        this.map = map;
        this.center = options.getCenter();
        this.radius = options.getRadius();
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public double getRadius() {
        return radius;
    }

    public void remove() {
        map.removeCircle(this);
    }
}
