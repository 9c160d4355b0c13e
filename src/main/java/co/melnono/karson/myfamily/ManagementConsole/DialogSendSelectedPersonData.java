/*
 * Builds and shows a dialog in which the user picks which groups of a person's data to share, then
 * hands back a trimmed copy of that person. The constructor inflates the layout, binds its views
 * with ButterKnife, and fills each section from the Person. It hides every row and card whose data
 * is blank or holds a default value. Clicks on the checkboxes, their labels and the avatar flip
 * the selection, recolour the label and enable the send button only while at least one box is
 * checked. On send, personToSend copies the chosen groups and replaces every unchecked group with
 * the same defaults that the display logic treats as empty, then passes the result to
 * ResultInterface.answer.
 */
package co.melnono.karson.myfamily.ManagementConsole;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.melnono.karson.myfamily.App;
import co.melnono.karson.myfamily.Objects.AdapterShowAssurance;
import co.melnono.karson.myfamily.Objects.AdapterShowEduWork;
import co.melnono.karson.myfamily.Objects.NamesByGender;
import co.melnono.karson.myfamily.Objects.Person;
import co.melnono.karson.myfamily.Objects.PersonAssurance;
import co.melnono.karson.myfamily.Objects.PersonEduWork;
import co.melnono.karson.myfamily.R;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Date;

import static co.melnono.karson.myfamily.Objects.Keys.MARRIED;
import static co.melnono.karson.myfamily.Objects.Keys.NO_DATE;
import static co.melnono.karson.myfamily.Objects.Keys.WOMAN;

/**
 * Each section pairs a CheckBox with a label. Most values have a wrapping row ("is..." layouts)
 * that gets hidden when the value is blank.
 */
public class DialogSendSelectedPersonData {
	@BindView(R.id.kinship_and_first_name)
	TextView kinshipAndFirstName;
	@BindView(R.id.check_personal_info)
	CheckBox checkPersonalInfo;
	@BindView(R.id.label_personal_info)
	TextView labelPersonalInfo;
	@BindView(R.id.first_and_last_name)
	TextView firstAndLastName;
	@BindView(R.id.is_second_name)
	LinearLayout isSecondName;
	@BindView(R.id.second_name)
	TextView secondName;
	@BindView(R.id.is_family_name)
	LinearLayout isFamilyName;
	@BindView(R.id.family_name)
	TextView familyName;
	@BindView(R.id.is_birth_day)
	LinearLayout isBirthDay;
	@BindView(R.id.birth_day)
	TextView birthDay;
	@BindView(R.id.is_birth_place)
	LinearLayout isBirthPlace;
	@BindView(R.id.birth_place)
	TextView birthPlace;
	@BindView(R.id.is_zodiac)
	LinearLayout isZodiac;
	@BindView(R.id.zodiac)
	TextView zodiac;
	@BindView(R.id.is_name_day)
	LinearLayout isNameDay;
	@BindView(R.id.name_day)
	TextView nameDay;
	@BindView(R.id.is_civil_status)
	LinearLayout isCivilStatus;
	@BindView(R.id.civil_status)
	TextView civilStatus;
	@BindView(R.id.is_wedding_date)
	LinearLayout isWeddingDate;
	@BindView(R.id.wedding_date)
	TextView weddingDate;
	@BindView(R.id.check_personal_info_other)
	CheckBox checkPersonalInfoOther;
	@BindView(R.id.label_personal_info_other)
	TextView labelPersonalInfoOther;
	@BindView(R.id.is_id_1)
	LinearLayout isId1;
	@BindView(R.id.id_1)
	TextView id1;
	@BindView(R.id.is_id_2)
	LinearLayout isId2;
	@BindView(R.id.id_2)
	TextView id2;
	@BindView(R.id.is_iban)
	LinearLayout isIban;
	@BindView(R.id.iban)
	TextView iban;
	@BindView(R.id.is_other_personal_data)
	LinearLayout isOtherPersonalData;
	@BindView(R.id.other_personal_data)
	TextView otherPersonalData;
	@BindView(R.id.check_contact_detail)
	CheckBox checkContactDetail;
	@BindView(R.id.label_contact_detail)
	TextView labelContactDetail;
	@BindView(R.id.is_address)
	LinearLayout isAddress;
	@BindView(R.id.address)
	TextView address;
	@BindView(R.id.is_email)
	LinearLayout isEmail;
	@BindView(R.id.email)
	TextView email;
	@BindView(R.id.is_phone)
	LinearLayout isPhone;
	@BindView(R.id.phone)
	TextView phone;
	@BindView(R.id.is_other_contact_data)
	LinearLayout isOtherContactData;
	@BindView(R.id.other_contact_data)
	TextView otherContactData;
	@BindView(R.id.check_edu_work)
	CheckBox checkEduWork;
	@BindView(R.id.label_edu_work)
	TextView labelEduWork;
	@BindView(R.id.education)
	TextView education;
	@BindView(R.id.is_profession)
	LinearLayout isProfession;
	@BindView(R.id.profession)
	TextView profession;
	@BindView(R.id.rv_edu_work)
	RecyclerView rvEduWork;
	@BindView(R.id.is_other_edu_work_data)
	LinearLayout isOtherEduWorkData;
	@BindView(R.id.other_edu_work_data)
	TextView otherEduWorkData;
	@BindView(R.id.check_health)
	CheckBox checkHealth;
	@BindView(R.id.label_health)
	TextView labelHealth;
	@BindView(R.id.blood_group)
	TextView bloodGroup;
	@BindView(R.id.is_dysfunctions)
	LinearLayout isDysfunctions;
	@BindView(R.id.dysfunctions)
	TextView dysfunctions;
	@BindView(R.id.is_other_health_data)
	LinearLayout isOtherHealthData;
	@BindView(R.id.other_health_data)
	TextView otherHealthData;
	@BindView(R.id.check_assurances)
	CheckBox checkAssurances;
	@BindView(R.id.label_assurances)
	TextView labelAssurances;
	@BindView(R.id.rv_assurances)
	RecyclerView rvAssurances;
	@BindView(R.id.layout_avatar)
	LinearLayout layoutAvatar;
	@BindView(R.id.check_avatar)
	CheckBox checkAvatar;
	@BindView(R.id.avatar)
	ImageView avatar;

