/*
 * Holds one entry of the events list: a type code, a display sentence, and the day distance used
 * for sorting.
 */
package co.melnono.karson.myfamily.Objects;

public class Events {
    private int typeOfEvent;
    private String eventSentence;
    private int daysToNearestEvent;

    public Events(int typeOfEvent, String eventSentence, int daysToNearestEvent) {
        this.typeOfEvent = typeOfEvent;
        this.eventSentence = eventSentence;
        this.daysToNearestEvent = daysToNearestEvent;
    }

    /**
     * Used for section headers; the sentence stays null and the day count stays 0.
     */
    public Events(int typeOfEvent) {
        this.typeOfEvent = typeOfEvent;
    }

    public int getTypeOfEvent() {
        return typeOfEvent;
    }

    public String getEventSentence() {
        return eventSentence;
    }

    public int getDaysToNearestEvent() {
        return daysToNearestEvent;
    }
}
