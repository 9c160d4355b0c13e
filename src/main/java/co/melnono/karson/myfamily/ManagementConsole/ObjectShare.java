/*
 * Pairs a version number with one Person; the package-private constructor sets both, and
 * ObjectShareSerializer reads them through the getters.
 */
package co.melnono.karson.myfamily.ManagementConsole;

import co.melnono.karson.myfamily.Objects.Person;

public class ObjectShare {

    private int version;
    private Person persons;

    ObjectShare (int version, Person persons) {
        this.version = version;
        this.persons = persons;
    }

    public int getVersion() {
        return version;
    }

    public Person getPersons() {
        return persons;
    }

}
