/*
 * Binds MainActivity's seven annotated view fields by id and clears them again on unbind.
 * findRequiredViewAsType throws, naming the field, if an id is missing or the view has the wrong
 * type. Once unbind has run, target is null and a second call throws.
 */
package co.melnono.karson.myfamily;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view is the window root, so every id in the content layout, including the drawer
    // and the toolbar, can be reached from it.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.rvMyFamily = Utils.findRequiredViewAsType(source, R.id.rv_my_family, "field 'rvMyFamily'", RecyclerView.class);
    target.showFragment = Utils.findRequiredViewAsType(source, R.id.show_fragment, "field 'showFragment'", FrameLayout.class);
    target.kinshipName = Utils.findRequiredViewAsType(source, R.id.kinship_name, "field 'kinshipName'", TextView.class);
    target.myFamilyListHint = Utils.findRequiredViewAsType(source, R.id.my_family_list_hint, "field 'myFamilyListHint'", TextView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Nulling target right after this check makes unbind one-shot, so any further call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.navigationView = null;
    target.drawerLayout = null;
    target.rvMyFamily = null;
    target.showFragment = null;
    target.kinshipName = null;
    target.myFamilyListHint = null;
  }
}
