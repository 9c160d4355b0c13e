/*
 * Provides one form that both creates a new Person and edits an existing one in Realm, choosing
 * the mode from App's add-person mode. When editing, every field is filled from App's edit person.
 * Dates, the avatar, edu/work entries and assurances are written straight into that shared edit
 * person by dialogs and callbacks while the user works. Changing sex swaps the kinship and
 * civil-status spinners between female and male word lists, carrying the selected entry over
 * through its id. Saving validates the first name and email, replaces the stored record in one
 * transaction, clears the shared edit state and finishes.
 */
package co.melnono.karson.myfamily;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.melnono.karson.myfamily.Objects.AdapterAddAssurance;
import co.melnono.karson.myfamily.Objects.AdapterAddEduWork;
import co.melnono.karson.myfamily.Objects.NamesByGender;
import co.melnono.karson.myfamily.Objects.Person;
import co.melnono.karson.myfamily.Security.SecurityActivity;
import co.melnono.karson.myfamily.Utils.DialogAddressList;
import co.melnono.karson.myfamily.Utils.DialogEnableSecurity;
import co.melnono.karson.myfamily.Utils.DialogSetDateSpinner;
import co.melnono.karson.myfamily.Utils.InterfaceAnswerForDialogs;

import com.github.omadahealth.lollipin.lib.PinCompatActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import static co.melnono.karson.myfamily.Objects.Keys.ADD;
import static co.melnono.karson.myfamily.Objects.Keys.ADDRESSES_PERSONAL;
import static co.melnono.karson.myfamily.Objects.Keys.MAN;
import static co.melnono.karson.myfamily.Objects.Keys.MARRIED;
import static co.melnono.karson.myfamily.Objects.Keys.NO_DATE;
import static co.melnono.karson.myfamily.Objects.Keys.SECURITY_ON_MODE;
import static co.melnono.karson.myfamily.Objects.Keys.SECURITY_ON_MODE_ADD_PERSON;
import static co.melnono.karson.myfamily.Objects.Keys.TYPE_HUMAN;
import static co.melnono.karson.myfamily.Objects.Keys.WOMAN;

/**
 * Runs under the PIN-lock base activity and implements DialogReturn, so dialogs opened from the
 * two row adapters can report back through onDialogCompleted.
 */
