/*
 * Connects a ShowPersonFragment to the views of an inflated layout, and later disconnects it. The
 * constructor looks up each required view under source and stores it in the matching fragment
 * field. It also attaches click listeners to the email and phone views, and both listeners forward
 * to the fragment's onViewClicked. unbind then clears those fields and listeners. The constructor
 * must run before the fragment touches any bound field, and unbind succeeds only once per binding.
 */
package co.melnono.karson.myfamily;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

/**
 * Keeps the fragment and the two clickable views, so that unbind can undo exactly what the
 * constructor set up.
 */
public class ShowPersonFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind. After that, null marks the binding as cleared, and
     * unbind checks for it before doing anything.
     */
    private ShowPersonFragment target;

    /**
     * The email view, kept only so that unbind can detach the click listener set on it.
     */
    private View view7f09011c;

    /**
     * The phone view, kept only so that unbind can detach the click listener set on it.
     */
    private View view7f090226;

    /**
     * target is final because both anonymous click listeners capture it. Every lookup uses Utils'
     * required variants, which throw IllegalStateException naming the quoted field when the id is
     * absent from source or the view has another type. A layout missing any of these ids therefore
     * fails here rather than with a later NullPointerException in the fragment.
     */
    public ShowPersonFragment_ViewBinding(final ShowPersonFragment target, View source) {
        this.target = target;

        // Each TextView below is paired with a LinearLayout whose field name adds the prefix is,
        // and both views of each pair must exist in the layout.
        target.firstAndLastName = Utils.findRequiredViewAsType(source, R.id.first_and_last_name, "field 'firstAndLastName'", TextView.class);
        target.secondName = Utils.findRequiredViewAsType(source, R.id.second_name, "field 'secondName'", TextView.class);
        target.isSecondName = Utils.findRequiredViewAsType(source, R.id.is_second_name, "field 'isSecondName'", LinearLayout.class);
        target.familyName = Utils.findRequiredViewAsType(source, R.id.family_name, "field 'familyName'", TextView.class);
        target.isFamilyName = Utils.findRequiredViewAsType(source, R.id.is_family_name, "field 'isFamilyName'", LinearLayout.class);
        target.birthDay = Utils.findRequiredViewAsType(source, R.id.birth_day, "field 'birthDay'", TextView.class);
        target.isBirthDay = Utils.findRequiredViewAsType(source, R.id.is_birth_day, "field 'isBirthDay'", LinearLayout.class);
        target.age = Utils.findRequiredViewAsType(source, R.id.age, "field 'age'", TextView.class);
        target.isAge = Utils.findRequiredViewAsType(source, R.id.is_age, "field 'isAge'", LinearLayout.class);
        target.birthPlace = Utils.findRequiredViewAsType(source, R.id.birth_place, "field 'birthPlace'", TextView.class);
        target.isBirthPlace = Utils.findRequiredViewAsType(source, R.id.is_birth_place, "field 'isBirthPlace'", LinearLayout.class);
        target.zodiac = Utils.findRequiredViewAsType(source, R.id.zodiac, "field 'zodiac'", TextView.class);
        target.isZodiac = Utils.findRequiredViewAsType(source, R.id.is_zodiac, "field 'isZodiac'", LinearLayout.class);
        target.nameDay = Utils.findRequiredViewAsType(source, R.id.name_day, "field 'nameDay'", TextView.class);
        target.isNameDay = Utils.findRequiredViewAsType(source, R.id.is_name_day, "field 'isNameDay'", LinearLayout.class);
        target.civilStatus = Utils.findRequiredViewAsType(source, R.id.civil_status, "field 'civilStatus'", TextView.class);
        target.isCivilStatus = Utils.findRequiredViewAsType(source, R.id.is_civil_status, "field 'isCivilStatus'", LinearLayout.class);
        target.weddingDate = Utils.findRequiredViewAsType(source, R.id.wedding_date, "field 'weddingDate'", TextView.class);
        target.isWeddingDate = Utils.findRequiredViewAsType(source, R.id.is_wedding_date, "field 'isWeddingDate'", LinearLayout.class);
        target.id1 = Utils.findRequiredViewAsType(source, R.id.id_1, "field 'id1'", TextView.class);
        target.isId1 = Utils.findRequiredViewAsType(source, R.id.is_id_1, "field 'isId1'", LinearLayout.class);
        target.id2 = Utils.findRequiredViewAsType(source, R.id.id_2, "field 'id2'", TextView.class);
        target.isId2 = Utils.findRequiredViewAsType(source, R.id.is_id_2, "field 'isId2'", LinearLayout.class);
        target.iban = Utils.findRequiredViewAsType(source, R.id.iban, "field 'iban'", TextView.class);
        target.isIban = Utils.findRequiredViewAsType(source, R.id.is_iban, "field 'isIban'", LinearLayout.class);
        target.otherPersonalData = Utils.findRequiredViewAsType(source, R.id.other_personal_data, "field 'otherPersonalData'", TextView.class);
        target.isOtherPersonalData = Utils.findRequiredViewAsType(source, R.id.is_other_personal_data, "field 'isOtherPersonalData'", LinearLayout.class);
        target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
        target.isAddress = Utils.findRequiredViewAsType(source, R.id.is_address, "field 'isAddress'", LinearLayout.class);
        // Reused for the two clickable views. Each is fetched untyped first, so the same object
        // can be cast into the fragment field, remembered for unbind and given a listener.
        View view;
        view = Utils.findRequiredView(source, R.id.email, "field 'email' and method 'onViewClicked'");
        target.email = Utils.castView(view, R.id.email, "field 'email'", TextView.class);
        view7f09011c = view;
        // DebouncingOnClickListener passes a click on to doClick only while its debounce gate is
        // open, so a rapid double tap reaches the fragment once. The listener holds target, which
        // is why unbind must detach it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // Email and phone share this one handler, and the clicked view is passed so that
                // onViewClicked can tell them apart, for example by its id.
                target.onViewClicked(clicked);
            }
        });
        target.isEmail = Utils.findRequiredViewAsType(source, R.id.is_email, "field 'isEmail'", LinearLayout.class);
        // Same three steps as for email: fetch untyped, cast into the field, then remember the
        // view and attach a forwarding listener.
        view = Utils.findRequiredView(source, R.id.phone, "field 'phone' and method 'onViewClicked'");
        target.phone = Utils.castView(view, R.id.phone, "field 'phone'", TextView.class);
        view7f090226 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.isPhone = Utils.findRequiredViewAsType(source, R.id.is_phone, "field 'isPhone'", LinearLayout.class);
        target.otherContactData = Utils.findRequiredViewAsType(source, R.id.other_contact_data, "field 'otherContactData'", TextView.class);
        target.isOtherContactData = Utils.findRequiredViewAsType(source, R.id.is_other_contact_data, "field 'isOtherContactData'", LinearLayout.class);
        target.cardContactData = Utils.findRequiredViewAsType(source, R.id.card_contact_data, "field 'cardContactData'", LinearLayout.class);
        target.education = Utils.findRequiredViewAsType(source, R.id.education, "field 'education'", TextView.class);
        target.profession = Utils.findRequiredViewAsType(source, R.id.profession, "field 'profession'", TextView.class);
        target.isProfession = Utils.findRequiredViewAsType(source, R.id.is_profession, "field 'isProfession'", LinearLayout.class);
        target.otherEduWorkData = Utils.findRequiredViewAsType(source, R.id.other_edu_work_data, "field 'otherEduWorkData'", TextView.class);
        target.isOtherEduWorkData = Utils.findRequiredViewAsType(source, R.id.is_other_edu_work_data, "field 'isOtherEduWorkData'", LinearLayout.class);
        // The RecyclerViews are only located here; this class sets no adapter or layout manager on
        // them.
        target.rvEduWork = Utils.findRequiredViewAsType(source, R.id.rv_edu_work, "field 'rvEduWork'", RecyclerView.class);
        target.cardEducationWork = Utils.findRequiredViewAsType(source, R.id.card_education_work, "field 'cardEducationWork'", LinearLayout.class);
        // view1 and view2 are bound as plain View with no cast, so a view of any type with those
        // ids is accepted.
        target.view1 = Utils.findRequiredView(source, R.id.view1, "field 'view1'");
        target.view2 = Utils.findRequiredView(source, R.id.view2, "field 'view2'");
        target.bloodGroup = Utils.findRequiredViewAsType(source, R.id.blood_group, "field 'bloodGroup'", TextView.class);
        target.dysfunctions = Utils.findRequiredViewAsType(source, R.id.dysfunctions, "field 'dysfunctions'", TextView.class);
        target.isDysfunctions = Utils.findRequiredViewAsType(source, R.id.is_dysfunctions, "field 'isDysfunctions'", LinearLayout.class);
        target.otherHealthData = Utils.findRequiredViewAsType(source, R.id.other_health_data, "field 'otherHealthData'", TextView.class);
        target.isOtherHealthData = Utils.findRequiredViewAsType(source, R.id.is_other_health_data, "field 'isOtherHealthData'", LinearLayout.class);
        target.cardHealth = Utils.findRequiredViewAsType(source, R.id.card_health, "field 'cardHealth'", LinearLayout.class);
        target.rvAssurances = Utils.findRequiredViewAsType(source, R.id.rv_assurances, "field 'rvAssurances'", RecyclerView.class);
        target.cardAssurances = Utils.findRequiredViewAsType(source, R.id.card_assurances, "field 'cardAssurances'", LinearLayout.class);
        // Both ad containers and both AdViews must be present in the layout, but nothing in this
        // class requests or loads an ad.
        target.ad2 = Utils.findRequiredViewAsType(source, R.id.ad_2, "field 'ad2'", RelativeLayout.class);
        target.ad1 = Utils.findRequiredViewAsType(source, R.id.ad_1, "field 'ad1'", RelativeLayout.class);
        target.adView1 = Utils.findRequiredViewAsType(source, R.id.adView1, "field 'adView1'", AdView.class);
        target.adView2 = Utils.findRequiredViewAsType(source, R.id.adView2, "field 'adView2'", AdView.class);
    }

    /**
     * Undoes the constructor. It clears the fragment's view fields so the fragment no longer holds
     * the old view hierarchy, then detaches the two listeners.
     */
    @Override
    public void unbind() {
        // Copying to a local and nulling this.target first means a second call hits the null check
        // and throws instead of repeating the work.
        ShowPersonFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field the constructor assigned is reset here, including those behind the clickable
        // views. A field added to the constructor needs a matching line in this list.
        target.firstAndLastName = null;
        target.secondName = null;
        target.isSecondName = null;
        target.familyName = null;
        target.isFamilyName = null;
        target.birthDay = null;
        target.isBirthDay = null;
        target.age = null;
        target.isAge = null;
        target.birthPlace = null;
        target.isBirthPlace = null;
        target.zodiac = null;
        target.isZodiac = null;
        target.nameDay = null;
        target.isNameDay = null;
        target.civilStatus = null;
        target.isCivilStatus = null;
        target.weddingDate = null;
        target.isWeddingDate = null;
        target.id1 = null;
        target.isId1 = null;
        target.id2 = null;
        target.isId2 = null;
        target.iban = null;
        target.isIban = null;
        target.otherPersonalData = null;
        target.isOtherPersonalData = null;
        target.address = null;
        target.isAddress = null;
        target.email = null;
        target.isEmail = null;
        target.phone = null;
        target.isPhone = null;
        target.otherContactData = null;
        target.isOtherContactData = null;
        target.cardContactData = null;
        target.education = null;
        target.profession = null;
        target.isProfession = null;
        target.otherEduWorkData = null;
        target.isOtherEduWorkData = null;
        target.rvEduWork = null;
        target.cardEducationWork = null;
        target.view1 = null;
        target.view2 = null;
        target.bloodGroup = null;
        target.dysfunctions = null;
        target.isDysfunctions = null;
        target.otherHealthData = null;
        target.isOtherHealthData = null;
        target.cardHealth = null;
        target.rvAssurances = null;
        target.cardAssurances = null;
        target.ad2 = null;
        target.ad1 = null;
        target.adView1 = null;
        target.adView2 = null;

        // Removing the listeners drops the anonymous objects that captured target, so the views
        // stop referencing the fragment. These fields are non-null at this point, because the
        // constructor either assigned them or threw.
        view7f09011c.setOnClickListener(null);
        view7f09011c = null;
        view7f090226.setOnClickListener(null);
        view7f090226 = null;
    }
}
