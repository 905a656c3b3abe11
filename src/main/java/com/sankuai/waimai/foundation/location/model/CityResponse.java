package com.sankuai.waimai.foundation.location.model;

/**
 * A city as the location service answers it: its id and its name.
 */
public class CityResponse {
    public long id;
    public String city;
}
