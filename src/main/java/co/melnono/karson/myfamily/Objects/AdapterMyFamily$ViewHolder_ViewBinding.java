/*
 * Connects each view field of an AdapterMyFamily.ViewHolder to the child of the row view with the
 * same id, and clears them on unbind; ButterKnife.bind in the holder's constructor finds this
 * class by its name.
 */
package co.melnono.karson.myfamily.Objects;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.melnono.karson.myfamily.R;

public class AdapterMyFamily$ViewHolder_ViewBinding implements Unbinder {
  private AdapterMyFamily.ViewHolder target;

  public AdapterMyFamily$ViewHolder_ViewBinding(AdapterMyFamily.ViewHolder target, View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    // The kinship field is bound to the kinship_and_first_name view; each required lookup throws
    // if the id is missing or the view type does not match.
    target.kinship = Utils.findRequiredViewAsType(source, R.id.kinship_and_first_name, "field 'kinship'", TextView.class);
    target.firstName = Utils.findRequiredViewAsType(source, R.id.first_name, "field 'firstName'", TextView.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.myFamilyCardView = Utils.findRequiredViewAsType(source, R.id.my_family_card_view, "field 'myFamilyCardView'", CardView.class);
  }

  @Override
  public void unbind() {
    AdapterMyFamily.ViewHolder target = this.target;
    // Clearing the target first makes any repeat unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.kinship = null;
    target.firstName = null;
    target.line = null;
    target.myFamilyCardView = null;
  }
}
