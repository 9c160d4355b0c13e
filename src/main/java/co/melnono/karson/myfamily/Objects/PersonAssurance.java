/*
 * Stores one insurance policy of a person: insurer contact details, policy type and number,
 * validity dates, free-text notes and a reminder flag. Person holds these in a list, and
 * PersonAssuranceSerializer turns each one into JSON.
 */
package co.melnono.karson.myfamily.Objects;

import io.realm.RealmModel;
import io.realm.RealmObject;

public class PersonAssurance extends RealmObject implements RealmModel {
    private String name;
    private String address;
    private String phone;
    private String email;
    private String type;
    private String number;
    private long dateFrom;
    private long dateTo;
    private String other;
    /**
     * The boxed Boolean can be null, and it is null after the no-argument and name-only
     * constructors.
     */
    private Boolean remind;

    /**
     * Leaves every field null or 0. Person's default constructor uses it to create its initial
     * empty entry.
     */
    public PersonAssurance(){}

    /**
     * The parameter order (type, number, dates, name, address, email, phone) is not the field
     * order, and email comes before phone here. Check positions when calling.
     */
    public PersonAssurance(String type, String number, long dateFrom, long dateTo, String name, String address, String email, String phone, String other, Boolean remind) {
        this.name = name;
        this.address = address;
        this.phone = phone;
        this.email = email;
        this.type = type;
        this.number = number;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.other = other;
        this.remind = remind;
    }

    public PersonAssurance(String name){
        this.name=name;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getType() {
        return type;
    }

    public String getNumber() {
        return number;
    }

    public long getDateFrom() {
        return dateFrom;
    }

    public long getDateTo() {
        return dateTo;
    }

    public String getOther() {
        return other;
    }

    /**
     * May return null, so unboxing it straight into a boolean can throw a NullPointerException.
     */
    public Boolean isRemind() {
        return remind;
    }
}