public class AddPersonActivity extends PinCompatActivity
        implements InterfaceAnswerForDialogs.DialogReturn {

    //region Declarations
    InterfaceAnswerForDialogs answerForDialog;

    App app;
    /**
     * Opened in onCreate and closed in onDestroy; only savePerson writes through this instance,
     * while the queries in this class go through app.realm.
     */
    Realm realm;

    /**
     * Parsed from the date_format preference (default "1") and used as an index into
     * date_formats_array for placeholder text.
     */
    int dateFormatType;
    /**
     * 0 for the first sex spinner entry and 1 for any other; it picks the female or male word
     * lists, the avatar placeholder and the name form that is saved.
     */
    int sex;
    /**
     * These adapters wrap App's kinshipF/kinshipM lists, which removeSelfIfExist may already have
     * changed; reloadSpinners swaps between the female and male pair.
     */
    ArrayAdapter<String> kinshipAdapterF;
    ArrayAdapter<String> kinshipAdapterM;
    ArrayAdapter<String> civilStatusAdapterF;
    ArrayAdapter<String> civilStatusAdapterM;

    /**
     * True when App's add-person mode is 0; otherwise the form edits the record returned by
     * app.getEditedPersonFromRealm().
     */
    Boolean isAddNew;
    /**
     * Lets only the first reloadSpinners call in edit mode restore the stored kinship and
     * civil-status ids instead of reading them from the spinners.
     */
    Boolean firstReloadWhenEdited = true;

    /**
     * Static, so the double-press-to-leave window is shared by every instance of this activity in
     * the process, and by both the Up button and the back key.
     */
    private static long back_pressed_time;

    @BindView(R.id.avatar) ImageView avatar;
    @BindView(R.id.first_name) EditText firstName;
    @BindView(R.id.second_name) EditText secondName;
    @BindView(R.id.last_name) EditText lastName;
    @BindView(R.id.family_name) EditText familyName;
    @BindView(R.id.sex) Spinner sexSP;
    @BindView(R.id.kinship_and_first_name) Spinner kinshipSP;
    @BindView(R.id.birth_date) Button birthDate;
    @BindView(R.id.zodiac) Spinner zodiacSP;
    @BindView(R.id.name_day_date) Button nameDayDate;
    @BindView(R.id.birth_place) EditText birthPlace;
    @BindView(R.id.civil_status) Spinner civilStatusSP;
    @BindView(R.id.wedding_date_label) TextView weddingDateLabel;
    @BindView(R.id.wedding_date) Button weddingDate;
    @BindView(R.id.id_number_1) EditText idNumber1;
    @BindView(R.id.id_number_2) EditText idNumber2;
    @BindView(R.id.iban) EditText iban;
    @BindView(R.id.other_personal_data) EditText otherPersonalData;
    @BindView(R.id.address) EditText address;
    @BindView(R.id.address_copy) Button addressCopy;
    @BindView(R.id.email) EditText email;
    @BindView(R.id.phone) EditText phone;
    @BindView(R.id.address_other) EditText addressOther;
    @BindView(R.id.education) Spinner educationSP;
    @BindView(R.id.profession) EditText profession;
    @BindView(R.id.rv_edu_work) RecyclerView rvEduWork;
    AdapterAddEduWork adapterAddEduWork;
    @BindView(R.id.other_edu_work) EditText otherEduWork;
    @BindView(R.id.blood_group) Spinner bloodGroupSP;
    @BindView(R.id.dysfunctions) EditText dysfunctions;
    @BindView(R.id.other_health_status) EditText otherHealthStatus;
    @BindView(R.id.rv_assurances) RecyclerView rvAssurances;
    AdapterAddAssurance adapterAddAssurance;
    @BindView(R.id.fab) FloatingActionButton fab;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.app_bar_layout) AppBarLayout appBarLayout;
    //endregion

    //region Activity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_person_activity);
        // Binds the annotated fields; it must come after setContentView so the views exist.
        ButterKnife.bind(this);

        app = (App)getApplicationContext();
        realm = Realm.getDefaultInstance();
        isAddNew = app.getAddPersonMode() == ADD;
        dateFormatType = Integer.parseInt(
                app.getPreferencesSettings().getString("date_format", "1"));
        // Handed to both row adapters below, which gives them a path back into onDialogCompleted.
        answerForDialog = new InterfaceAnswerForDialogs();
        answerForDialog.setListener(this);

        // AVATAR LOGIC

        avatar = findViewById(R.id.avatar);

        // The edit mode gets its own title and toolbar colour; the add mode keeps the default
        // title.
        if (!isAddNew) {
            toolbar.setTitle(R.string.title_activity_edit_person);
            changeToolbarColor(R.color.editToolbarColor);
        } else { changeToolbarColor(R.color.addToolbarColor); }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //endregion

        //region LOGIC

        //region Date picker
        String dateOnScreen = getResources().getStringArray(R.array.date_formats_array)[dateFormatType];
        // All three date buttons start with placeholder text; the edit branch below replaces it
        // only for dates that are set.
        nameDayDate.setText(R.string.hint_dd_mmmm);
        birthDate.setText(dateOnScreen);
        weddingDate.setText(dateOnScreen);
        //endregion

        //region BIND VIEWS FROM realm
        if (!isAddNew) {
            // Sex is read first so that the spinner reload, triggered later, works with the stored
            // gender.
            sex = app.getEditPerson().getSex();
            firstName.setText(app.getEditPerson().getFirstName());
            secondName.setText(app.getEditPerson().getSecondName());
            lastName.setText(app.getEditPerson().getLastName());
            familyName.setText(app.getEditPerson().getFamilyName());
            birthPlace.setText(app.getEditPerson().getBirthPlace());
            idNumber1.setText(app.getEditPerson().getNumberID1());
            idNumber2.setText(app.getEditPerson().getNumberID2());
            iban.setText(app.getEditPerson().getIban());
            otherPersonalData.setText(app.getEditPerson().getOtherPersonalData());
            address.setText(app.getEditPerson().getAddress());
            email.setText(app.getEditPerson().getEmail());
            phone.setText(app.getEditPerson().getPhone());
            addressOther.setText(app.getEditPerson().getOtherContactData());
            profession.setText(app.getEditPerson().getProfession());
            otherEduWork.setText(app.getEditPerson().getOtherEduWorkData());
            dysfunctions.setText(app.getEditPerson().getDysfunctions());
            otherHealthStatus.setText(app.getEditPerson().getOtherHealthStatusData());
            // The avatar is stored as a string and turned back into a bitmap by
            // app.stringToBitmap.
            avatar.setImageBitmap(app.stringToBitmap(app.getEditPerson().getAvatar()));

            // Uses the same preference index as dateFormatType, but into the array of format
            // patterns, which String.format applies to a Date argument.
            String dateOnScreenEdit = getResources().getStringArray(R.array.date_formats_format)
                    [Integer.parseInt(app.getPreferencesSettings().getString("date_format", "1"))];

            // A stored value of 1 means no date. savePerson also writes this sentinel as the
            // wedding date when civil status is not position 2.
            if (app.getEditPerson().getDateOfBirth() != NO_DATE) {
                dateOnScreen = String.format(dateOnScreenEdit, new Date(app.getEditPerson().getDateOfBirth()));
                birthDate.setText(dateOnScreen);
                birthDate.setTextColor(Color.BLACK);
            }

            if (app.getEditPerson().getDateOfNameDay() != NO_DATE) {
                // Only the day of the month and the full month name are formatted, so a name day
                // shows no year.
                dateOnScreen = String.format("%1$te %1$tB", new Date(app.getEditPerson().getDateOfNameDay()));
                nameDayDate.setText(dateOnScreen);
                nameDayDate.setTextColor(Color.BLACK);
            }

            if (app.getEditPerson().getWeddingDate() != NO_DATE) {
                dateOnScreen = String.format(dateOnScreenEdit, new Date(app.getEditPerson().getWeddingDate()));
                weddingDate.setText(dateOnScreen);
                weddingDate.setTextColor(Color.BLACK);
            }
        }
        //endregion

        //region Set up spinners

        ArrayAdapter<CharSequence> sexAdapter = ArrayAdapter.createFromResource(
                this, R.array.sex, R.layout.spinner_item);
        sexAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sexSP.setAdapter(sexAdapter);
        // Spinner positions are restored directly from the stored indexes; the sex, education,
        // blood group and zodiac values are saved as positions.
        if (!isAddNew) { sexSP.setSelection(app.getEditPerson().getSex()); }

        ArrayAdapter<CharSequence> educationAdapter = ArrayAdapter.createFromResource(
                this, R.array.edu_ISCED, R.layout.spinner_item);
        educationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        educationSP.setAdapter(educationAdapter);
        if (!isAddNew) { educationSP.setSelection(app.getEditPerson().getEducation()); }

        ArrayAdapter<CharSequence> bloodGroupAdapter = ArrayAdapter.createFromResource(
                this, R.array.blood_group, R.layout.spinner_item);
        bloodGroupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bloodGroupSP.setAdapter(bloodGroupAdapter);
        if (!isAddNew) { bloodGroupSP.setSelection(app.getEditPerson().getBloodGroup()); }

        ArrayAdapter<CharSequence> zodiacAdapter = ArrayAdapter.createFromResource(
                this, R.array.zodiac_names, R.layout.spinner_item);
        zodiacAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        zodiacSP.setAdapter(zodiacAdapter);
        if (!isAddNew) { zodiacSP.setSelection(app.getEditPerson().getZodiac()); }

        // Must run before the kinship adapters are built, because it edits the App lists they
        // wrap.
        removeSelfIfExist();

        kinshipAdapterF = new ArrayAdapter<>(this, R.layout.spinner_item, app.kinshipF);
        kinshipAdapterM = new ArrayAdapter<>(this, R.layout.spinner_item, app.kinshipM);
        kinshipAdapterF.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        kinshipAdapterM.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        civilStatusAdapterF = new ArrayAdapter<>(this, R.layout.spinner_item, app.civilStatusF);
        civilStatusAdapterM = new ArrayAdapter<>(this, R.layout.spinner_item, app.civilStatusM);
        civilStatusAdapterF.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        civilStatusAdapterM.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        sexSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every sex change rebuilds the gendered spinners. That includes the first
                // selection the spinner reports after layout, which is how both kinship and civil
                // status get their adapters.
                sex = position == 0 ? WOMAN : MAN;
                reloadSpinners();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });

        civilStatusSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 2 is the only civil status that carries a wedding date. INVISIBLE keeps
                // the space reserved in the layout, so the form does not shift.
                if (position == MARRIED) {
                    weddingDateLabel.setVisibility(View.VISIBLE);
                    weddingDate.setVisibility(View.VISIBLE);
                } else if (position != MARRIED) {
                    weddingDateLabel.setVisibility(View.INVISIBLE);
                    weddingDate.setVisibility(View.INVISIBLE);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });
        //endregion

        //region Date Dialogs
        nameDayDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The dialog receives the current stored value and the button to relabel. Its
                // callback writes the chosen millis into the shared edit person, which savePerson
                // reads later.
                new DialogSetDateSpinner(v.getContext()
                        , app.getEditPerson().getDateOfNameDay()
                        , nameDayDate
                        , false
                        , new SetDateInterface() {
                            @Override
                            public void setDate(long dateToSet) {
                                app.getEditPerson().setDateOfNameDay(dateToSet);
                            }});
            }
        });

        birthDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                new DialogSetDateSpinner(v.getContext()
                        , app.getEditPerson().getDateOfBirth()
                        , birthDate
                        , true
                        , new SetDateInterface() {
                            @Override
                            public void setDate(long dateToSet) {
                                app.getEditPerson().setDateOfBirth(dateToSet);
                                // Choosing a birth date also moves the zodiac spinner; the user
                                // can still change it by hand afterwards.
                                setZodiac(dateToSet);
                            }});
            }
        });

        weddingDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                new DialogSetDateSpinner(v.getContext()
                        , app.getEditPerson().getWeddingDate()
                        , weddingDate
                        , true
                        , new SetDateInterface() {
                            @Override
                            public void setDate(long dateToSet) {
                                app.getEditPerson().setWeddingDate(dateToSet);
                            }});
            }
        });
        //endregion

        //region Avatar buttons

        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With security on, both activities are put on the lock's ignore list, so
                // returning from the crop screen does not ask for the PIN; onResume removes them
                // again.
                if (co.melnono.karson.myfamily.Security.SecurityManager.getSettings(app).getSecurityActive()) {
                    app.lockManager.getAppLock().addIgnoredActivity(AddPersonActivity.class);
                    app.lockManager.getAppLock().addIgnoredActivity(MainActivity.class);
                }
                // Requests a square 1:1 crop between 90 and 3000 px per side; the result arrives
                // in onActivityResult.
                CropImage.activity()
                        .setActivityTitle(getString(R.string.crop_title_set_avatar))
                        .setGuidelines(CropImageView.Guidelines.OFF)
                        .setCropShape(CropImageView.CropShape.RECTANGLE)
                        .setScaleType(CropImageView.ScaleType.FIT_CENTER)
                        .setMinCropResultSize(90, 90)
                        .setMaxCropResultSize(3000, 3000)
                        .setBackgroundColor(Color.parseColor("#aa444444"))
                        .setAspectRatio(1, 1)
                        .start((Activity) getWindow().getContext());
            }
        });

        avatar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Deletion is offered only when an avatar string is stored; the long press is
                // consumed either way, so no normal click follows it.
                if (app.getEditPerson().getAvatar() != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                    builder.setTitle(R.string.dialog_deleting_avatar);
                    builder.setMessage(R.string.dialog_are_you_sure);
                    builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Clearing the bitmap lets the gendered placeholder background show
                            // through; the stored avatar is removed from the edit person only.
                            avatar.setImageBitmap(null);
                            avatar.setBackgroundResource(sex == WOMAN
                                    ? R.drawable.ic_avatar_woman : R.drawable.ic_avatar_man);
                            app.getEditPerson().setAvatar(null);
                        }});
                    builder.setNegativeButton(android.R.string.no, null);
                    builder.show();
                }
                return true;
            }
        });
        //endregion

        //region RecyclerView EduWork and assurances
        LinearLayoutManager layoutManager = new LinearLayoutManager(this
                , LinearLayoutManager.HORIZONTAL
                , false);
        // Both rows scroll horizontally and are backed directly by the edit person's lists, so
        // edits made in dialogs appear once onDialogCompleted notifies the adapters.
        rvEduWork.setLayoutManager(layoutManager);
        rvEduWork.setHasFixedSize(true);
        // App's edit person must be non-null in add mode too, since the lists, dates and avatar
        // are always read from it.
        adapterAddEduWork = new AdapterAddEduWork(AddPersonActivity.this
                , app.getEditPerson().getEduWork()
                , answerForDialog);
        rvEduWork.setAdapter(adapterAddEduWork);
        rvEduWork.setFocusable(false);
        adapterAddEduWork.notifyDataSetChanged();

        LinearLayoutManager layoutManagerAssurances = new LinearLayoutManager(this
                , LinearLayoutManager.HORIZONTAL
                , false);
        rvAssurances.setLayoutManager(layoutManagerAssurances);
        rvAssurances.setHasFixedSize(true);
        adapterAddAssurance = new AdapterAddAssurance(AddPersonActivity.this
                , app.getEditPerson().getPersonAssurance()
                , answerForDialog);
        rvAssurances.setAdapter(adapterAddAssurance);
        rvAssurances.setFocusable(false);
        adapterAddAssurance.notifyDataSetChanged();
        //endregion

        //region OTHER BUTTONS
        addressCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback copies the address chosen in the list dialog into the address
                // field, replacing its text.
                new DialogAddressList(AddPersonActivity.this, ADDRESSES_PERSONAL,
                        new AddressListInterface() {
                            @Override
                            public void setAddress(String copyAddress) {
                                address.setText(copyAddress);
                            }});
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving goes through the security offer first; see onSecurityAlternativeAndSave.
                onSecurityAlternativeAndSave();
            }
        });
        //endregion

        //endregion

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stored on App so onDialogCompleted can change this window's soft input mode.
        app.window = this.getWindow();
        // Undoes the ignore list set before cropping, once this activity is in front again, so
        // later backgrounding locks as usual.
        if (co.melnono.karson.myfamily.Security.SecurityManager.getSettings(app).getSecurityActive()
                && app.lockManager.getAppLock().isIgnoredActivity(this)) {
            app.lockManager.getAppLock().removeIgnoredActivity(AddPersonActivity.class);
            app.lockManager.getAppLock().removeIgnoredActivity(MainActivity.class);
        }
        // The FAB is shown 500 ms after every resume.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fab.show();
            }
        }, 500);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Closes the instance opened in onCreate; app.realm is not touched here.
        realm.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // A second Up press within 2000 ms breaks out to the superclass handler; otherwise
                // a toast is shown, the time is stored and the press is consumed. Example: presses
                // at 10000 and 11500 ms, 12000 > 11500, so the second one passes.
                if (back_pressed_time + 2000 > System.currentTimeMillis()) break;
                Toast.makeText(getBaseContext(), R.string.toast_press_again_to_exit,
                        Toast.LENGTH_SHORT).show();
                back_pressed_time = System.currentTimeMillis();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Leaves only when the previous press was under 2000 ms ago. The time is reset on every
        // press, so a slow sequence such as 0, 2500 and 5000 ms never exits.
        if (back_pressed_time + 2000 > System.currentTimeMillis()) super.onBackPressed();
        else Toast.makeText(getBaseContext(), R.string.toast_press_again_to_exit,
                Toast.LENGTH_SHORT).show();
        back_pressed_time = System.currentTimeMillis();
    }
    //endregion

    //region Activity Result
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {

        // Only the crop request is handled; a cancelled crop leaves the avatar unchanged.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(resultIntent);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                InputStream imageStream = null;
                try {
                    imageStream = getContentResolver().openInputStream(resultUri);
                    Bitmap selectedImage = BitmapFactory.decodeStream(imageStream);
                    if (imageStream != null) imageStream.close();

                    // Only the width is checked because the crop keeps a 1:1 ratio. For example,
                    // 1200×1200 becomes 400×400, while 300×300 is kept as is.
                    if (selectedImage.getWidth() > 400)
                        selectedImage = Bitmap.createScaledBitmap(selectedImage, 400, 400, false);
                    avatar.setImageBitmap(selectedImage);
                    // The view and the edit person are both updated; the avatar reaches Realm only
                    // when savePerson runs.
                    app.getEditPerson().setAvatar(app.bitmapToString(selectedImage));

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    //endregion

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void changeToolbarColor(int color) {
        // The status bar colour is set only on API 21 and up; the toolbar colour is set on every
        // version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(color));
        }
        toolbar.setBackgroundColor(getResources().getColor(color));
    }

    private void savePerson() {
        // The dialog path in onSecurityAlternativeAndSave also reaches this call, so invalid input
        // always stops here with the field errors shown.
        if (!validateFirstName() || !validateEmail()) return;
        Person newPerson;
        // A new Person is built from the form plus values that dialogs wrote into the shared edit
        // person: avatar, dates, edu/work and assurances. Kinship and civil status are stored as
        // ids translated from the word shown for the current sex, and the wedding date becomes 1
        // unless civil status is position 2.
        newPerson = new Person(TYPE_HUMAN
                , firstName.getText().toString().trim()
                , secondName.getText().toString().trim()
                , lastName.getText().toString().trim()
                , familyName.getText().toString().trim()
                , sex
                , app.getEditPerson().getAvatar()
                , idFromNamesByGender(kinshipSP.getSelectedItem().toString(), app.kinshipList, sex)
                , app.getEditPerson().getDateOfBirth()
                , zodiacSP.getSelectedItemPosition()
                , birthPlace.getText().toString().trim()
                , app.getEditPerson().getDateOfNameDay()
                , idFromNamesByGender(civilStatusSP.getSelectedItem().toString(), app.civilStatusList, sex)
                , civilStatusSP.getSelectedItemPosition() == MARRIED ?
                app.getEditPerson().getWeddingDate() : NO_DATE
                , idNumber1.getText().toString().trim()
                , idNumber2.getText().toString().trim()
                , iban.getText().toString().trim()
                , otherPersonalData.getText().toString().trim()
                , address.getText().toString().trim()
                , email.getText().toString().trim()
                , phone.getText().toString().trim()
                , addressOther.getText().toString().trim()
                , educationSP.getSelectedItemPosition()
                , profession.getText().toString().trim()
                , app.getEditPerson().getEduWork()
                , otherEduWork.getText().toString().trim()
                , bloodGroupSP.getSelectedItemPosition()
                , dysfunctions.getText().toString().trim()
                , otherHealthStatus.getText().toString().trim()
                , app.getEditPerson().getPersonAssurance()
        );
        // When the record being edited is the one currently shown elsewhere, the shown id moves to
        // the new person's id, because the old record is deleted below.
        if (app.getIdShowedPerson() != null &&
                app.getEditedPersonFromRealm() != null &&
                app.getEditedPersonFromRealm().getId().contains(app.getIdShowedPerson()))
                app.setIdShowedPerson(newPerson.getId());
        // The delete and the insert share one transaction, so an edited person is replaced in a
        // single commit; in add mode only the insert runs.
        realm.beginTransaction();
        if (!isAddNew) app.getEditedPersonFromRealm().deleteFromRealm();
        realm.copyToRealm(newPerson);
        realm.commitTransaction();
        if (isAddNew)
            Toast.makeText(getApplicationContext(), R.string.toast_new_person_added, Toast.LENGTH_SHORT)
                .show();
        else Toast.makeText(getApplicationContext(), R.string.toast_saved, Toast.LENGTH_SHORT)
                .show();
        // Clears the shared edit state so the next opening of this form starts fresh.
        app.setEditPerson(null);
        app.setEditedPersonFromRealm(null);
        finish();
    }

    private void onSecurityAlternativeAndSave() {
        // The enable-security dialog appears only for a valid form, with security off and no
        // person stored yet, that is, while the first person is being added; every other case
        // saves directly.
        if (validateFirstName() && validateEmail()
                && !co.melnono.karson.myfamily.Security.SecurityManager.getSettings(app).getSecurityActive()
                && app.realm.where(Person.class).findAll().size() == 0) {
            new DialogEnableSecurity(AddPersonActivity.this, new EnableSecurityInterface() {
                @Override
                public void setResult(Boolean enableSecurity) {
                    // Either answer saves. A yes also starts SecurityActivity with mode_to_on set
                    // to 1 before savePerson finishes this activity.
                    if (enableSecurity) {
                        Intent intent = new Intent(AddPersonActivity.this, SecurityActivity.class);
                        intent.putExtra(SECURITY_ON_MODE, SECURITY_ON_MODE_ADD_PERSON);
                        startActivity(intent);
                    }
                    savePerson();
                }
            });
        } else savePerson();
    }

    private void reloadSpinners() {
        // Both ids stay 0 while the kinship spinner has no selection yet (position -1), as on the
        // very first reload.
        int civilStatusID = 0;
        int kinshipId = 0;
        if (kinshipSP.getSelectedItemPosition() >= 0) {
            // THIS IS TO ENSURE THE SAVE OF CORRECT SELECTED IDS WHEN SEX WAS CHANGED
            kinshipId = idFromNamesByGender(kinshipSP.getSelectedItem().toString()
                    , app.kinshipList, sex == WOMAN ? MAN : WOMAN);
            civilStatusID = idFromNamesByGender(civilStatusSP.getSelectedItem().toString()
                    , app.civilStatusList, sex == WOMAN ? MAN : WOMAN);
        }
        // Swapping adapters resets each selection, which is why the ids were captured above.
        kinshipSP.setAdapter(sex == WOMAN ? kinshipAdapterF : kinshipAdapterM);
        civilStatusSP.setAdapter(sex == WOMAN ? civilStatusAdapterF : civilStatusAdapterM);
        // On the first edit-mode reload the stored ids replace whatever the spinners held, so the
        // saved kinship and civil status show up.
        if (!isAddNew && firstReloadWhenEdited) {
            firstReloadWhenEdited = false;
            kinshipId = app.getEditPerson().getKinship();
            civilStatusID = app.getEditPerson().getCivilStatus();
        }
        if (sex == WOMAN) {
            // Maps the id to its index in the master list, then to the gendered word, then to that
            // word's position in the shown adapter. For example, id 3 at master index 2 selects
            // that entry's female form wherever it sits in kinshipF.
            kinshipSP.setSelection(kinshipAdapterF
                    .getPosition(app.kinshipList.get(positionByID(kinshipId, app.kinshipList)).getFemaleForm()));
            civilStatusSP.setSelection(civilStatusAdapterF
                    .getPosition(app.civilStatusList.get(positionByID(civilStatusID, app.civilStatusList)).getFemaleForm()));
        } else {
            kinshipSP.setSelection(kinshipAdapterM
                    .getPosition(app.kinshipList.get(positionByID(kinshipId, app.kinshipList)).getMaleForm()));
            civilStatusSP.setSelection(civilStatusAdapterM
                    .getPosition(app.civilStatusList.get(positionByID(civilStatusID, app.civilStatusList)).getMaleForm()));
        }
        // The placeholder background follows the sex; a set avatar bitmap is drawn over it.
        avatar.setBackgroundResource(sex == WOMAN ? R.drawable.ic_avatar_woman : R.drawable.ic_avatar_man);
    }

    /**
     * Walks the master list and returns the id of the first entry whose female form (sex 0) or
     * male form (otherwise) matches the spinner text; it returns 0 when none matches.
     */
    private int idFromNamesByGender(String valueFromSpinner, ArrayList<NamesByGender> listValues, int sex) {
        int id = 0;
        for (NamesByGender nbg : listValues) {
            if (sex == WOMAN) {
                if (nbg.getFemaleForm().matches(valueFromSpinner)) {
                    id = nbg.getId();
                    break;
                }
            } else {
                if (nbg.getMaleForm().matches(valueFromSpinner)) {
                    id = nbg.getId();
                    break;
                }
            }
        }
        return id;
    }

    /**
     * Returns the list index of the entry with this id, or 0 when no entry has it, so an unknown
     * id falls back to the first entry.
     */
    private int positionByID(int idFromRealm, ArrayList<NamesByGender> listValues) {
        int pos = 0;
        for (NamesByGender nbg : listValues) {
            if (nbg.getId() == idFromRealm) return pos;
            pos++;
        }
        return 0;
    }

    /**
     * Keeps the kinship entry with id 0 (marked SELF in the query) for only one person. If someone
     * already has it, it is dropped from the front of both gendered lists, unless the person being
     * edited has it, in which case it is put back. These lists belong to App, so the change lasts
     * for later openings.
     */
    private void removeSelfIfExist() {
        RealmResults<Person> mPersonFromRealm = app.realm.where(Person.class)
                .equalTo("kinship", 0) // SELF
                .findAll();
        if (mPersonFromRealm.size() > 0) {
            // Checks whether index 0 currently holds the id-0 female form. Both gendered lists are
            // always edited together so their indexes stay parallel.
            if (app.kinshipF.get(0).contains(app.kinshipList.get(0).getFemaleForm())) {
                app.kinshipF.remove(0);
                app.kinshipM.remove(0);
            }
            if (app.getEditPerson().getKinship() == 0 &&
                    !app.kinshipF.get(0).contains(app.kinshipList.get(0).getFemaleForm())) {
                app.kinshipF.add(0, app.kinshipList.get(0).getFemaleForm());
                app.kinshipM.add(0, app.kinshipList.get(0).getMaleForm());
            }
        } else {
            // With no SELF person stored, the id-0 entry is put back at the front if an earlier
            // opening had removed it.
            if (!app.kinshipF.get(0).contains(app.kinshipList.get(0).getFemaleForm())) {
                app.kinshipF.add(0, app.kinshipList.get(0).getFemaleForm());
                app.kinshipM.add(0, app.kinshipList.get(0).getMaleForm());
            }
        }
    }

    /**
     * Maps the birth date, in the default time zone, to zodiac spinner positions 1–12 using one
     * day threshold per month, so position 0 is never chosen here. Example: 5 March gives month 3,
     * and 5 < 21 gives position 12; 25 March gives position 1.
     */
    private void setZodiac(long dateToSet) {
        Calendar cal = new GregorianCalendar();
        cal.setTime(new Date(dateToSet));
        // Calendar.MONTH is zero-based, hence the +1, so the cases run from 1 to 12.
        int monthFromDate = cal.get(Calendar.MONTH) + 1;
        int dayOfMonthFromDate = cal.get(Calendar.DAY_OF_MONTH);
        switch (monthFromDate) {
            case 1:
                if (dayOfMonthFromDate < 20)
                    zodiacSP.setSelection(10);
                else zodiacSP.setSelection(11);
                break;
            case 2:
                if (dayOfMonthFromDate < 19)
                    zodiacSP.setSelection(11);
                else zodiacSP.setSelection(12);
                break;
            case 3:
                if (dayOfMonthFromDate < 21)
                    zodiacSP.setSelection(12);
                else zodiacSP.setSelection(1);
                break;
            case 4:
                if (dayOfMonthFromDate < 20)
                    zodiacSP.setSelection(1);
                else zodiacSP.setSelection(2);
                break;
            case 5:
                if (dayOfMonthFromDate < 21)
                    zodiacSP.setSelection(2);
                else zodiacSP.setSelection(3);
                break;
            case 6:
                if (dayOfMonthFromDate < 21)
                    zodiacSP.setSelection(3);
                else zodiacSP.setSelection(4);
                break;
            case 7:
                if (dayOfMonthFromDate < 23)
                    zodiacSP.setSelection(4);
                else zodiacSP.setSelection(5);
                break;
            case 8:
                if (dayOfMonthFromDate < 23)
                    zodiacSP.setSelection(5);
                else zodiacSP.setSelection(6);
                break;
            case 9:
                if (dayOfMonthFromDate < 23)
                    zodiacSP.setSelection(6);
                else zodiacSP.setSelection(7);
                break;
            case 10:
                if (dayOfMonthFromDate < 23)
                    zodiacSP.setSelection(7);
                else zodiacSP.setSelection(8);
                break;
            case 11:
                if (dayOfMonthFromDate < 22)
                    zodiacSP.setSelection(8);
                else zodiacSP.setSelection(9);
                break;
            case 12:
                if (dayOfMonthFromDate < 22)
                    zodiacSP.setSelection(9);
                else zodiacSP.setSelection(10);
                break;
        }
    }

    private boolean validateFirstName() {
        // The first name is the only required field; whitespace alone counts as empty because of
        // trim.
        if (firstName.getText().toString().trim().isEmpty()) {
            firstName.setError(getString(R.string.error_enter_first_name));
            Toast.makeText(getBaseContext(), R.string.error_enter_first_name, Toast.LENGTH_SHORT).show();
            return false;
        }
        // Clears any earlier error so a corrected field stops showing it.
        firstName.setError(null);
        return true;
    }

    private boolean validateEmail() {
        String email_string = email.getText().toString().trim();
        // An empty email is accepted; a non-empty one must match Android's EMAIL_ADDRESS pattern.
        if (!email_string.isEmpty() && !Patterns.EMAIL_ADDRESS.matcher(email_string).matches()) {
            email.setError(getString(R.string.error_enter_correct_email));
            Toast.makeText(getBaseContext(), R.string.error_enter_correct_email, Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        email.setError(null);
        return true;
    }

    //region CallBacks
    public interface EnableSecurityInterface { void setResult(Boolean enableSecurity); }

    /**
     * Callback for DialogSetDateSpinner that carries the chosen date in millis.
     */
    public interface SetDateInterface { void setDate(long date); }

    /**
     * Callback for DialogAddressList that carries the address text to copy.
     */
    public interface AddressListInterface { void setAddress(String address); }

    @Override
    public void onDialogCompleted(boolean refreshAdapter) {
        adapterAddEduWork.notifyDataSetChanged();
        adapterAddAssurance.notifyDataSetChanged();
        app.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }
    //endregion

}
