// Stand-in for Baidu location SDK's com.baidu.location.Address (not served by Maven Central): the
// reverse-geocoded address of a location.
package com.baidu.location;

public class Address {
    public final String city;
    public final String cityCode;

    public Address(String city, String cityCode) {
        this.city = city;
        this.cityCode = cityCode;
    }
}
