/*
 * Gathers the app's shared constants: preference keys and file names, mode and status codes, and
 * the numeric codes for person type, sex, event types, education or work type, and action-button
 * actions. Other classes compare stored or passed values against these, so changing a value
 * changes how data already saved under it is read.
 */
package co.melnono.karson.myfamily.Objects;

public class Keys {
    // -----------------------> FIRST RUN SHARED PREFERENCES <-----------------------
    public static final String INTRO_SHOWED = "intro_showed";
    public static final String RODO_AGREE = "rodo_agree";
    public static final String FIRST_RUN = "first_run";
    public static final String LAST_RUN = "last_run";
    public static final String VIEW_COUNT = "view_count";
    public static final String VIEW_AD_COUNT = "view_ad_count";
    public static final String WAS_REALM_RECREATE = "was_realm_recreate";

    // -----------------------> MAIN SHARED PREFERENCES <-----------------------
    public static final String PREFERENCE_APP = "co.melnono.karson.myfamily";
    public static final String PREFERENCE_SETTINGS = "co.melnono.karson.myfamily_preferences";
    /**
     * FONT_SIZE and EVENTS_UPCOMING name preferences that are stored as strings and parsed with
     * Integer.parseInt; their readers fall back to "16" and "60" when no value is set.
     */
    public static final String FONT_SIZE = "font_size";
    public static final String DEVICE_NAME = "device_name";
    public static final String NOTIFY_ON = "notify_on";
    public static final String NOTIFY_RINGTONE = "notify_ringtone";
    public static final String NOTIFY_VIBRATE = "notify_vibrate";
    public static final String NOTIFY_SHOWED_DAY = "notify_showed_day";
    public static final String NOTIFY_TIME = "notify_time";

    // -----------------------> EVENTS <-----------------------
    public static final String EVENTS_UPCOMING = "events_upcoming";

    // -----------------------> ADD OR EDIT PERSON DATA <-----------------------
    public static final int ADD = 0;
    public static final int EDIT = 1;
    public static final String SECURITY_ON_MODE = "mode_to_on";
    public static final int SECURITY_ON_MODE_ADD_PERSON = 1;

    // -----------------------> PERSON TYPE <-----------------------
    public static final int TYPE_HUMAN = 1;
    public static final int TYPE_ANIMAL = 2;

    // -----------------------> SEX <-----------------------
    public static final int WOMAN = 0;
    /**
     * Where only WOMAN (0) is tested, any other value, MAN included, selects the male word
     * forms.
     */
    public static final int MAN = 1;

    // -----------------------> VIEWS <-----------------------
    public static final int VIEW_MAIN = 0;

    public static final int VIEW_MANAGEMENT_CONSOLE = 1;

    // -----------------------> RESTORING BACKUP <-----------------------
    public static final int RESTORE_MODE_CANCEL = -1;
    public static final int RESTORE_MODE_SKIP = 0;
    public static final int RESTORE_MODE_OVERWRITE = 1;
    public static final int RESTORE_MODE_ADD_NEXT = 2;

    // -----------------------> MARITAL STATUS <-----------------------
    public static final int MARRIED = 2;

    // -----------------------> BACKUP CONFIGURATIONS <-----------------------
    public static final String BACKUP_ATTACHMENT_DATE_FORMAT = "yyyyMMdd_HHmm";
    public static final String BACKUP_ATTACHMENT_PREFIX = "my_family_";
    public static final String BACKUP_ATTACHMENT_EXTENSION = ".bkp";

    // -----------------------> NOTIFICATION <-----------------------
    public static final int NOTIFY_ID = 123518;
    public static final String NOTIFICATION_SOUND = "content://settings/system/notification_sound";


    // -----------------------> OTHER <-----------------------
    public static final int SHARE_REPEAT = 2;
    public static final int SHARE_STATUS_NOT_CONNECTED_BLUETOOTH_IS_OFF = 1;
    public static final int SHARE_STATUS_NOT_CONNECTED_WAITING_FOR_CONNECT = 2;
    public static final int SHARE_STATUS_IS_CONNECTING = 3;
    public static final int SHARE_STATUS_CONNECTED = 4;
    /**
     * Matched with contains against the app language, so any language string containing "pl"
     * counts as Polish.
     */
    public static final String PL = "pl";
    public static final String EMPTY = "---";
    public static final String DATE_FORMAT = "date_format";
    public static final int GET_BACKUP_ATTACHMENT = 1;
    public static final int GET_BACKUPS_LIST = 0;
    /**
     * Marks an unset date: EventsSearch skips any birth, name-day or wedding date equal to this
     * value.
     */
    public static final long NO_DATE = 1;

    // -----------------------> EVENTS <-----------------------
    public static final int BIRTH_DAY = 1;
    /**
     * BIRTH_DAY, NAME_DAY and WEDDING_DAY are Events type codes.
     */
    public static final int NAME_DAY = 2;
    public static final int WEDDING_DAY = 3;
    /**
     * Header codes are 10, 20 and 30, apart from the event codes 1 to 3, so a single typeOfEvent
     * field can hold either kind without a clash.
     */
    public static final int TODAY = 10;
    public static final int TOMORROW = 20;
    public static final int WITHIN_NEXT_X_DAYS = 30;

    // -----------------------> PERSON EDUCATION & WORK TYPE <-----------------------
    public static final int SCHOOL = 1;
    /**
     * The education and work adapter labels only WORK as work; SCHOOL and any other value show as
     * education.
     */
    public static final int WORK = 2;

    // -----------------------> SEARCHING PERSON <-----------------------
    public static final int ADDRESSES_PERSONAL = 1;
    public static final int ADDRESSES_EDU_WORK = 2;
    public static final int ADDRESSES_ASSURANCES = 3;
    public static final int ADDRESSES_ALL = 4;

    public static final int ADAPTER_NORMAL_MODE = 0;
    public static final int ADAPTER_BACKUP_MODE = 1;

    /**
     * Passed to app.fabFunctionShow to tell an email tap from a phone tap on a shown entry.
     */
    public static final int FAB_EMAIL = 1;
    public static final int FAB_PHONE = 2;

    public static final String WORKER_TAG = "myfamilykarson";
}
