/*
 * Connects each view field of an AdapterShowAssurance.ViewHolder to the child of the row view with
 * the same id, and clears them on unbind; ButterKnife.bind in the holder's constructor finds this
 * class by its name. Most value views are paired with a LinearLayout row that the adapter hides
 * when the value is blank. Since the adapter inflates two row layouts for this one holder, every
 * id looked up here must exist in both.
 */
package co.melnono.karson.myfamily.Objects;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.melnono.karson.myfamily.R;

public class AdapterShowAssurance$ViewHolder_ViewBinding implements Unbinder {
  private AdapterShowAssurance.ViewHolder target;

  /**
   * Takes the holder and the root view of the row it was built from; all lookups search below that
   * root.
   */
  public AdapterShowAssurance$ViewHolder_ViewBinding(AdapterShowAssurance.ViewHolder target,
      View source) {
    this.target = target;

    // The divider is bound as a plain View and the others are type-checked; any id missing from
    // the inflated layout makes the lookup throw, naming the field in the message.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    target.number = Utils.findRequiredViewAsType(source, R.id.number, "field 'number'", TextView.class);
    target.dateFrom = Utils.findRequiredViewAsType(source, R.id.date_from, "field 'dateFrom'", TextView.class);
    target.isDateFrom = Utils.findRequiredViewAsType(source, R.id.is_date_from, "field 'isDateFrom'", LinearLayout.class);
    target.dateTo = Utils.findRequiredViewAsType(source, R.id.date_to, "field 'dateTo'", TextView.class);
    target.isDateTo = Utils.findRequiredViewAsType(source, R.id.is_date_to, "field 'isDateTo'", LinearLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.isName = Utils.findRequiredViewAsType(source, R.id.is_name, "field 'isName'", LinearLayout.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.isAddress = Utils.findRequiredViewAsType(source, R.id.is_address, "field 'isAddress'", LinearLayout.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextView.class);
    target.isEmail = Utils.findRequiredViewAsType(source, R.id.is_email, "field 'isEmail'", LinearLayout.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.isPhone = Utils.findRequiredViewAsType(source, R.id.is_phone, "field 'isPhone'", LinearLayout.class);
    target.otherData = Utils.findRequiredViewAsType(source, R.id.other_data, "field 'otherData'", TextView.class);
    target.isOtherData = Utils.findRequiredViewAsType(source, R.id.is_other_data, "field 'isOtherData'", LinearLayout.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    target.eduAssuranceView = Utils.findRequiredViewAsType(source, R.id.edu_assurance_view, "field 'eduAssuranceView'", CardView.class);
  }

  @Override
  public void unbind() {
    AdapterShowAssurance.ViewHolder target = this.target;
    // The target is cleared first, so a second unbind throws instead of repeating the work; the
    // fields are then nulled so the holder no longer refers to its views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.view = null;
    target.type = null;
    target.number = null;
    target.dateFrom = null;
    target.isDateFrom = null;
    target.dateTo = null;
    target.isDateTo = null;
    target.name = null;
    target.isName = null;
    target.address = null;
    target.isAddress = null;
    target.email = null;
    target.isEmail = null;
    target.phone = null;
    target.isPhone = null;
    target.otherData = null;
    target.isOtherData = null;
    target.layout = null;
    target.eduAssuranceView = null;
  }
}
