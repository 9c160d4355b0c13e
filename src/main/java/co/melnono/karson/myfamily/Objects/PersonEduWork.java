/*
 * Stores one education or work entry of a person: a numeric type, place name, contact details,
 * notes and a date range. Person holds these in a list, and PersonEduWorkSerializer converts each
 * one to JSON.
 */
package co.melnono.karson.myfamily.Objects;

import io.realm.RealmModel;
import io.realm.RealmObject;

public class PersonEduWork extends RealmObject implements RealmModel {
    private int type;
    private String name;
    private String address;
    private String email;
    private String phone;
    private String other;
    private long dateFrom;
    private long dateTo;

    /**
     * Leaves every field null or 0.
     */
    public PersonEduWork(){}

    /**
     * Sets no dates, so dateFrom and dateTo stay at 0.
     */
    public PersonEduWork(int type, String name, String address, String email, String phone, String other) {
        this.type = type;
        this.name = name;
        this.address = address;
        this.email = email;
        this.phone = phone;
        this.other = other;
    }

    /**
     * Person's default constructor calls this with 0 to create its blank first entry.
     */
    public PersonEduWork(int type){
        this.type=type;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getOther() {
        return other;
    }

    public long getDateFrom() {
        return dateFrom;
    }

    public long getDateTo() {
        return dateTo;
    }
}
