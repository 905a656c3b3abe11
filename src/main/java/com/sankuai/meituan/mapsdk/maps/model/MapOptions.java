package com.sankuai.meituan.mapsdk.maps.model;

/**
 * The options a map is made with: its first camera, the datum of the coordinates it is given and
 * the render type.
 */
public class MapOptions {

    private CameraPosition cameraPosition;
    private CoordType coordType = CoordType.DEFAULT;
    private int renderType;

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public MapOptions setCameraPosition(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
        return this;
    }

    public CoordType getCoordType() {
        return coordType;
    }

    public MapOptions setCoordType(CoordType coordType) {
        this.coordType = coordType == null ? CoordType.DEFAULT : coordType;
        return this;
    }

    public int getRenderType() {
        return renderType;
    }
}