	/**
	 * Whole-section containers, hidden when every value in that section is empty so that an empty
	 * card is never offered for sharing.
	 */
	@BindView(R.id.card_personal_info)
	LinearLayout cardPersonalInfo;
	@BindView(R.id.card_personal_info_other)
	LinearLayout cardPersonalInfoOther;
	@BindView(R.id.card_contact_data)
	LinearLayout cardContactData;
	@BindView(R.id.card_edu_work)
	LinearLayout cardEduWork;
	@BindView(R.id.card_health)
	LinearLayout cardHealth;
	@BindView(R.id.card_assurances)
	LinearLayout cardAssurances;

	/**
	 * Kept so that setLabelBackground can load the label drawables after the constructor returns.
	 */
	private final Context context;
	/**
	 * The dialog's positive button, assigned only after show(). onViewClicked relies on it being
	 * set and is the only code that changes its enabled state.
	 */
	private Button button;
	AdapterShowEduWork adapterShowEduWork;
	AdapterShowAssurance adapterShowAssurance;

	/**
	 * Everything happens here: building, filling and showing the dialog. The caller learns the
	 * outcome only through result, and only when one of the two buttons is pressed. Setting the
	 * dialog cancelable means a back-press dismissal reaches neither listener.
	 */
	public DialogSendSelectedPersonData(Context context, Person p, ResultInterface result) {
		this.context = context;
		App app = (App) (context.getApplicationContext());

		View view = LayoutInflater.from(context).inflate(R.layout.dialog_send_selected_person_data, null);

		ButterKnife.bind(this, view);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.share_select_the_data_to_send);
		builder.setView(view);

		String dFormat;
		// The preference is stored as a string. A value that cannot be parsed as an integer throws
		// NumberFormatException here. Value 3 puts the month name first, as "%1$tB %1$te, %1$tY";
		// any other value puts the day first.
		if (Integer.parseInt(app.getPreferencesSettings().getString("date_format", "1")) == 3) {
			dFormat = "%1$tB %1$te, %1$tY";
		} else {
			dFormat = "%1$te %1$tB %1$tY";
		}

		kinshipAndFirstName.setText(ShareManager.kinshipAndFirstName(app, p));

		if (isNotEmpty(p.getAvatar())) {
			avatar.setImageBitmap(app.stringToBitmap(p.getAvatar()));
		} else {
			layoutAvatar.setVisibility(View.GONE);
		}

