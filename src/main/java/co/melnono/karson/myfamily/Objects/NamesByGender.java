/*
 * One entry of the kinship and civil-status lists: the id stored with a person and the word for
 * it in the female and the male form.
 */
package co.melnono.karson.myfamily.Objects;

public class NamesByGender {
    private int id;
    private String femaleForm;
    private String maleForm;

    public NamesByGender(int id, String femaleForm, String maleForm) {
        this.id = id;
        this.femaleForm = femaleForm;
        this.maleForm = maleForm;
    }

    public int getId() {
        return id;
    }

    public String getFemaleForm() {
        return femaleForm;
    }

    public String getMaleForm() {
        return maleForm;
    }
}
