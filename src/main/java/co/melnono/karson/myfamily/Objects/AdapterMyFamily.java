/*
 * Lists family members as cards, in one of two modes set at construction. In normal mode the last
 * entry is drawn as an add tile. A tap on a person highlights its card and shows that person in
 * the detail fragment. A long press opens the editor with a detached copy, and every tap or long
 * press also asks App whether to show the interstitial ad. In backup mode every entry is a
 * non-clickable person card, and the selected person id held in App drives the highlight in both
 * modes.
 */
package co.melnono.karson.myfamily.Objects;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.melnono.karson.myfamily.AddPersonActivity;
import co.melnono.karson.myfamily.App;
import co.melnono.karson.myfamily.R;
import co.melnono.karson.myfamily.ShowPersonFragment;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

import static co.melnono.karson.myfamily.Objects.Keys.ADAPTER_BACKUP_MODE;
import static co.melnono.karson.myfamily.Objects.Keys.ADAPTER_NORMAL_MODE;
import static co.melnono.karson.myfamily.Objects.Keys.ADD;
import static co.melnono.karson.myfamily.Objects.Keys.EDIT;
import static co.melnono.karson.myfamily.Objects.Keys.MAN;
import static co.melnono.karson.myfamily.Objects.Keys.WOMAN;

public class AdapterMyFamily extends RecyclerView.Adapter<AdapterMyFamily.ViewHolder> {

    private List<Person> myFamilyList;
    private Context context;
    private InterstitialAd mInterstitialAd;
    private App app;
    /**
     * Every bind appends its card here, repeats included, so a tap can clear the highlight on all
     * cards bound so far.
     */
    private List<CardView> cardViewList = new ArrayList<>();
    private int mode;       // 0 - clickable items with trailing "add" item

    public AdapterMyFamily(Context context, List<Person> myFamilyList, int mode, InterstitialAd mInterstitialAd) {

        this.context = context;
        this.myFamilyList = myFamilyList;
        this.mode = mode;
        this.mInterstitialAd = mInterstitialAd;
        app = (App) context.getApplicationContext();
    }

