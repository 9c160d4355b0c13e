/*
 * RecyclerView adapter that shows family members as cards and routes taps according to the App's
 * share mode. Outside share mode, a tap prepares an edit copy and opens AddPersonActivity, and a
 * long tap asks before deleting the person from both the list and Realm. In share mode with a
 * connected device, a tap or long tap leads through a dialog to SharePersonSending, and a
 * successful send records the person's id and updates the stats. State is shared through the App
 * object: the Realm instance, the share flags, receivedPersonsIdList and the edit fields.
 * getItemCount leaves out the last list element.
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.melnono.karson.myfamily.AddPersonActivity;
import co.melnono.karson.myfamily.App;
import co.melnono.karson.myfamily.Bluetooth.BluetoothService;
import co.melnono.karson.myfamily.Objects.Person;
import co.melnono.karson.myfamily.R;
import co.melnono.karson.myfamily.Utils.DialogPersonQuestion;

import java.util.ArrayList;
import java.util.List;

import static co.melnono.karson.myfamily.Objects.Keys.EDIT;
import static co.melnono.karson.myfamily.Objects.Keys.MAN;
import static co.melnono.karson.myfamily.Objects.Keys.SHARE_STATUS_CONNECTED;

public class AdapterMyFamilyConsole extends RecyclerView.Adapter<AdapterMyFamilyConsole.ViewHolder> {

    private App app;
    private Context context;
    /**
     * The caller's list instance; getPerson returns it, and deletions change it in place. Its last
     * element is never shown.
     */
    private List<Person> myFamilyList;

    /**
     * Passed to every SharePersonSending run.
     */
    private BluetoothService mShareService;

    //One Item Card view (Holder class) ---------------------------------
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Package-private, because the generated binding class assigns these fields.
         */
        @BindView(R.id.kinship_and_first_name)
        TextView kinshipAndName;
        @BindView(R.id.avatar)
        ImageView avatar;
        @BindView(R.id.my_family_card_view)
        CardView myFamilyCardView;

        public ViewHolder(View myView) {
            super(myView);
            // Fills the three fields through the generated binding.
            ButterKnife.bind(this, myView);

        }
    }

    /** Constructor */
    public AdapterMyFamilyConsole(Context context, List<Person> myFamilyList,
                                   BluetoothService mShareService) {
        this.context = context;
        this.myFamilyList = myFamilyList;
        this.mShareService = mShareService;
        // Requires the application class to be App.
        this.app = (App) context.getApplicationContext();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_my_family_console, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int i) {


        // Current person
        final Person personItem = myFamilyList.get(i);

        // Fill personDB
        if (i < myFamilyList.size()) {
            viewHolder.kinshipAndName.setVisibility(View.VISIBLE);
            viewHolder.kinshipAndName.setText(
                    ShareManager.kinshipAndFirstName(app, personItem));
            viewHolder.avatar.setImageBitmap(
                    app.stringToBitmap(personItem.getAvatar()));
            // The background is chosen by sex, man or woman, and the avatar bitmap is drawn over
            // it.
            viewHolder.avatar.setBackgroundResource(personItem.getSex() == MAN ?
                    R.drawable.ic_avatar_man : R.drawable.ic_avatar_woman);
        }

        // CardView Setup
        viewHolder.myFamilyCardView.setCardBackgroundColor(Color.TRANSPARENT);
        viewHolder.myFamilyCardView.setClickable(true);
        viewHolder.myFamilyCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!app.isShareModeOn()) {
                    // Runs before the activity starts, so AddPersonActivity finds the original and
                    // the copy already stored in App.
                    editPerson(personItem);
                    app.setEditFromConsole(true);
                    // Set Position for Registration
                    app.setEditFromConsolePerson(i);
                    // Set mode for Name edit
                    app.setAddPersonMode(EDIT);
                    Intent intent = new Intent(v.getContext(), AddPersonActivity.class);
                    context.startActivity(intent);
                } else {
                    // Is Connected
                    if (app.getShareStatus() == SHARE_STATUS_CONNECTED) {
                        String duplicateWarning = "";
                        // The id list is filled by infoAfterSend after each successful send; a
                        // match only adds a warning and does not stop the send.
                        if (isInArray(app.receivedPersonsIdList, personItem.getId()))
                            duplicateWarning = context.getString(R.string.share_person_was_already_sent) + "\n\n";
                        new DialogPersonQuestion(
                                context,
                                duplicateWarning + context.getString(R.string.share_do_you_want_send_to_connected_device),
                                personItem,
                                false,
                                new DialogPersonQuestion.ResultInterface() {
                                    @Override
                                    public void answer(Boolean answer) {
                                        if (answer) {
                                            // Sends a detached copy, so the send never touches the
                                            // managed object.
                                            new SharePersonSending(
                                                    context,
                                                    copyOfPerson(personItem),
                                                    ShareManager.kinshipAndFirstName(app, personItem),
                                                    mShareService,
                                                    new SharePersonSending.SendingInterface() {
                                                        @Override
                                                        public void result(Boolean sendResult) {
                                                            infoAfterSend(sendResult, personItem);
                                                        }
                                                    }
                                            ).execute();
                                        }
                                    }
                                }
                        );
                    }
                    // Not Connected
                    else {
                        Toast.makeText(context, R.string.share_first_connect_with_another_device, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // Outside share mode, a long tap asks to delete the person. In share mode it does nothing
        // unless a device is connected.
        viewHolder.myFamilyCardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!app.isShareModeOn()) {
                    deletePerson(viewHolder, personItem);
                } else {
                    // Is Connected
                    if (app.getShareStatus() == SHARE_STATUS_CONNECTED) {
                        // SEND DATA TO OTHER DEVICE
                        new DialogSendSelectedPersonData(
                                context,
                                copyOfPerson(personItem),
                                new DialogSendSelectedPersonData.ResultInterface() {
                                    @Override
                                    public void answer(Boolean answer, Person person) {
                                        if (!answer) return;
                                        new SharePersonSending(
                                                context,
                                                person,
                                                ShareManager.kinshipAndFirstName(app, personItem),
                                                mShareService,
                                                new SharePersonSending.SendingInterface() {
                                                    @Override
                                                    public void result(Boolean sendResult) {
                                                        infoAfterSend(sendResult, personItem);
                                                    }
                                                }
                                        ).execute();
                                    }
                                }
                        );
                    }
                }
                // Returning true consumes the long tap, so no click follows it.
                return true;
            }
        });
    }

    /**
     * A successful send records the id for the duplicate warning, shows a toast and increments the
     * BT_SEND statistic; a failed send only shows a toast.
     */
    private void infoAfterSend(Boolean sendResult, Person person) {
        if (sendResult) {
            // add to the blacklist for sending filter
            app.receivedPersonsIdList.add(person.getId());
            // info toast
            infoToast(context.getString(R.string.share_toast_sending_successfully));
            // stats increase
            app.statsIncrement(App.BT_SEND);
        } else {
            // info toast
            infoToast(context.getString(R.string.share_toast_sending_failed));
        }
    }

    private void infoToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Linear scan with equals; with ["a","b"] and "b" it returns true.
     */
    private boolean isInArray(ArrayList<String> array, String text) {
        boolean answer = false;
        for (String str : array) {
            if (str.equals(text)) {
                answer = true;
                break;
            }
        }
        return answer;
    }

    @Override
    public int getItemCount() {
        // A list of 3 shows 2 cards; the last element is never shown.
        return myFamilyList.size() - 1;
    }

    /**
     * copyFromRealm returns a detached copy, so edits to it do not change the database until
     * written back.
     */
    private Person copyOfPerson(Person person) {
        // Copy to the unmanaged realm
        app.realm.beginTransaction();
        Person person2 = app.realm.copyFromRealm(person);
        app.realm.commitTransaction();
        return person2;
    }

    private void editPerson(Person person) {
        // prepare
        app.setEditedPersonFromRealm(person); // for compare person before and after edit
        // The managed original is kept for a before-and-after comparison, and the detached copy is
        // the one that gets edited.
        app.setEditPerson(copyOfPerson(person));
    }

    private void deletePerson(final ViewHolder holder, final Person person) {
        new DialogPersonQuestion(context,
                context.getString(R.string.dialog_are_you_sure_delete), person, false,
                new DialogPersonQuestion.ResultInterface() {
                    @Override
                    public void answer(Boolean answer) {
                        if (answer) {
                            // Removes by the holder's current adapter position, then deletes the
                            // managed object inside a transaction.
                            myFamilyList.remove(holder.getAdapterPosition());
                            // Remove from RealmDB
                            app.realm.beginTransaction();
                            person.deleteFromRealm();
                            app.realm.commitTransaction();
                            // Check Somebody exist
                            if (myFamilyList.size() < 2) {
                                TextView textView = ((Activity) context).findViewById(R.id.rv_my_family_hint);
                                textView.setVisibility(View.VISIBLE);
                            }
                            // Rebinds every card, so the positions captured at bind time match the
                            // shortened list.
                            notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Returns the same list the adapter holds, including any removals.
     */
    public List<Person> getPerson() {
        return myFamilyList;
    }

}
