/*
 * Connects an AddPersonActivity to the views of its layout and later disconnects them. The
 * constructor finds each view by its resource id inside a source view, checks its type and stores
 * it in the matching activity field. Every lookup is required, so a missing id or a view of
 * another class makes construction fail, with the quoted field name in the error message. The
 * object holds the activity until unbind, which nulls every bound field and forgets the activity.
 * It is meant to be built once and unbound once; a second unbind throws.
 */
package co.melnono.karson.myfamily;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Lookups all happen in the constructor, and unbind nulls exactly the fields the constructor set,
 * so adding a view means adding a line to both.
 */
public class AddPersonActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards is what marks the bindings as
   * cleared.
   */
  private AddPersonActivity target;

  /**
   * Searches the activity's whole window through its decor view, so the layout must already be set
   * on the activity before this runs, or the required lookups fail.
   */
  public AddPersonActivity_ViewBinding(AddPersonActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The source view may be any root that contains all these ids; each field is assigned in order,
   * so a failure stops at the first missing view and leaves later fields unset.
   */
  public AddPersonActivity_ViewBinding(AddPersonActivity target, View source) {
    this.target = target;

    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The spinner stored in kinshipSP is looked up by the kinship_and_first_name id; the field
    // name and the id name differ, and only the id matters for the lookup.
    target.kinshipSP = Utils.findRequiredViewAsType(source, R.id.kinship_and_first_name, "field 'kinshipSP'", Spinner.class);
    target.sexSP = Utils.findRequiredViewAsType(source, R.id.sex, "field 'sexSP'", Spinner.class);
    target.civilStatusSP = Utils.findRequiredViewAsType(source, R.id.civil_status, "field 'civilStatusSP'", Spinner.class);
    target.educationSP = Utils.findRequiredViewAsType(source, R.id.education, "field 'educationSP'", Spinner.class);
    target.bloodGroupSP = Utils.findRequiredViewAsType(source, R.id.blood_group, "field 'bloodGroupSP'", Spinner.class);
    target.zodiacSP = Utils.findRequiredViewAsType(source, R.id.zodiac, "field 'zodiacSP'", Spinner.class);
    target.rvEduWork = Utils.findRequiredViewAsType(source, R.id.rv_edu_work, "field 'rvEduWork'", RecyclerView.class);
    target.rvAssurances = Utils.findRequiredViewAsType(source, R.id.rv_assurances, "field 'rvAssurances'", RecyclerView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    // The three date fields are Buttons rather than text fields, so the lookup fails if the layout
    // declares them as another view class.
    target.nameDayDate = Utils.findRequiredViewAsType(source, R.id.name_day_date, "field 'nameDayDate'", Button.class);
    target.birthDate = Utils.findRequiredViewAsType(source, R.id.birth_date, "field 'birthDate'", Button.class);
    target.weddingDate = Utils.findRequiredViewAsType(source, R.id.wedding_date, "field 'weddingDate'", Button.class);
    target.weddingDateLabel = Utils.findRequiredViewAsType(source, R.id.wedding_date_label, "field 'weddingDateLabel'", TextView.class);
    target.firstName = Utils.findRequiredViewAsType(source, R.id.first_name, "field 'firstName'", EditText.class);
    target.secondName = Utils.findRequiredViewAsType(source, R.id.second_name, "field 'secondName'", EditText.class);
    target.lastName = Utils.findRequiredViewAsType(source, R.id.last_name, "field 'lastName'", EditText.class);
    target.familyName = Utils.findRequiredViewAsType(source, R.id.family_name, "field 'familyName'", EditText.class);
    target.birthPlace = Utils.findRequiredViewAsType(source, R.id.birth_place, "field 'birthPlace'", EditText.class);
    target.idNumber1 = Utils.findRequiredViewAsType(source, R.id.id_number_1, "field 'idNumber1'", EditText.class);
    target.idNumber2 = Utils.findRequiredViewAsType(source, R.id.id_number_2, "field 'idNumber2'", EditText.class);
    target.iban = Utils.findRequiredViewAsType(source, R.id.iban, "field 'iban'", EditText.class);
    target.otherPersonalData = Utils.findRequiredViewAsType(source, R.id.other_personal_data, "field 'otherPersonalData'", EditText.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", EditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.addressOther = Utils.findRequiredViewAsType(source, R.id.address_other, "field 'addressOther'", EditText.class);
    target.profession = Utils.findRequiredViewAsType(source, R.id.profession, "field 'profession'", EditText.class);
    target.otherEduWork = Utils.findRequiredViewAsType(source, R.id.other_edu_work, "field 'otherEduWork'", EditText.class);
    target.dysfunctions = Utils.findRequiredViewAsType(source, R.id.dysfunctions, "field 'dysfunctions'", EditText.class);
    target.otherHealthStatus = Utils.findRequiredViewAsType(source, R.id.other_health_status, "field 'otherHealthStatus'", EditText.class);
    // addressCopy is bound as a Button, while the address fields above are EditText views.
    target.addressCopy = Utils.findRequiredViewAsType(source, R.id.address_copy, "field 'addressCopy'", Button.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    // Reads the field into a local first so the activity can still be cleared after the field
    // itself is set to null.
    AddPersonActivity target = this.target;
    // Guards against a second unbind, which would otherwise run with no activity to clear.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the views means this object no longer holds the activity even
    // while its fields are being nulled.
    this.target = null;

    // After these assignments the activity's view fields read as null, so code that runs after
    // unbind must not use them.
    target.appBarLayout = null;
    target.toolbar = null;
    target.kinshipSP = null;
    target.sexSP = null;
    target.civilStatusSP = null;
    target.educationSP = null;
    target.bloodGroupSP = null;
    target.zodiacSP = null;
    target.rvEduWork = null;
    target.rvAssurances = null;
    target.avatar = null;
    target.nameDayDate = null;
    target.birthDate = null;
    target.weddingDate = null;
    target.weddingDateLabel = null;
    target.firstName = null;
    target.secondName = null;
    target.lastName = null;
    target.familyName = null;
    target.birthPlace = null;
    target.idNumber1 = null;
    target.idNumber2 = null;
    target.iban = null;
    target.otherPersonalData = null;
    target.address = null;
    target.email = null;
    target.phone = null;
    target.addressOther = null;
    target.profession = null;
    target.otherEduWork = null;
    target.dysfunctions = null;
    target.otherHealthStatus = null;
    target.addressCopy = null;
    target.fab = null;
  }
}
