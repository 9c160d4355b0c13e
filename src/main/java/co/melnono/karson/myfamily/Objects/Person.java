/*
 * Defines the stored record for one family member: names, sex, avatar, kinship, dates, personal
 * numbers, contact details, education and work, health data and insurance. It is a Realm object,
 * so its fields are the persisted columns, and the two lists hold PersonEduWork and
 * PersonAssurance entries. Which constructor is used decides the starting state: only the full
 * constructor generates an id, and only the no-argument one applies the NO_DATE and list defaults.
 * PersonSerializer reads every field through the getters shown here.
 */
package co.melnono.karson.myfamily.Objects;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.UUID;

import static co.melnono.karson.myfamily.Objects.Keys.NO_DATE;
import static co.melnono.karson.myfamily.Objects.Keys.WOMAN;

public class Person extends RealmObject {

    /**
     * Set to a random UUID only by the full constructor, or taken from the caller by
     * Person(String). The no-argument and four-argument constructors leave it null.
     */
    private String id;
    private int type;

    private String firstName;
    private String secondName;
    private String lastName;
    private String familyName;
    private int sex;
    private String avatar;
    /**
     * Starts at -1 in the no-argument constructor.
     */
    private int kinship; // pokrewieństwo, -1 - brak
    /**
     * The three date fields are longs compared against the NO_DATE sentinel rather than being
     * nullable.
     */
    private long dateOfBirth;
    private int zodiac;
    private String birthPlace;
    private long dateOfNameDay;
    private int civilStatus;
    private long weddingDate;
    private String numberID1;
    private String numberID2;
    private String iban;
    private String otherPersonalData;
    private String address;
    private String email;
    private String phone;
    private String otherContactData;
    private int education;
    private String profession;
    /**
     * Both lists start with one blank entry in the no-argument constructor, so the list is never
     * empty on a new default person.
     */
    private RealmList<PersonEduWork> eduWork;
    private String otherEduWorkData;
    private int bloodGroup;
    private String dysfunctions;
    private String otherHealthStatusData;
    private RealmList<PersonAssurance> personAssurance;

    public Person(){
        //wartości domyślne
        eduWork= new RealmList<>(new PersonEduWork[]{new PersonEduWork(0)});
        // The insurance entry is created with the no-argument constructor, so all of its fields
        // are null or 0, including the Boolean remind.
        personAssurance = new RealmList<>(new PersonAssurance[]{new PersonAssurance()});
        dateOfBirth = NO_DATE;
        dateOfNameDay = NO_DATE;
        weddingDate = NO_DATE;
        // The sex field defaults to the WOMAN constant, not to Java's 0.
        sex=WOMAN;
        kinship=-1;
    }
    /**
     * Stores both lists as given, without copying them, and never substitutes the one-entry
     * defaults. Passing null leaves the field null.
     */
    public Person(int type, String firstName, String secondName, String lastName, String familyName, int sex, String avatar, int kinship, long dateOfBirth, int zodiac, String birthPlace, long dateOfNameDay, int civilStatus, long weddingDate, String numberID1, String numberID2, String iban, String otherPersonalData, String address, String email, String phone, String otherContactData, int education, String profession, RealmList<PersonEduWork> eduWork, String otherEduWorkData, int bloodGroup, String dysfunctions, String otherHealthStatusData, RealmList<PersonAssurance> personAssurance) {
        // Creates a new random id on every call, so two persons built from identical arguments
        // still get different ids.
        this.id = UUID.randomUUID().toString();
        this.type = type;
        this.firstName = firstName;
        this.secondName = secondName;
        this.lastName = lastName;
        this.familyName = familyName;
        this.sex = sex;
        this.avatar = avatar;
        this.kinship = kinship;
        this.dateOfBirth = dateOfBirth;
        this.zodiac = zodiac;
        this.birthPlace = birthPlace;
        this.dateOfNameDay = dateOfNameDay;
        this.civilStatus = civilStatus;
        this.weddingDate = weddingDate;
        this.numberID1 = numberID1;
        this.numberID2 = numberID2;
        this.iban = iban;
        this.otherPersonalData = otherPersonalData;
        this.address = address;
        this.email = email;
        this.phone=phone;
        this.otherContactData = otherContactData;
        this.education = education;
        this.profession = profession;
        this.eduWork = eduWork;
        this.otherEduWorkData = otherEduWorkData;
        this.bloodGroup = bloodGroup;
        this.dysfunctions = dysfunctions;
        this.otherHealthStatusData = otherHealthStatusData;
        this.personAssurance = personAssurance;
    }

    /**
     * Sets only the id. Dates stay at 0 rather than NO_DATE, kinship is 0 rather than -1, and both
     * lists are null.
     */
    public Person(String id){
        this.id=id;
    }

    /**
     * No id is assigned, so getId() returns null. Both lists are null and the dates are 0 rather
     * than NO_DATE.
     */
    public Person(String firstName, String avatar, int kinship, int sex){
        this.firstName=firstName;
        this.avatar=avatar;
        this.kinship=kinship;
        this.sex=sex;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getSecondName() {
        return secondName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public int getSex() {
        return sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getKinship() {
        return kinship;
    }

    public void setKinship(int kinship) {
        this.kinship = kinship;
    }

    public long getDateOfBirth() {
        return dateOfBirth;
    }

    public int getZodiac() {
        return zodiac;
    }

    public String getBirthPlace() {
        return birthPlace;
    }

    public long getDateOfNameDay() {
        return dateOfNameDay;
    }

    public int getCivilStatus() { return civilStatus; }

    public long getWeddingDate() {
        return weddingDate;
    }

    public String getNumberID1() {
        return numberID1;
    }

    public String getNumberID2() {
        return numberID2;
    }

    public String getIban() {
        return iban;
    }

    public String getOtherPersonalData() {
        return otherPersonalData;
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

    public String getOtherContactData() {
        return otherContactData;
    }

    public int getEducation() {
        return education;
    }

    public String getProfession() {
        return profession;
    }

    /**
     * Returns the held list itself, so changes made through the result change this person's list.
     */
    public RealmList<PersonEduWork> getEduWork() {
        return eduWork;
    }

    public String getOtherEduWorkData() {
        return otherEduWorkData;
    }

    public int getBloodGroup() {
        return bloodGroup;
    }

    public String getDysfunctions() {
        return dysfunctions;
    }

    public String getOtherHealthStatusData() {
        return otherHealthStatusData;
    }

    public RealmList<PersonAssurance> getPersonAssurance() {
        return personAssurance;
    }

    /**
     * The date setters store the raw long unchanged. To clear a date, pass NO_DATE.
     */
    public void setDateOfNameDay(long dateOfNameDay) {
        this.dateOfNameDay = dateOfNameDay;
    }

    public void setDateOfBirth(long dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setWeddingDate(long weddingDate) {
        this.weddingDate = weddingDate;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
