/*
 * Shows one person's saved details, read from the App's current person, as a set of cards. Each
 * row is hidden when its value is empty, and each card is hidden when all of its values are empty.
 * The number of visible cards decides whether the second ad appears, and both ads are hidden when
 * IsInternet.check fails. Tapping the email or phone row hands that value to app.fabFunctionShow.
 * The shared floating button then opens an email or dial screen from whatever app.fabFunction
 * holds when it is clicked. onDestroyView hides that button and resets app.fabFunction.
 */
package co.melnono.karson.myfamily;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import co.melnono.karson.myfamily.Karson.IsInternet;
import co.melnono.karson.myfamily.Objects.AdapterShowAssurance;
import co.melnono.karson.myfamily.Objects.AdapterShowEduWork;
import co.melnono.karson.myfamily.Objects.FabFunction;
import co.melnono.karson.myfamily.Objects.NamesByGender;
import co.melnono.karson.myfamily.Objects.Person;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

import static co.melnono.karson.myfamily.Objects.Keys.FAB_EMAIL;
import static co.melnono.karson.myfamily.Objects.Keys.FAB_PHONE;
import static co.melnono.karson.myfamily.Objects.Keys.MARRIED;
import static co.melnono.karson.myfamily.Objects.Keys.NO_DATE;
import static co.melnono.karson.myfamily.Objects.Keys.WOMAN;

public class ShowPersonFragment extends Fragment {

    /**
     * Cast from the view's application context in onViewCreated; every later callback, including
     * the floating-button listener and onDestroyView, relies on it being set there.
     */
    App app;
    /**
     * Text size in sp, parsed once from the "font_size" preference (default "16"); fill reads it,
     * so it must be set before any fill call.
     */
    private int fontSizeSP;
    /**
     * Looked up through the root view rather than this fragment's layout, and hidden again in
     * onDestroyView.
     */
    private FloatingActionButton fab;
    private TextView fabText;
    AdapterShowEduWork adapterShowEduWork;
    AdapterShowAssurance adapterShowAssurance;