		// Blue is the colour setLabelBackground gives a label whose checkbox is checked, so this
		// label starts out marked as selected.
		labelPersonalInfo.setBackground(context.getResources().getDrawable(R.drawable.rectangle_blue));
		firstAndLastName.setText(p.getFirstName()+" "+p.getLastName());
		fill(isSecondName, secondName, p.getSecondName());
		fill(isFamilyName, familyName, p.getFamilyName());
		// A birth date of 1 is treated as "not set". personToSend writes that same 1L when
		// personal info is not shared.
		if (p.getDateOfBirth() != NO_DATE ) {
			birthDay.setText(String.format(dFormat, new Date(p.getDateOfBirth())));
		} else {
			isBirthDay.setVisibility(View.GONE);
		}
		fill(isBirthPlace, birthPlace, p.getBirthPlace());
		if (p.getZodiac() != 0) {
			isZodiac.setVisibility(View.VISIBLE);
			// The zodiac value is used directly as an index into the zodiac_names array, so it
			// must lie within that array's bounds.
			zodiac.setText(context.getResources().getStringArray(R.array.zodiac_names)[p.getZodiac()]);
		} else {
			isZodiac.setVisibility(View.GONE);
		}
		if (p.getDateOfNameDay() != NO_DATE) {
			isNameDay.setVisibility(View.VISIBLE);
			// The name-day format has no year, only the day and the month name.
			nameDay.setText(String.format("%1$te %1$tB", new Date(p.getDateOfNameDay())));
		} else {
			isNameDay.setVisibility(View.GONE);
		}
		if (p.getCivilStatus() != 0) {
			isCivilStatus.setVisibility(View.VISIBLE);
			// The name is looked up in app.civilStatusList, and its gendered form is chosen by the
			// person's sex.
			civilStatus.setText(getNameFromListByID(p.getCivilStatus(), app.civilStatusList, p.getSex()));
		} else {
			isCivilStatus.setVisibility(View.GONE);
		}
		// The wedding date row is shown only when the civil status is 2 and the date is not the
		// unset value 1.
		if (p.getCivilStatus() != MARRIED) {
			isWeddingDate.setVisibility(View.GONE);
		} else if (p.getWeddingDate() != NO_DATE) {
			isWeddingDate.setVisibility(View.VISIBLE);
			weddingDate.setText(String.format(dFormat, new Date(p.getWeddingDate())));
		}

		// The card appears if any one of its four strings is non-blank. Each fill call then hides
		// the individual blank rows inside it.
		if (isNotEmpty(p.getNumberID1()) || isNotEmpty(p.getNumberID2()) || isNotEmpty(p.getIban()) || isNotEmpty(p.getOtherPersonalData())) {
			cardPersonalInfoOther.setVisibility(View.VISIBLE);
			fill(isId1, id1, p.getNumberID1());
			fill(isId2, id2, p.getNumberID2());
			fill(isIban, iban, p.getIban());
			fill(isOtherPersonalData, otherPersonalData, p.getOtherPersonalData());

		} else {
			cardPersonalInfoOther.setVisibility(View.GONE);
		}

		if (isNotEmpty(p.getAddress()) || isNotEmpty(p.getEmail()) || isNotEmpty(p.getPhone()) || isNotEmpty(p.getOtherContactData())) {
			cardContactData.setVisibility(View.VISIBLE);
			fill(isAddress, address, p.getAddress());
			fill(isEmail, email, p.getEmail());
			fill(isPhone, phone, p.getPhone());
			fill(isOtherContactData, otherContactData, p.getOtherContactData());
		} else {
			cardContactData.setVisibility(View.GONE);
		}

		// An edu/work list with fewer than two entries counts as empty. This matches personToSend,
		// which puts a single placeholder PersonEduWork(0) in place of an unshared list.
		if (p.getEduWork().size() < 2 && p.getEducation() == 0 && !isNotEmpty(p.getProfession()) && !isNotEmpty(p.getOtherEduWorkData())) {
			cardEduWork.setVisibility(View.GONE);
		} else {
			cardEduWork.setVisibility(View.VISIBLE);
			// When the card is shown, the education text is always set, even for index 0. The
			// index must be valid for the edu_ISCED array.
			education.setText(context.getResources().getStringArray(R.array.edu_ISCED)[p.getEducation()]);
			fill(isProfession, profession, p.getProfession());
			fill(isOtherEduWorkData, otherEduWorkData, p.getOtherEduWorkData());
			LinearLayoutManager llm = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
			rvEduWork.setLayoutManager(llm);
			rvEduWork.setHasFixedSize(true);
			// The adapter receives the person's list object itself.
			adapterShowEduWork = new AdapterShowEduWork(context, p.getEduWork(), true);
			rvEduWork.setAdapter(adapterShowEduWork);
			rvEduWork.setFocusable(false);
			adapterShowEduWork.notifyDataSetChanged();
		}

