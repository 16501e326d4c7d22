/*
 * Shows a short toast with styled text. A Builder collects the text and colours through chained
 * setters, and show() builds a rounded GradientDrawable, puts a centred TextView on it and gives
 * that view to a new Toast.
 */
package calnonex.android.customComponents;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A short toast whose text sits on a rounded box of the given colour. Built with
 * new CustomToast.Builder(context).text(..).textColor(..).backgroundColor(..).show().
 */
public class CustomToast {

    /**
     * Each setter stores its value and returns the same builder, so calls can be chained in any
     * order; nothing is built until show().
     */
    public static class Builder {
        private final Context context;
        /**
         * Values used when a setter is skipped: empty text, black on gray.
         */
        private String text = "";
        private int textColor = Color.BLACK;
        private int backgroundColor = Color.GRAY;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder backgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public void show() {
            // Sizes are given in dp and turned into pixels with the screen density: at density 2
            // the corner radius is 16 px, and the padding is 24 px on the sides and 12 px at the
            // top and bottom.
            float density = context.getResources().getDisplayMetrics().density;

            GradientDrawable background = new GradientDrawable();
            background.setColor(backgroundColor);
            background.setCornerRadius(8 * density);

            TextView view = new TextView(context);
            view.setText(text);
            view.setTextColor(textColor);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            view.setGravity(Gravity.CENTER);
            view.setBackground(background);
            // The cast truncates: at density 1.5 this gives 18, and half of it gives 9 for the top
            // and bottom.
            int padding = (int) (12 * density);
            view.setPadding(padding, padding / 2, padding, padding / 2);

            Toast toast = new Toast(context);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
    }
}
