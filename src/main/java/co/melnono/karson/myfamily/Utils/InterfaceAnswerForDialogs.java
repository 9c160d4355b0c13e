/*
 * Holds one DialogReturn callback that dialogs get through getListener to report a boolean
 * outcome; it is null until setListener runs.
 */
package co.melnono.karson.myfamily.Utils;

public class InterfaceAnswerForDialogs {
    DialogReturn dialogReturn;

    public void setListener(final DialogReturn callback){
        dialogReturn=callback;
    }

    public DialogReturn getListener(){
        return this.dialogReturn;
    }

    public interface DialogReturn {
        void onDialogCompleted(boolean result);
    }
}
