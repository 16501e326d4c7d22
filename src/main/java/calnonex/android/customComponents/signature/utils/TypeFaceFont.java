package calnonex.android.customComponents.signature.utils;

import android.graphics.Typeface;

/**
 * A signature font: the name sent to the server and the typeface it is shown in.
 */
public class TypeFaceFont {

    private String font_name;
    private Typeface typeface;

    public TypeFaceFont(String font_name, Typeface typeface) {
        this.font_name = font_name;
        this.typeface = typeface;
    }

    public String getFont_name() {
        return font_name;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