    /**
     * Holds the ButterKnife binding made in onCreateView so onDestroyView can release the bound
     * views.
     */
    Unbinder unbinder;
    @BindView(R.id.first_and_last_name)
    TextView firstAndLastName;
    @BindView(R.id.second_name)
    TextView secondName;
    @BindView(R.id.is_second_name)
    LinearLayout isSecondName;
    @BindView(R.id.family_name)
    TextView familyName;
    @BindView(R.id.is_family_name)
    LinearLayout isFamilyName;
    @BindView(R.id.birth_day)
    TextView birthDay;
    @BindView(R.id.is_birth_day)
    LinearLayout isBirthDay;
    @BindView(R.id.age)
    TextView age;
    @BindView(R.id.is_age)
    LinearLayout isAge;
    @BindView(R.id.zodiac)
    TextView zodiac;
    @BindView(R.id.is_zodiac)
    LinearLayout isZodiac;
    @BindView(R.id.birth_place)
    TextView birthPlace;
    @BindView(R.id.is_birth_place)
    LinearLayout isBirthPlace;
    @BindView(R.id.name_day)
    TextView nameDay;
    @BindView(R.id.is_name_day)
    LinearLayout isNameDay;
    @BindView(R.id.civil_status)
    TextView civilStatus;
    @BindView(R.id.is_civil_status)
    LinearLayout isCivilStatus;
    @BindView(R.id.wedding_date)
    TextView weddingDate;
    @BindView(R.id.is_wedding_date)
    LinearLayout isWeddingDate;
    @BindView(R.id.id_1)
    TextView id1;
    @BindView(R.id.is_id_1)
    LinearLayout isId1;
    @BindView(R.id.id_2)
    TextView id2;
    @BindView(R.id.is_id_2)
    LinearLayout isId2;
    @BindView(R.id.iban)
    TextView iban;
    @BindView(R.id.is_iban)
    LinearLayout isIban;
    @BindView(R.id.other_personal_data)
    TextView otherPersonalData;
    @BindView(R.id.is_other_personal_data)
    LinearLayout isOtherPersonalData;
    @BindView(R.id.card_contact_data)
    LinearLayout cardContactData;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.is_address)
    LinearLayout isAddress;
    @BindView(R.id.email)
    TextView email;
    @BindView(R.id.is_email)
    LinearLayout isEmail;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.is_phone)
    LinearLayout isPhone;
    @BindView(R.id.other_contact_data)
    TextView otherContactData;
    @BindView(R.id.is_other_contact_data)
    LinearLayout isOtherContactData;
    @BindView(R.id.card_education_work)
    LinearLayout cardEducationWork;
    @BindView(R.id.education)
    TextView education;
    @BindView(R.id.rv_edu_work)
    RecyclerView rvEduWork;
    @BindView(R.id.profession)
    TextView profession;
    @BindView(R.id.is_profession)
    LinearLayout isProfession;
    @BindView(R.id.other_edu_work_data)
    TextView otherEduWorkData;
    @BindView(R.id.is_other_edu_work_data)
    LinearLayout isOtherEduWorkData;
    @BindView(R.id.card_health)
    LinearLayout cardHealth;
    @BindView(R.id.blood_group)
    TextView bloodGroup;
    @BindView(R.id.dysfunctions)
    TextView dysfunctions;
    @BindView(R.id.is_dysfunctions)
    LinearLayout isDysfunctions;
    @BindView(R.id.other_health_data)
    TextView otherHealthData;
    @BindView(R.id.is_other_health_data)
    LinearLayout isOtherHealthData;
    @BindView(R.id.card_assurances)
    LinearLayout cardAssurances;
    @BindView(R.id.rv_assurances)
    RecyclerView rvAssurances;
    @BindView(R.id.view1)
    View view1;
    @BindView(R.id.view2)
    View view2;
    @BindView(R.id.adView1)
    AdView adView1;
    @BindView(R.id.ad_1)
    RelativeLayout ad1;
    @BindView(R.id.adView2)
    AdView adView2;
    @BindView(R.id.ad_2)
    RelativeLayout ad2;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_person, container, false);
        // Binding happens here, before the view is returned, so every @BindView field is usable by
        // the time onViewCreated runs.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        app = (App) view.getContext().getApplicationContext();
        // Integer.parseInt throws NumberFormatException if the stored preference is not a whole
        // number.
        fontSizeSP = Integer.parseInt(app.getPreferencesSettings().getString("font_size", "16"));
        Person person = app.getShowedPerson();
        fab = view.getRootView().findViewById(R.id.fab_function);
        fabText = view.getRootView().findViewById(R.id.fab_text);

        // Default pattern puts day, full month name and year in that order; a "date_format"
        // preference of exactly 3 swaps to month-first with a comma, any other number keeps this
        // one.
        String dateFormat = "%1$te %1$tB %1$tY";
        dateFormat = Integer.parseInt(app.getPreferencesSettings().getString("date_format", "1")) == 3 ?
                "%1$tB %1$te, %1$tY" : dateFormat;

        // The title view belongs to the host activity, so the context is cast to Activity; a
        // non-Activity context would throw ClassCastException here.
        TextView kinshipNameView = ((Activity) view.getContext()).findViewById(R.id.kinship_name);

        String kinshipText = "";
        // Kinship ids of 1000 or more get no prefix. Below that, the gendered name is looked up
        // and followed by ", " for id 0 or a space otherwise. For id 0 the title reads "<form>,
        // FIRSTNAME", and for id 5 it reads "<form> FIRSTNAME".
        if (person.getKinship() < 1000) {

            kinshipText = getNameFromListByID(person.getKinship(), app.kinshipList, person.getSex());
            kinshipText = person.getKinship() == 0 ? kinshipText + ", " : kinshipText + " ";
        }

        // The title always ends with the first name upper-cased; if the lookup found nothing it
        // starts with just the separator.
        kinshipText = kinshipText + person.getFirstName().toUpperCase();
        kinshipNameView.setVisibility(View.VISIBLE);
        kinshipNameView.setText(kinshipText);

        firstAndLastName.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeSP);
        firstAndLastName.setText(person.getFirstName() + " " + person.getLastName());

        fill(isSecondName, secondName, person.getSecondName());
        fill(isFamilyName, familyName, person.getFamilyName());

        // NO_DATE marks a missing date; both the birth-date row and the derived age row depend on
        // it and are hidden together.
        if (person.getDateOfBirth() != NO_DATE) {
            birthDay.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeSP);
            birthDay.setText(String.format(dateFormat, new Date(person.getDateOfBirth())));

            age.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeSP);
            // Both the number and the language-dependent suffix come from countAge on the same
            // birth date.
            String suffixAge=suffixAge(countAge(new Date(person.getDateOfBirth())));
            age.setText(countAge(new Date(person.getDateOfBirth()))+" "+
                    getResources().getString(R.string.years_old)+suffixAge);
        } else {
            isBirthDay.setVisibility(View.GONE);
            isAge.setVisibility(View.GONE);
        }

        // Zodiac 0 means none; any other value is used directly as an index into zodiac_names, so
        // it must be within that array.
        if (person.getZodiac() != 0) {
            isZodiac.setVisibility(View.VISIBLE);
            zodiac.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeSP);
            zodiac.setText(view.getResources().getStringArray(R.array.zodiac_names)[person.getZodiac()]);
        } else {
            isZodiac.setVisibility(View.GONE);
        }

        fill(isBirthPlace, birthPlace, person.getBirthPlace());

        if (person.getDateOfNameDay() != NO_DATE) {
            isNameDay.setVisibility(View.VISIBLE);
            nameDay.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeSP);
            // Name day is shown with day and month only, ignoring the dateFormat preference and
            // the year.
            nameDay.setText(String.format("%1$te %1$tB", new Date(person.getDateOfNameDay())));
        } else {
            isNameDay.setVisibility(View.GONE);
        }

        // Civil status 0 hides the row; otherwise the gendered form is found in
        // app.civilStatusList.
        if (person.getCivilStatus() != 0) {
            isCivilStatus.setVisibility(View.VISIBLE);
            civilStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeSP);
            civilStatus.setText(getNameFromListByID(person.getCivilStatus(), app.civilStatusList, person.getSex()));
        } else {
            isCivilStatus.setVisibility(View.GONE);
        }

        // The wedding date appears only for the MARRIED status with a stored date; every other
        // combination hides the row.
        if (person.getCivilStatus() == MARRIED && person.getWeddingDate() != NO_DATE) {

            if (person.getWeddingDate() != NO_DATE) {
                isWeddingDate.setVisibility(View.VISIBLE);
                weddingDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeSP);
                weddingDate.setText(String.format(dateFormat, new Date(person.getWeddingDate())));
            }

        } else {
            isWeddingDate.setVisibility(View.GONE);
        }

        // view1 is hidden only when both id numbers and the IBAN are all blank.
        if (!isNotEmpty(person.getNumberID1()) && !isNotEmpty(person.getNumberID2())
                && !isNotEmpty(person.getIban())) {
            view1.setVisibility(View.GONE);
        }

        fill(isId1, id1, person.getNumberID1());
        fill(isId2, id2, person.getNumberID2());
        fill(isIban, iban, person.getIban());

        // view2 follows the other-personal-data value alone.
        if (!isNotEmpty(person.getOtherPersonalData())) {
            view2.setVisibility(View.GONE);
        }
        fill(isOtherPersonalData, otherPersonalData, person.getOtherPersonalData());

        // number of visible cards, decides whether the second ad is shown
        int countCards = 0;
        // The contact card is hidden only if all four contact values are blank; otherwise it
        // counts as the first card and each row is filled on its own.
        if (!isNotEmpty(person.getAddress()) && !isNotEmpty(person.getEmail()) && !isNotEmpty(person.getPhone())
                && !isNotEmpty(person.getOtherContactData())) {
            cardContactData.setVisibility(View.GONE);
        } else {
            countCards = 1;
            cardContactData.setVisibility(View.VISIBLE);
            fill(isAddress, address, person.getAddress());
            fill(isEmail, email, person.getEmail());
            fill(isPhone, phone, person.getPhone());
            fill(isOtherContactData, otherContactData, person.getOtherContactData());
        }

        // The card stays hidden only when the eduWork list holds fewer than two entries, education
        // is 0, and profession and other data are blank. Any one of those present shows the card
        // and counts it.
        if (person.getEduWork().size() < 2 && person.getEducation() == 0 &&
                !isNotEmpty(person.getProfession()) && !isNotEmpty(person.getOtherEduWorkData())) {
            cardEducationWork.setVisibility(View.GONE);
        } else {
            cardEducationWork.setVisibility(View.VISIBLE);
            countCards++;

            education.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeSP);
            // Education level indexes edu_ISCED directly, so 0 maps to the array's first entry and
            // values past its end would throw.
            education.setText((view.getResources().getStringArray(R.array.edu_ISCED))[person.getEducation()]);
            fill(isProfession, profession, person.getProfession());
            fill(isOtherEduWorkData, otherEduWorkData, person.getOtherEduWorkData());

            LinearLayoutManager eduWorkLayoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false);
            rvEduWork.setLayoutManager(eduWorkLayoutManager);
            rvEduWork.setHasFixedSize(true);
            // The adapter receives the person's eduWork list together with a false flag.
            adapterShowEduWork = new AdapterShowEduWork(view.getContext(), person.getEduWork(), false);
            rvEduWork.setAdapter(adapterShowEduWork);
            rvEduWork.setFocusable(false);
            adapterShowEduWork.notifyDataSetChanged();
        }

        // Health card needs blood group 0 and both text values blank to stay hidden; bloodGroup is
        // another direct array index.
        if (person.getBloodGroup() == 0 && !isNotEmpty(person.getDysfunctions()) &&
                !isNotEmpty(person.getOtherHealthStatusData())) {
            cardHealth.setVisibility(View.GONE);
        } else {
            cardHealth.setVisibility(View.VISIBLE);
            countCards++;

            bloodGroup.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeSP);
            bloodGroup.setText(view.getResources().getStringArray(R.array.blood_group)[person.getBloodGroup()]);
            fill(isDysfunctions, dysfunctions, person.getDysfunctions());
            fill(isOtherHealthData, otherHealthData, person.getOtherHealthStatusData());
        }

        // Assurances are shown only when the list has at least two entries; a size of 0 or 1 hides
        // the card and does not count it.
        if (person.getPersonAssurance().size() < 2) {
            cardAssurances.setVisibility(View.GONE);
        } else {
            cardAssurances.setVisibility(View.VISIBLE);
            countCards++;
            LinearLayoutManager assurancesLayoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false);
            rvAssurances.setLayoutManager(assurancesLayoutManager);
            rvAssurances.setHasFixedSize(true);
            adapterShowAssurance = new AdapterShowAssurance(view.getContext(), person.getPersonAssurance(),false);
            rvAssurances.setAdapter(adapterShowAssurance);
            rvAssurances.setFocusable(false);
            adapterShowAssurance.notifyDataSetChanged();
        }

        // countCards now ranges from 0 to 4, one for each of the contact, education/work, health
        // and assurance cards.
        if (IsInternet.check(view.getContext())) {
            if (countCards < 3) {
                ad2.setVisibility(View.GONE);
            }
        } else {
            ad1.setVisibility(View.GONE);
            ad2.setVisibility(View.GONE);
        }

        fab = view.getRootView().findViewById(R.id.fab_function);

        // The listener reads app.fabFunction at click time, so it acts on whatever onViewClicked
        // stored last; any type other than FAB_EMAIL or FAB_PHONE does nothing.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (app.fabFunction.getType() == FAB_EMAIL) {
                    // Uri.fromParts builds a mailto URI from the stored address so ACTION_SENDTO
                    // targets email apps.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto", app.fabFunction.getValue(), null));
                    startActivity(intent);
                } else if (app.fabFunction.getType() == FAB_PHONE) {
                    // Surrounding spaces are trimmed before building the tel URI; ACTION_DIAL only
                    // opens the dialer with the number filled in.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + app.fabFunction.getValue().trim()));
                    startActivity(intent);
                }
            }
        });

        // The first ad loads whenever the check passes. The second ad loads only when more than
        // two cards are visible: contact, health and assurances give 3 and show it, while contact
        // alone gives 1 and hides it.
        if (IsInternet.check(view.getContext())) {
            ad1.setVisibility(View.VISIBLE);
            AdView mAdView1 = view.findViewById(R.id.adView1);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView1.loadAd(adRequest);

            if (countCards > 2) {
                ad2.setVisibility(View.VISIBLE);
                AdView mAdView2 = view.findViewById(R.id.adView2);
                AdRequest adRequest2 = new AdRequest.Builder().build();
                mAdView2.loadAd(adRequest2);
            } else {
                ad2.setVisibility(View.GONE);
            }
        } else {
            ad1.setVisibility(View.GONE);
            ad2.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding first releases the fragment's views; the button and its label are then hidden,
        // and app.fabFunction is replaced with a fresh FabFunction so the next screen starts with
        // no stored action.
        unbinder.unbind();
        fab.setVisibility(View.GONE);
        fabText.setVisibility(View.GONE);
        app.fabFunction = new FabFunction();
    }


    /**
     * Returns the form of the first entry whose id matches, so with duplicate ids the earliest one
     * wins. WOMAN selects the female form and every other gender value the male form. An empty
     * string is returned when nothing matches or the list is empty.
     */
    private String getNameFromListByID(int id, ArrayList<NamesByGender> list, int gender) {
        for (NamesByGender n : list) {
            if (gender == WOMAN) {
                if (n.getId() == id) {
                    return n.getFemaleForm();
                }
            } else {
                if (n.getId() == id) {
                    return n.getMaleForm();
                }
            }
        }
        return "";
    }

    /**
     * Null and whitespace-only strings both count as empty, matching the test inside fill.
     */
    private Boolean isNotEmpty(String value) {
        return value != null && !value.trim().isEmpty();
    }

    /**
     * The row is shown or hidden along with its label, so each call leaves exactly one visibility
     * state. The value is displayed untrimmed at the preference font size.
     */
    private void fill(LinearLayout layout, TextView textView, String value) {
        if (value == null || value.trim().isEmpty()) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeSP);
            textView.setText(value);
        }
    }

    /**
     * Subtracts birth year from the current year, then takes one off if this year's birthday is
     * still ahead. A birth in June of year Y checked in March of year Y+34 gives 34, which becomes
     * 33. Checked in July of Y+34 it stays 34. The comparison uses the full timestamp, so the
     * birth time of day also counts.
     */
    public static int countAge(Date date){
        GregorianCalendar now=new GregorianCalendar();
        GregorianCalendar dateOfBirth=new GregorianCalendar();
        GregorianCalendar birthdayThisYear=new GregorianCalendar();

        dateOfBirth.setTime(date);
        birthdayThisYear.setTime(date);
        // Copying the birth date and replacing only the year gives this year's birthday with the
        // same day, month and time.
        birthdayThisYear.set(GregorianCalendar.YEAR, now.get(GregorianCalendar.YEAR));
        int age=now.get(GregorianCalendar.YEAR)-dateOfBirth.get(GregorianCalendar.YEAR);

        if (now.getTimeInMillis() < birthdayThisYear.getTimeInMillis()){
            age--;
        }
        return age;
    }

    private String suffixAge(int age){
        String suffixAge="";
        // The suffix applies only when the language string contains "pl"; every other language
        // gets an empty suffix.
        if (app.getLanguage().contains("pl")){
            // Ages 2 to 4 get "a". Above 21, a last digit of 2, 3 or 4 also gets "a". So 23 and 34
            // get it, while 12, 21, 25 and 1 get nothing.
            if(age>1 && age<5){
                suffixAge="a";
            }else {
                if(age>21){
                    int lastDigit=age%10;
                    if(lastDigit==2||lastDigit==3||lastDigit==4){
                        suffixAge="a";
                    }
                }
            }
        }
        return suffixAge;
    }

    /**
     * ButterKnife routes taps on both rows here; the displayed text is passed with the matching
     * type, the button and its label to app.fabFunctionShow.
     */
    @OnClick({R.id.email, R.id.phone})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.email:
                app.fabFunctionShow(FAB_EMAIL, email.getText().toString(), fab, fabText);
                break;
            case R.id.phone:
                app.fabFunctionShow(FAB_PHONE, phone.getText().toString(), fab, fabText);
                break;
        }
    }
}