		// Health counts as empty when the blood group is 0 and both text fields are blank.
		// Otherwise the blood group text is taken by indexing the blood_group array.
		if (p.getBloodGroup() == 0 && !isNotEmpty(p.getDysfunctions()) && !isNotEmpty(p.getOtherHealthStatusData())) {
			cardHealth.setVisibility(View.GONE);
		} else {
			cardHealth.setVisibility(View.VISIBLE);
			bloodGroup.setText(context.getResources().getStringArray(R.array.blood_group)[p.getBloodGroup()]);
			fill(isDysfunctions, dysfunctions, p.getDysfunctions());
			fill(isOtherHealthData, otherHealthData, p.getOtherHealthStatusData());
		}

		// As with edu/work, a list holding only one entry is treated as empty, matching the single
		// new PersonAssurance() placeholder that personToSend substitutes.
		if (p.getPersonAssurance().size()<2) {
			cardAssurances.setVisibility(View.GONE);
		} else {
			cardAssurances.setVisibility(View.VISIBLE);
			LinearLayoutManager llm = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
			rvAssurances.setLayoutManager(llm);
			rvAssurances.setHasFixedSize(true);
			adapterShowAssurance = new AdapterShowAssurance(context, p.getPersonAssurance(), true);
			rvAssurances.setAdapter(adapterShowAssurance);
			rvAssurances.setFocusable(false);
			adapterShowAssurance.notifyDataSetChanged();
		}

