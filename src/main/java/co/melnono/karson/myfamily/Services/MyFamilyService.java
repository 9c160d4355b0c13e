/*
 * Declares an empty class with no fields or methods.
 */
package co.melnono.karson.myfamily.Services;

public class MyFamilyService {
}
