package com.meituan.msi.lib.map.view.model;

/**
 * Turns the front end's JSON of one element kind into elements on the map.
 */
public interface IMapElementConverter {

    void convertJsonToMap();
}
