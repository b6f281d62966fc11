/*
 * An immutable record of a caller's name and number, with a province and a city.
 */
package com.teldaro.virtualcall.model;

/** A caller: a contact's name and number, or a generated province and city. */
public class AddressInfo {
    private final String name;
    private final String number;
    private final String province;
    private final String city;

    public AddressInfo(String name, String number) {
        // The two-argument form fills province and city with empty strings, not null, so they can
        // be joined as text without checks.
        this(name, number, "", "");
    }

    public AddressInfo(String name, String number, String province, String city) {
        this.name = name;
        this.number = number;
        this.province = province;
        this.city = city;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
