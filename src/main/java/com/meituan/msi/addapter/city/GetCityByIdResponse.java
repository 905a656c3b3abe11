/*
 * Response type of getCityByIdSync, holding the city's id, names, coordinates and flags as plain
 * public fields with no logic.
 */
package com.meituan.msi.addapter.city;

import com.meituan.msi.annotations.MsiSupport;

/**
 * A city by id.
 */
@MsiSupport
public class GetCityByIdResponse {
    public long id;
    public String name;
    public String pinyin;
    public double latitude;
    public double longitude;
    public boolean isOpen;
    public boolean isOversea;
    public String divisionStr;
    public String rank;
    public int destinationOffset;
}
