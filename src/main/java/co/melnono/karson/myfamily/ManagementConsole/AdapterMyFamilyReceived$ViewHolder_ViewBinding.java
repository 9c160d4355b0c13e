/*
 * Wires the three views of a received-person row (avatar image, first-name text, card) into the
 * matching fields of the ViewHolder, and nulls them again in unbind so the holder no longer
 * references them.
 */
package co.melnono.karson.myfamily.ManagementConsole;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.melnono.karson.myfamily.R;

public class AdapterMyFamilyReceived$ViewHolder_ViewBinding implements Unbinder {
  private AdapterMyFamilyReceived.ViewHolder target;

  public AdapterMyFamilyReceived$ViewHolder_ViewBinding(AdapterMyFamilyReceived.ViewHolder target, View source) {
    this.target = target;

    // Throws, naming the quoted field, if the row has no view with this id or the view is of
    // another class.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.firstName = Utils.findRequiredViewAsType(source, R.id.first_name, "field 'firstName'", TextView.class);
    target.myFamilyCardView = Utils.findRequiredViewAsType(source, R.id.my_family_card_view, "field 'myFamilyCardView'", CardView.class);
  }

  @Override
  public void unbind() {
    AdapterMyFamilyReceived.ViewHolder target = this.target;
    // The target is cleared on the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.firstName = null;
    target.myFamilyCardView = null;
  }
}
