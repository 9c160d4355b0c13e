/*
 * Fills each view field of an AdapterShowEduWork.ViewHolder from its item view, and can clear
 * those fields again. The constructor looks up every id with findRequiredViewAsType, which
 * requires the view to exist and to have the expected class. unbind sets the same fields to null,
 * so the holder no longer keeps references to the views.
 */
package co.melnono.karson.myfamily.Objects;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.melnono.karson.myfamily.R;

public class AdapterShowEduWork$ViewHolder_ViewBinding implements Unbinder {
  private AdapterShowEduWork.ViewHolder target;

  /**
   * Every id here must exist in both item layouts the adapter inflates; the quoted field name
   * identifies which lookup failed when a view is missing or has the wrong type.
   */
  public AdapterShowEduWork$ViewHolder_ViewBinding(AdapterShowEduWork.ViewHolder target,
      View source) {
    this.target = target;

    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.isAddress = Utils.findRequiredViewAsType(source, R.id.is_address, "field 'isAddress'", LinearLayout.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextView.class);
    target.isEmail = Utils.findRequiredViewAsType(source, R.id.is_email, "field 'isEmail'", LinearLayout.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.isPhone = Utils.findRequiredViewAsType(source, R.id.is_phone, "field 'isPhone'", LinearLayout.class);
    target.otherData = Utils.findRequiredViewAsType(source, R.id.other_data, "field 'otherData'", TextView.class);
    target.isOtherData = Utils.findRequiredViewAsType(source, R.id.is_other_data, "field 'isOtherData'", LinearLayout.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    target.eduWorkCardView = Utils.findRequiredViewAsType(source, R.id.edu_work_card_view, "field 'eduWorkCardView'", CardView.class);
  }

  @Override
  public void unbind() {
    AdapterShowEduWork.ViewHolder target = this.target;
    // unbind may run only once per binding; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Keeping a local copy lets the binding drop its target first while still reaching the holder
    // to null each field.
    this.target = null;

    target.type = null;
    target.name = null;
    target.address = null;
    target.isAddress = null;
    target.email = null;
    target.isEmail = null;
    target.phone = null;
    target.isPhone = null;
    target.otherData = null;
    target.isOtherData = null;
    target.layout = null;
    target.eduWorkCardView = null;
  }
}
