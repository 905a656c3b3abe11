/*
 * Holds a city's code, name and creation time, filled either from a CityResponse or from JSON.
 * parse reads JSON with the shared Gson from GsonProvider2, and toString writes this object back
 * through the same instance, so parse(city.toString()) gives an equal set of fields.
 */
package com.sankuai.waimai.foundation.location.v2;

import androidx.annotation.Keep;

import com.google.gson.JsonSyntaxException;
import com.sankuai.waimai.foundation.location.model.CityResponse;

@Keep
public class City {

  private String cityCode;
  private String cityName;
  private long createTime;

  /**
   * A null response leaves both fields null, and createTime always stays 0 here; String.valueOf
   * turns the response id into text, so an id of 110 becomes "110".
   */
  public City(CityResponse cityResponse) {
    if (cityResponse != null) {
      cityCode = String.valueOf(cityResponse.id);
      cityName = cityResponse.city;
    }
  }

  public City() {
  }

  public String getCityCode() {
    return cityCode;
  }

  public String getCityName() {
    return cityName;
  }

  public long getCreateTime() {
    return createTime;
  }

  public void setCityCode(String cityCode) {
    this.cityCode = cityCode;
  }

  public void setCityName(String cityName) {
    this.cityName = cityName;
  }

  public void setCreateTime(long createTime) {
    this.createTime = createTime;
  }

  public static City parse(String content) {
    try {
      // Only malformed JSON is caught and mapped to null; Gson also returns null for null or empty
      // content.
      return GsonProvider2.getGson().fromJson(content, City.class);
    } catch (JsonSyntaxException e) {
      return null;
    }
  }

  @Override public String toString() {
    return GsonProvider2.getGson().toJson(this);
  }
}
