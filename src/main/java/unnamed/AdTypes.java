package unnamed;

public class AdTypes {

    public static final String SEPARATOR = "#";
    // A type with a suffix after the separator carries its own remote key.
    public static final String ADMOB = SEPARATOR;
}