		builder.setCancelable(true)
				.setPositiveButton(R.string.share_dialog_send,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// The trimmed copy is built only at this point, so it reflects the
								// checkbox states at the moment of sending.
								result.answer(true, personToSend(p));
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								result.answer(false, null);
								dialog.cancel();
							}
						});
		AlertDialog dialog = builder.create();
		dialog.show();
		// getButton is only useful once the dialog has been shown, so this lookup has to follow
		// show().
		button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
	}

	/**
	 * A CheckBox toggles itself before this handler runs, so its case only recolours the label
	 * (toggle false). Clicks on a label or on the avatar have to flip the box here (toggle true).
	 * For example, tapping label_health while checkHealth is unchecked checks it and turns
	 * labelHealth blue.
	 */
	@OnClick({R.id.avatar, R.id.check_avatar, R.id.check_personal_info, R.id.check_personal_info_other, R.id.check_contact_detail, R.id.check_edu_work, R.id.check_health, R.id.check_assurances,
			R.id.label_personal_info_other, R.id.label_contact_detail, R.id.label_edu_work, R.id.label_health, R.id.label_assurances, R.id.label_personal_info})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.avatar:
				setLabelBackground(true, checkAvatar, null);
				break;
			case R.id.check_personal_info:
				setLabelBackground(false, checkPersonalInfo, labelPersonalInfo);
				break;
			case R.id.label_personal_info:
				setLabelBackground(true, checkPersonalInfo, labelPersonalInfo);
				break;
			case R.id.check_personal_info_other:
				setLabelBackground(false, checkPersonalInfoOther, labelPersonalInfoOther);
				break;
			case R.id.label_personal_info_other:
				setLabelBackground(true, checkPersonalInfoOther, labelPersonalInfoOther);
				break;
			case R.id.check_contact_detail:
				setLabelBackground(false, checkContactDetail, labelContactDetail);
				break;
			case R.id.label_contact_detail:
				setLabelBackground(true, checkContactDetail, labelContactDetail);
				break;
			case R.id.check_edu_work:
				setLabelBackground(false, checkEduWork, labelEduWork);
				break;
			case R.id.label_edu_work:
				setLabelBackground(true, checkEduWork, labelEduWork);
				break;
			case R.id.check_health:
				setLabelBackground(false, checkHealth, labelHealth);
				break;
			case R.id.label_health:
				setLabelBackground(true, checkHealth, labelHealth);
				break;
			case R.id.check_assurances:
				setLabelBackground(false, checkAssurances, labelAssurances);
				break;
			case R.id.label_assurances:
				setLabelBackground(true, checkAssurances, labelAssurances);
				break;
		}
		// Recomputed after every click from all seven boxes, so the send button is enabled exactly
		// when at least one group is selected.
		button.setEnabled(checkAvatar.isChecked() || checkPersonalInfo.isChecked() || checkPersonalInfoOther.isChecked() || checkContactDetail.isChecked() ||
				checkEduWork.isChecked() || checkHealth.isChecked() || checkAssurances.isChecked());
	}

	/**
	 * When toggle is true the checkbox is flipped first, and the label colour then follows the new
	 * state: blue when checked, gray when not. A null label, used for the avatar, skips the
	 * recolouring.
	 */
	private void setLabelBackground(Boolean toggle, CheckBox checkBox, TextView label) {
		if (toggle) {
			checkBox.setChecked(!checkBox.isChecked());
		}
		if (label != null) {
		label.setBackground(checkBox.isChecked() ? context.getResources().getDrawable(R.drawable.rectangle_blue)
				: context.getResources().getDrawable(R.drawable.rectangle_gray));
		}
	}

	/**
	 * Called with true and the trimmed copy when the user sends, and with false and null when the
	 * user cancels.
	 */
	public interface ResultInterface {
		void answer(Boolean result, Person personToSend);
	}

	/**
	 * Linear search for the entry whose id equals ID. Sex 0 returns the female form; any other
	 * value returns the male form. For example, sex 1 with ID 3 returns the male form of the entry
	 * with id 3. The empty string is returned when no id matches.
	 */
	private String getNameFromListByID(int ID, ArrayList<NamesByGender> list, int sex) {
		for (NamesByGender n :
				list) {
			if (sex == WOMAN) {
				if (n.getId() == ID) {
					return n.getFemaleForm();
				}
			} else {
				if (n.getId() == ID) {
					return n.getMaleForm();
				}
			}
		}
		return "";
	}

	/**
	 * Null and whitespace-only strings both count as empty, so "  " gives false.
	 */
	private Boolean isNotEmpty(String s) {
		return (s != null && !s.trim().isEmpty());
	}

	/**
	 * Hides the row container for a null or blank value. Otherwise it shows the row and puts the
	 * value in its TextView, using the same blankness test as isNotEmpty.
	 */
	private void fill(LinearLayout row, TextView valueView, String value) {
		if (value == null || value.trim().isEmpty()) {
			row.setVisibility(View.GONE);
		} else {
			row.setVisibility(View.VISIBLE);
			valueView.setText(value);
		}
	}

	/**
	 * Type, first name, sex and kinship are always copied. Every other field comes from p only
	 * when its group is checked; otherwise it gets the value the constructor's display logic
	 * treats as empty: "" or null for strings, 1L for dates, 0 for indexed values, and a one-entry
	 * placeholder list for edu/work and assurances. The last name belongs to the personal-info
	 * group, so unchecking that group leaves only the first name. Selected lists are passed as the
	 * person's own list objects.
	 */
	private Person personToSend(Person p) {
		Boolean avatar = checkAvatar.isChecked();
		Boolean personalInfo =  checkPersonalInfo.isChecked();
		Boolean personalInfoOther = checkPersonalInfoOther.isChecked();
		Boolean contact = checkContactDetail.isChecked();
		Boolean eduWork = checkEduWork.isChecked();
		Boolean healthInf = checkHealth.isChecked();
		Boolean assur = checkAssurances.isChecked();
		return new Person(
				p.getType(),
				p.getFirstName(),
				personalInfo ? p.getSecondName() : "",
				personalInfo ? p.getLastName() : "",
				personalInfo ? p.getFamilyName() : "",
				p.getSex(),
				(avatar) ? p.getAvatar() : null,
				p.getKinship(),
				personalInfo ? p.getDateOfBirth() : NO_DATE,
				personalInfo ? p.getZodiac() : 0,
				personalInfo ? p.getBirthPlace() : null,
				personalInfo ? p.getDateOfNameDay() : NO_DATE,
				personalInfo ? p.getCivilStatus() : 0,
				personalInfo ? p.getWeddingDate() : NO_DATE,
				personalInfoOther ? p.getNumberID1() : null,
				personalInfoOther ? p.getNumberID2() : null,
				personalInfoOther ? p.getIban() : null,
				personalInfoOther ? p.getOtherPersonalData() : null,
				contact ? p.getAddress() : null,
				contact ? p.getEmail() : null,
				contact ? p.getPhone() : null,
				contact ? p.getOtherContactData() : null,
				eduWork ? p.getEducation() : 0,
				eduWork ? p.getProfession() : null,
				eduWork ? p.getEduWork() : new RealmList<PersonEduWork>(new PersonEduWork(0)),
				eduWork ? p.getOtherEduWorkData() : null,
				healthInf ? p.getBloodGroup() : 0,
				healthInf ? p.getDysfunctions() : null,
				healthInf ? p.getOtherHealthStatusData() : null,
				assur ? p.getPersonAssurance() : new RealmList<>(new PersonAssurance())
		);
	}
}
