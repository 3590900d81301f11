package ir.lanveto.amin_tools.pub.model;

/**
 * The app's languages. toString gives the language code ("fa", "ar", "en") that is stored in the
 * preferences and used for the Locale.
 */
public enum LanguegeType {
    Fa("fa"),
    Ar("ar"),
    En("en");

    private final String code;

    LanguegeType(String code) {
        this.code = code;
    }

    /**
     * The language of a stored code or name, case ignored; anything else is Fa, the default.
     */
    public static LanguegeType fromName(String name) {
        for (LanguegeType type : values())
            if (type.code.equalsIgnoreCase(name))
                return type;
        return Fa;
    }

    @Override
    public String toString() {
        return code;
    }
}
