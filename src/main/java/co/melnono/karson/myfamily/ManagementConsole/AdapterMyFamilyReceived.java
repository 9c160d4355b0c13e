/*
 * Shows persons received through sharing as cards and lets the user import or discard each one. A
 * tap asks whether to add the person; on yes it is stored in the app's Realm, the shared family
 * list is rebuilt in sorted order, the console adapter is refreshed, and the card leaves the
 * received list. A long press only removes the card, after confirmation. When no received persons
 * remain, the list is hidden and a no-data hint is shown.
 */
package co.melnono.karson.myfamily.ManagementConsole;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.melnono.karson.myfamily.AddPersonActivity;
import co.melnono.karson.myfamily.App;
import co.melnono.karson.myfamily.Objects.Person;
import co.melnono.karson.myfamily.R;
import co.melnono.karson.myfamily.Security.SecurityActivity;
import co.melnono.karson.myfamily.Security.SecurityManager;
import co.melnono.karson.myfamily.Utils.DialogEnableSecurity;
import co.melnono.karson.myfamily.Utils.DialogPersonQuestion;

import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import static co.melnono.karson.myfamily.Objects.Keys.MAN;
import static co.melnono.karson.myfamily.Objects.Keys.SECURITY_ON_MODE;
import static co.melnono.karson.myfamily.Objects.Keys.SECURITY_ON_MODE_ADD_PERSON;

public class AdapterMyFamilyReceived extends RecyclerView.Adapter<AdapterMyFamilyReceived.ViewHolder> {

  private List<Person> receivedList;
  private Context context;
  private App app;
  /**
   * The console adapter owns this list; addPerson clears and refills it in place, so
   * adapterMyFamilyConsole sees the new contents without needing a new reference.
   */
  private ArrayList<Person> myFamilyList;
  private AdapterMyFamilyConsole adapterMyFamilyConsole;



  public AdapterMyFamilyReceived(Context context, List<Person> list, ArrayList<Person> myFamilyList, AdapterMyFamilyConsole adapterMyFamilyConsole) {
    this.context = context;
    this.receivedList = list;
    this.myFamilyList = myFamilyList;
    this.adapterMyFamilyConsole = adapterMyFamilyConsole;
    // The application context must be the App subclass, which supplies the Realm, bitmap decoding,
    // received list and share kinship used below.
    app = ((App) context.getApplicationContext());
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_received_person, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final ViewHolder holder, int i) {
    final Person person = receivedList.get(i);
    holder.firstName.setText(person.getFirstName());
    holder.avatar.setImageBitmap(app.stringToBitmap(person.getAvatar()));
    holder.avatar.setBackgroundResource(person.getSex()==MAN ? R.drawable.ic_avatar_man : R.drawable.ic_avatar_woman);
    holder.myFamilyCardView.setCardBackgroundColor(Color.TRANSPARENT);
    holder.myFamilyCardView.setClickable(true);
    holder.myFamilyCardView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The security offer appears only when security is off and Realm holds no Person yet, that
        // is, for the first person imported; otherwise the add question is asked directly.
        if (!SecurityManager.getSettings(app).getSecurityActive() && app.realm.where(Person.class).findAll().size()==0) {
          new DialogEnableSecurity(context, new AddPersonActivity.EnableSecurityInterface() {
            @Override
            public void setResult(Boolean result) {
              if (result) {
                Intent intent = new Intent(context, SecurityActivity.class);
                intent.putExtra(SECURITY_ON_MODE, SECURITY_ON_MODE_ADD_PERSON);
                context.startActivity(intent);
              }
              // Runs whether or not the offer was accepted; on acceptance, the add question opens
              // after SecurityActivity is started.
              addPerson(holder, person);
            }
          });
        } else {
          addPerson(holder, person);
        }
      }
    });
    holder.myFamilyCardView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        deletePerson(holder, person);
        // Returning true consumes the long press, so the click listener does not also fire.
        return true;
      }
    });
  }

  private void addPerson(final ViewHolder holder, final Person person) {
    new DialogPersonQuestion(
            context,
            context.getString(R.string.share_add_received_person),
            person,
            true,
            new DialogPersonQuestion.ResultInterface() {
              @Override
              public void answer(Boolean result) {
                if (result) {
                  // Add person
                  app.realm.beginTransaction();
                  // Kinship is set before copyToRealm so the stored copy carries it; Realm writes
                  // must sit between begin and commit.
                  person.setKinship(app.shareKinship);
                  app.realm.copyToRealm(person);
                  app.realm.commitTransaction();

                  // Requires context to be an Activity whose layout holds this hint.
                  TextView hint = ((Activity) context).findViewById(R.id.rv_my_family_hint);
                  String[] sortedFields = {"kinship", "sex", "firstName"};
                  Sort[] sortOrders = {Sort.ASCENDING, Sort.ASCENDING, Sort.ASCENDING};
                  // Orders by kinship, then sex, then first name, all ascending: two persons with
                  // equal kinship and sex, say Anna and Boris, come out with Anna first.
                  RealmResults<Person> sorted = app.realm.where(Person.class).findAll().sort(sortedFields, sortOrders);
                  myFamilyList.clear();
                  if (sorted.size()>0) {
                    hint.setVisibility(View.GONE);
                    myFamilyList.addAll(sorted);
                  }
                  // The "ADD" placeholder is appended last every time, even when Realm is empty,
                  // so the console list always ends with it.
                  myFamilyList.add(new Person("ADD"));
                  adapterMyFamilyConsole.notifyDataSetChanged();

                  // Once stored, the person is dropped from the received list, just as a confirmed
                  // delete would drop it.
                  deletePersonFromList(holder);
                }
              }
            });
  }

  private void deletePerson(final ViewHolder holder, final Person person) {
    new DialogPersonQuestion(
            context,
            context.getString(R.string.dialog_are_you_sure_delete),
            person,
            false,
            new DialogPersonQuestion.ResultInterface() {
              @Override
              public void answer(Boolean result) {
                if (result) {
                  deletePersonFromList(holder);
                }
              }
            });

  }

  private void deletePersonFromList(ViewHolder holder) {
    // Uses the holder's current adapter position rather than the bound index, which can be stale
    // after earlier removals have shifted rows.
    app.receivedList.remove(holder.getAdapterPosition());
    if (app.receivedList.isEmpty()) {
      // No more data
      TextView hint = ((Activity) context).findViewById(R.id.hint_no_data);
      RecyclerView receivedPersons = ((Activity) context).findViewById(R.id.rv_received_persons);
      hint.setVisibility(View.VISIBLE);
      receivedPersons.setVisibility(View.GONE);
    }
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return receivedList.size();
  }

  /**
   * Returns the backing list itself, so changes made by the caller show up in this adapter.
   */
  public List<Person> getPerson() {
    return receivedList;
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.first_name)
    TextView firstName;
    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.my_family_card_view)
    CardView myFamilyCardView;


    public ViewHolder(View itemView) {
      super(itemView);
      // Fills the three @BindView fields through the generated ViewHolder_ViewBinding class.
      ButterKnife.bind(this, itemView);
    }
  }
}
