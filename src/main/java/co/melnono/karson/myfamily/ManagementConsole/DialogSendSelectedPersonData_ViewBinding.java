/*
 * Attaches a DialogSendSelectedPersonData instance to its inflated layout. The constructor looks
 * up every view by resource id under the source root and stores each one in the matching field of
 * the dialog. It also wires seven check boxes, the avatar and six labels to the dialog's single
 * onViewClicked method. Lookups run in a fixed order and throw as soon as an id is absent or has
 * the wrong type, so the layout and these fields must change together. unbind reverses the work by
 * clearing the dialog's fields and detaching every listener; it may run only once per binding.
 */
package co.melnono.karson.myfamily.ManagementConsole;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.melnono.karson.myfamily.R;

/**
 * Implements ButterKnife's Unbinder, so whoever creates the binding keeps it and calls unbind when
 * the dialog's views go away; until then it holds references to the dialog and to each clickable
 * view.
 */
public class DialogSendSelectedPersonData_ViewBinding implements Unbinder {
  /**
   * The dialog whose fields get filled; set by the constructor and nulled by unbind, which uses
   * that null to detect a second call.
   */
  private DialogSendSelectedPersonData target;

  /**
   * Each field ending in Clickable keeps a view that received a click listener. unbind clears the
   * dialog's own fields first and still needs these references afterwards to detach the listeners.
   */
  private View checkAvatarClickable;
  private View avatarClickable;
  private View checkPersonalInfoClickable;
  private View checkPersonalInfoOtherClickable;
  private View checkContactDetailClickable;
  private View checkEduWorkClickable;
  private View checkHealthClickable;
  private View checkAssurancesClickable;
  private View labelPersonalInfoClickable;
  private View labelPersonalInfoOtherClickable;
  private View labelContactDetailClickable;
  private View labelEduWorkClickable;
  private View labelHealthClickable;
  private View labelAssurancesClickable;