    /**
     * The listeners read this field when clicked, so a new ad also applies to rows already bound.
     */
    public void setInterstitialAd(InterstitialAd mInterstitialAd) {
        this.mInterstitialAd = mInterstitialAd;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_my_family, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        final Person personItem = myFamilyList.get(position);
        cardViewList.add(viewHolder.myFamilyCardView);
        // length is the count of person rows. In mode 0 with 5 entries it is 4, so position 4
        // becomes the add tile. In mode 1 it is 5, so every row is a person.
        int length = myFamilyList.size() - 1;
        if (mode == ADAPTER_BACKUP_MODE) {
            length++;
        }

        if (position < length) {
            // Person cards get a 70 dp avatar in normal mode and 60 dp in backup mode; the add
            // tile below uses 40 dp.
            viewHolder.avatar.getLayoutParams().width = app.dpToPx(mode == ADAPTER_NORMAL_MODE ? 70 : 60);
            viewHolder.avatar.getLayoutParams().height = app.dpToPx(mode == ADAPTER_NORMAL_MODE ? 70 : 60);
            viewHolder.kinship.setVisibility(View.VISIBLE);
            viewHolder.firstName.setVisibility(View.VISIBLE);
            String kinshipString;
            // Kinship ids of 1000 or more get no label; smaller ones are looked up in App's
            // kinship list, and an id not found there also gives an empty label.
            if ((personItem.getKinship() < 1000)) {
                kinshipString = kinshipName(personItem.getKinship(), app.kinshipList, personItem.getSex());
            } else {
                kinshipString = "";
            }
            viewHolder.kinship.setText(kinshipString);
            viewHolder.firstName.setText(personItem.getFirstName());
            // The sex-based drawable is set as the background, behind the bitmap decoded from the
            // stored avatar string; any sex other than MAN gets the woman drawable.
            int pictureForEmptyAvatarId = personItem.getSex() == MAN ? R.drawable.ic_avatar_man : R.drawable.ic_avatar_woman;
            viewHolder.avatar.setBackgroundResource(pictureForEmptyAvatarId);
            viewHolder.avatar.setImageBitmap(app.stringToBitmap(personItem.getAvatar()));
            // The divider line shows only in landscape and only in normal mode.
            if ((context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    && (mode == ADAPTER_NORMAL_MODE)) {
                viewHolder.line.setVisibility(View.VISIBLE);
            } else {
                viewHolder.line.setVisibility(View.GONE);
            }
        } else {
            viewHolder.line.setVisibility(View.GONE);
            viewHolder.avatar.getLayoutParams().width = app.dpToPx(40);
            viewHolder.avatar.getLayoutParams().height = app.dpToPx(40);
            // The bitmap is cleared so an avatar left on a recycled holder does not cover the add
            // icon.
            viewHolder.avatar.setImageBitmap(null);
            viewHolder.avatar.setBackgroundResource(R.drawable.ic_add);
            viewHolder.kinship.setVisibility(View.GONE);
            viewHolder.firstName.setVisibility(View.GONE);
        }
        // String.matches reads the person's id as a regular expression tested against the stored
        // id; a null stored id leaves every card transparent. The add tile also goes through this
        // check, with the last entry's id.
        if (app.getIdShowedPerson() == null || !app.getIdShowedPerson().matches(personItem.getId())) {
            viewHolder.myFamilyCardView.setCardBackgroundColor(Color.TRANSPARENT);
        } else {
            viewHolder.myFamilyCardView.setCardBackgroundColor(context.getResources().getColor(R.color.cardViewSelected));
        }
        if (mode == ADAPTER_NORMAL_MODE) {
            viewHolder.myFamilyCardView.setClickable(true);
            viewHolder.myFamilyCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the value captured at bind time, compared with the list size at
                    // tap time; the last position opens AddPersonActivity in ADD mode with a fresh
                    // Person.
                    if (position == myFamilyList.size() - 1) {
                        app.setEditPerson(new Person());
                        app.setAddPersonMode(ADD);

                        Intent intent = new Intent(view.getContext(), AddPersonActivity.class);
                        context.startActivity(intent);
                    } else {
                        // Every remembered card is cleared before this one is coloured, so among
                        // them only the tapped card stays highlighted.
                        for (CardView item : cardViewList) {
                            item.setCardBackgroundColor(Color.TRANSPARENT);
                        }
                        viewHolder.myFamilyCardView.setCardBackgroundColor(context.getResources().getColor(R.color.cardViewSelected));
                        app.setIdShowedPerson(personItem.getId());
                        app.setShowedPerson(personItem);
                        replaceShowPersonFragment();
                    }
                    app.isTimeToShowFullScreenAd(context, mInterstitialAd);
                }
            });
            viewHolder.myFamilyCardView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // On the add tile a long press does nothing beyond the ad check.
                    if (position != myFamilyList.size() - 1) {
                        app.setEditedPersonFromRealm(personItem);
                        // copyFromRealm returns an unmanaged copy, so edits in the editor do not
                        // touch the stored object; the managed original is kept in App as well.
                        app.realm.beginTransaction();
                        app.setEditPerson(app.realm.copyFromRealm(personItem));
                        app.realm.commitTransaction();
                        app.setAddPersonMode(EDIT);
                        Intent intent = new Intent(view.getContext(), AddPersonActivity.class);
                        context.startActivity(intent);
                    }
                    app.isTimeToShowFullScreenAd(context, mInterstitialAd);
                    // Returning true consumes the long press so the click listener does not also
                    // run.
                    return true;
                }
            });
        } else {
            // Backup mode sets no listeners.
            viewHolder.myFamilyCardView.setClickable(false);
        }
    }

    @Override
    public int getItemCount() {
        return myFamilyList.size();
    }

    static public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.my_family_card_view)
        CardView myFamilyCardView;
        @BindView(R.id.avatar)
        ImageView avatar;
        @BindView(R.id.kinship_and_first_name)
        TextView kinship;
        @BindView(R.id.first_name)
        TextView firstName;
        @BindView(R.id.line)
        View line;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Searches the list in order for the first entry whose id equals recordId. It returns that
     * entry's female form for WOMAN and its male form for any other sex, or an empty string when
     * no id matches.
     */
    private String kinshipName(int recordId, ArrayList<NamesByGender> kinship, int sex) {
        String string = "";
        for (NamesByGender item : kinship) {
            if (sex == WOMAN) {
                if (item.getId() == recordId) {
                    string = item.getFemaleForm();
                    break;
                }
            } else {
                if (item.getId() == recordId) {
                    string = item.getMaleForm();
                    break;
                }
            }
        }
        return string;
    }

    private void replaceShowPersonFragment() {

        // Requires context to be an Activity whose toolbar sits in an AppBarLayout, or the casts
        // throw ClassCastException.
        Toolbar toolbar = ((Activity) context).findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        // The toolbar's scroll flags are reset before the detail container gets a new
        // ShowPersonFragment; commit schedules that swap rather than running it at once.
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED);
        toolbar.setLayoutParams(params);

        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.show_fragment, new ShowPersonFragment()).commit();
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public List<Person> getPerson() {
        return myFamilyList;
    }
}
