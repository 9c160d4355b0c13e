/*
 * The state behind App.fabFunctionShow: which action the shared action button offers (0 none,
 * 1 e-mail, 2 phone) and the address or number it acts on.
 */
package co.melnono.karson.myfamily.Objects;

public class FabFunction {
    private int type;
    private String value;

    /**
     * No action: type 0 and an empty value, never null, because callers match text against it.
     */
    public FabFunction() {
        this.type = 0;
        this.value = "";
    }

    public FabFunction(int type, String value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