  /**
   * source is the root searched for every id and must already contain the whole layout. A missing
   * view makes the lookup throw, stopping the binding partway and leaving the fields assigned so
   * far in place on the dialog.
   */
  public DialogSendSelectedPersonData_ViewBinding(final DialogSendSelectedPersonData target,
      View source) {
    this.target = target;

    // Reused for each clickable view: it holds the untyped result of findRequiredView so the same
    // instance can be cast into the dialog field and also saved for unbind.
    View view;
    // The avatar check box gets a listener like the section check boxes, so that the send button
    // follows it too.
    view = Utils.findRequiredView(source, R.id.check_avatar, "field 'checkAvatar' and method 'onViewClicked'");
    target.checkAvatar = Utils.castView(view, R.id.check_avatar, "field 'checkAvatar'", CheckBox.class);
    checkAvatarClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The description string goes into the exception message if the id is not found, naming both
    // the field and the handler that depend on this view.
    view = Utils.findRequiredView(source, R.id.avatar, "field 'avatar' and method 'onViewClicked'");
    // castView checks the found view against ImageView and throws at bind time with the given
    // description, instead of failing later with a ClassCastException.
    target.avatar = Utils.castView(view, R.id.avatar, "field 'avatar'", ImageView.class);
    // Saved so unbind can remove the listener after target.avatar has been nulled.
    avatarClickable = view;
    // Every listener here is a DebouncingOnClickListener. In ButterKnife it drops a click that
    // arrives while an earlier debounced click is still pending, across all such views, so a quick
    // double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All fourteen clickable views call this same method and pass themselves, so onViewClicked
        // must tell the sources apart by the view it receives. A new clickable view added here
        // needs handling there too.
        target.onViewClicked(p0);
      }
    });
    target.layoutAvatar = Utils.findRequiredViewAsType(source, R.id.layout_avatar, "field 'layoutAvatar'", LinearLayout.class);
    // The personal-info check box goes through the same steps as the avatar: find, cast, remember,
    // attach a listener. Each later section repeats this sequence for its own check box.
    view = Utils.findRequiredView(source, R.id.check_personal_info, "field 'checkPersonalInfo' and method 'onViewClicked'");
    target.checkPersonalInfo = Utils.castView(view, R.id.check_personal_info, "field 'checkPersonalInfo'", CheckBox.class);
    checkPersonalInfoClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The section body follows: value TextViews, most of them paired with a LinearLayout whose
    // field name starts with "is". The body ends with the section's card LinearLayout, and none of
    // these views gets a listener.
    target.kinshipAndFirstName = Utils.findRequiredViewAsType(source, R.id.kinship_and_first_name, "field 'kinshipAndFirstName'", TextView.class);
    target.firstAndLastName = Utils.findRequiredViewAsType(source, R.id.first_and_last_name, "field 'firstAndLastName'", TextView.class);
    target.secondName = Utils.findRequiredViewAsType(source, R.id.second_name, "field 'secondName'", TextView.class);
    target.isSecondName = Utils.findRequiredViewAsType(source, R.id.is_second_name, "field 'isSecondName'", LinearLayout.class);
    target.familyName = Utils.findRequiredViewAsType(source, R.id.family_name, "field 'familyName'", TextView.class);
    target.isFamilyName = Utils.findRequiredViewAsType(source, R.id.is_family_name, "field 'isFamilyName'", LinearLayout.class);
    target.birthDay = Utils.findRequiredViewAsType(source, R.id.birth_day, "field 'birthDay'", TextView.class);
    target.isBirthDay = Utils.findRequiredViewAsType(source, R.id.is_birth_day, "field 'isBirthDay'", LinearLayout.class);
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
    // The container for the rows bound above; every section ends with its own card field, bound
    // the same way.
    target.cardPersonalInfo = Utils.findRequiredViewAsType(source, R.id.card_personal_info, "field 'cardPersonalInfo'", LinearLayout.class);
    // The second section starts at its check box, with the same find, cast, remember and listen
    // steps; the rows of this section come after it.
    view = Utils.findRequiredView(source, R.id.check_personal_info_other, "field 'checkPersonalInfoOther' and method 'onViewClicked'");
    target.checkPersonalInfoOther = Utils.castView(view, R.id.check_personal_info_other, "field 'checkPersonalInfoOther'", CheckBox.class);
    checkPersonalInfoOtherClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Same TextView and LinearLayout pairing as in the first section, here for the id1, id2, iban
    // and other-data rows.
    target.id1 = Utils.findRequiredViewAsType(source, R.id.id_1, "field 'id1'", TextView.class);
    target.isId1 = Utils.findRequiredViewAsType(source, R.id.is_id_1, "field 'isId1'", LinearLayout.class);
    target.id2 = Utils.findRequiredViewAsType(source, R.id.id_2, "field 'id2'", TextView.class);
    target.isId2 = Utils.findRequiredViewAsType(source, R.id.is_id_2, "field 'isId2'", LinearLayout.class);
    target.iban = Utils.findRequiredViewAsType(source, R.id.iban, "field 'iban'", TextView.class);
    target.isIban = Utils.findRequiredViewAsType(source, R.id.is_iban, "field 'isIban'", LinearLayout.class);
    target.otherPersonalData = Utils.findRequiredViewAsType(source, R.id.other_personal_data, "field 'otherPersonalData'", TextView.class);
    target.isOtherPersonalData = Utils.findRequiredViewAsType(source, R.id.is_other_personal_data, "field 'isOtherPersonalData'", LinearLayout.class);
    target.cardPersonalInfoOther = Utils.findRequiredViewAsType(source, R.id.card_personal_info_other, "field 'cardPersonalInfoOther'", LinearLayout.class);
    // Contact section: its check box is wired first, then four value and LinearLayout pairs and
    // the card.
    view = Utils.findRequiredView(source, R.id.check_contact_detail, "field 'checkContactDetail' and method 'onViewClicked'");
    target.checkContactDetail = Utils.castView(view, R.id.check_contact_detail, "field 'checkContactDetail'", CheckBox.class);
    checkContactDetailClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.isAddress = Utils.findRequiredViewAsType(source, R.id.is_address, "field 'isAddress'", LinearLayout.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextView.class);
    target.isEmail = Utils.findRequiredViewAsType(source, R.id.is_email, "field 'isEmail'", LinearLayout.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.isPhone = Utils.findRequiredViewAsType(source, R.id.is_phone, "field 'isPhone'", LinearLayout.class);
    target.otherContactData = Utils.findRequiredViewAsType(source, R.id.other_contact_data, "field 'otherContactData'", TextView.class);
    target.isOtherContactData = Utils.findRequiredViewAsType(source, R.id.is_other_contact_data, "field 'isOtherContactData'", LinearLayout.class);
    target.cardContactData = Utils.findRequiredViewAsType(source, R.id.card_contact_data, "field 'cardContactData'", LinearLayout.class);
    // Education and work section: its check box comes first with the usual listener.
    view = Utils.findRequiredView(source, R.id.check_edu_work, "field 'checkEduWork' and method 'onViewClicked'");
    target.checkEduWork = Utils.castView(view, R.id.check_edu_work, "field 'checkEduWork'", CheckBox.class);
    checkEduWorkClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // education is the only row in this section bound without a paired LinearLayout; the rest
    // follow the usual pattern.
    target.education = Utils.findRequiredViewAsType(source, R.id.education, "field 'education'", TextView.class);
    target.profession = Utils.findRequiredViewAsType(source, R.id.profession, "field 'profession'", TextView.class);
    target.isProfession = Utils.findRequiredViewAsType(source, R.id.is_profession, "field 'isProfession'", LinearLayout.class);
    target.otherEduWorkData = Utils.findRequiredViewAsType(source, R.id.other_edu_work_data, "field 'otherEduWorkData'", TextView.class);
    target.isOtherEduWorkData = Utils.findRequiredViewAsType(source, R.id.is_other_edu_work_data, "field 'isOtherEduWorkData'", LinearLayout.class);
    // Only the RecyclerView reference is stored here; no adapter or layout manager is set in this
    // binding.
    target.rvEduWork = Utils.findRequiredViewAsType(source, R.id.rv_edu_work, "field 'rvEduWork'", RecyclerView.class);
    target.cardEduWork = Utils.findRequiredViewAsType(source, R.id.card_edu_work, "field 'cardEduWork'", LinearLayout.class);
    // Health section check box, wired like the others.
    view = Utils.findRequiredView(source, R.id.check_health, "field 'checkHealth' and method 'onViewClicked'");
    target.checkHealth = Utils.castView(view, R.id.check_health, "field 'checkHealth'", CheckBox.class);
    checkHealthClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Like education, bloodGroup is bound alone while the rows after it come with their
    // LinearLayout partners.
    target.bloodGroup = Utils.findRequiredViewAsType(source, R.id.blood_group, "field 'bloodGroup'", TextView.class);
    target.dysfunctions = Utils.findRequiredViewAsType(source, R.id.dysfunctions, "field 'dysfunctions'", TextView.class);
    target.isDysfunctions = Utils.findRequiredViewAsType(source, R.id.is_dysfunctions, "field 'isDysfunctions'", LinearLayout.class);
    target.otherHealthData = Utils.findRequiredViewAsType(source, R.id.other_health_data, "field 'otherHealthData'", TextView.class);
    target.isOtherHealthData = Utils.findRequiredViewAsType(source, R.id.is_other_health_data, "field 'isOtherHealthData'", LinearLayout.class);
    target.cardHealth = Utils.findRequiredViewAsType(source, R.id.card_health, "field 'cardHealth'", LinearLayout.class);
    // Assurances section check box, the last of the seven check boxes that get a listener.
    view = Utils.findRequiredView(source, R.id.check_assurances, "field 'checkAssurances' and method 'onViewClicked'");
    target.checkAssurances = Utils.castView(view, R.id.check_assurances, "field 'checkAssurances'", CheckBox.class);
    checkAssurancesClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This section has no TextView rows, only a RecyclerView and its card.
    target.rvAssurances = Utils.findRequiredViewAsType(source, R.id.rv_assurances, "field 'rvAssurances'", RecyclerView.class);
    target.cardAssurances = Utils.findRequiredViewAsType(source, R.id.card_assurances, "field 'cardAssurances'", LinearLayout.class);
    // The six section labels come last. They are TextViews but receive the same debounced listener
    // and handler as the check boxes, so a tap on a label reaches onViewClicked just as a tap on a
    // check box does.
    view = Utils.findRequiredView(source, R.id.label_personal_info, "field 'labelPersonalInfo' and method 'onViewClicked'");
    target.labelPersonalInfo = Utils.castView(view, R.id.label_personal_info, "field 'labelPersonalInfo'", TextView.class);
    labelPersonalInfoClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.label_personal_info_other, "field 'labelPersonalInfoOther' and method 'onViewClicked'");
    target.labelPersonalInfoOther = Utils.castView(view, R.id.label_personal_info_other, "field 'labelPersonalInfoOther'", TextView.class);
    labelPersonalInfoOtherClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.label_contact_detail, "field 'labelContactDetail' and method 'onViewClicked'");
    target.labelContactDetail = Utils.castView(view, R.id.label_contact_detail, "field 'labelContactDetail'", TextView.class);
    labelContactDetailClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.label_edu_work, "field 'labelEduWork' and method 'onViewClicked'");
    target.labelEduWork = Utils.castView(view, R.id.label_edu_work, "field 'labelEduWork'", TextView.class);
    labelEduWorkClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.label_health, "field 'labelHealth' and method 'onViewClicked'");
    target.labelHealth = Utils.castView(view, R.id.label_health, "field 'labelHealth'", TextView.class);
    labelHealthClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The last of the six labels; after this step every field of the dialog and every Clickable
    // field is set.
    view = Utils.findRequiredView(source, R.id.label_assurances, "field 'labelAssurances' and method 'onViewClicked'");
    target.labelAssurances = Utils.castView(view, R.id.label_assurances, "field 'labelAssurances'", TextView.class);
    labelAssurancesClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Must run at most once and only after the constructor completed; afterwards the binding holds
   * no views or dialog.
   */
  @Override
  public void unbind() {
    // Copied to a local so the field can be cleared before the long list of assignments that
    // follows, while the local still reaches the dialog.
    DialogSendSelectedPersonData target = this.target;
    // A second call finds the field already null and throws IllegalStateException instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every view field the constructor set, in the same order, so the dialog stops
    // referencing its views. Any field added to the constructor needs a matching line here.
    target.checkAvatar = null;
    target.avatar = null;
    target.layoutAvatar = null;
    target.checkPersonalInfo = null;
    target.kinshipAndFirstName = null;
    target.firstAndLastName = null;
    target.secondName = null;
    target.isSecondName = null;
    target.familyName = null;
    target.isFamilyName = null;
    target.birthDay = null;
    target.isBirthDay = null;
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
    target.cardPersonalInfo = null;
    target.checkPersonalInfoOther = null;
    target.id1 = null;
    target.isId1 = null;
    target.id2 = null;
    target.isId2 = null;
    target.iban = null;
    target.isIban = null;
    target.otherPersonalData = null;
    target.isOtherPersonalData = null;
    target.cardPersonalInfoOther = null;
    target.checkContactDetail = null;
    target.address = null;
    target.isAddress = null;
    target.email = null;
    target.isEmail = null;
    target.phone = null;
    target.isPhone = null;
    target.otherContactData = null;
    target.isOtherContactData = null;
    target.cardContactData = null;
    target.checkEduWork = null;
    target.education = null;
    target.profession = null;
    target.isProfession = null;
    target.otherEduWorkData = null;
    target.isOtherEduWorkData = null;
    target.rvEduWork = null;
    target.cardEduWork = null;
    target.checkHealth = null;
    target.bloodGroup = null;
    target.dysfunctions = null;
    target.isDysfunctions = null;
    target.otherHealthData = null;
    target.isOtherHealthData = null;
    target.cardHealth = null;
    target.checkAssurances = null;
    target.rvAssurances = null;
    target.cardAssurances = null;
    target.labelPersonalInfo = null;
    target.labelPersonalInfoOther = null;
    target.labelContactDetail = null;
    target.labelEduWork = null;
    target.labelHealth = null;
    target.labelAssurances = null;

    // Each listener is an anonymous class that captures the dialog, so removing it breaks the link
    // from view to dialog. Each saved view reference is cleared only after its listener is
    // removed.
    checkAvatarClickable.setOnClickListener(null);
    checkAvatarClickable = null;
    avatarClickable.setOnClickListener(null);
    avatarClickable = null;
    checkPersonalInfoClickable.setOnClickListener(null);
    checkPersonalInfoClickable = null;
    checkPersonalInfoOtherClickable.setOnClickListener(null);
    checkPersonalInfoOtherClickable = null;
    checkContactDetailClickable.setOnClickListener(null);
    checkContactDetailClickable = null;
    checkEduWorkClickable.setOnClickListener(null);
    checkEduWorkClickable = null;
    checkHealthClickable.setOnClickListener(null);
    checkHealthClickable = null;
    checkAssurancesClickable.setOnClickListener(null);
    checkAssurancesClickable = null;
    labelPersonalInfoClickable.setOnClickListener(null);
    labelPersonalInfoClickable = null;
    labelPersonalInfoOtherClickable.setOnClickListener(null);
    labelPersonalInfoOtherClickable = null;
    labelContactDetailClickable.setOnClickListener(null);
    labelContactDetailClickable = null;
    labelEduWorkClickable.setOnClickListener(null);
    labelEduWorkClickable = null;
    labelHealthClickable.setOnClickListener(null);
    labelHealthClickable = null;
    labelAssurancesClickable.setOnClickListener(null);
    labelAssurancesClickable = null;
  }
}
