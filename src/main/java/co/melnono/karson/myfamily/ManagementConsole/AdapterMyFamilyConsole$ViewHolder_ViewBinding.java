/*
 * Binder for AdapterMyFamilyConsole.ViewHolder that looks up the avatar, the name text and the
 * card view by id in the item view and assigns them to the holder's fields. unbind clears those
 * fields and the target reference, and a second unbind throws.
 */
package co.melnono.karson.myfamily.ManagementConsole;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.melnono.karson.myfamily.R;

public class AdapterMyFamilyConsole$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind; that is how a repeated unbind is detected.
   */
  private AdapterMyFamilyConsole.ViewHolder target;

  public AdapterMyFamilyConsole$ViewHolder_ViewBinding(AdapterMyFamilyConsole.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, so a layout
    // change shows up at bind time.
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.kinshipAndName = Utils.findRequiredViewAsType(source, R.id.kinship_and_first_name, "field 'kinshipAndName'", TextView.class);
    target.myFamilyCardView = Utils.findRequiredViewAsType(source, R.id.my_family_card_view, "field 'myFamilyCardView'", CardView.class);
  }

  @Override
  public void unbind() {
    AdapterMyFamilyConsole.ViewHolder target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.kinshipAndName = null;
    target.myFamilyCardView = null;
  }
}
