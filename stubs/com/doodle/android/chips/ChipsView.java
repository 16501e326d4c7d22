/*
 * Stand-in for com.doodle.android.chips.ChipsView (the app's copy of a chips input library), written
 * from the project's callers: the people picker's input. Chosen contacts show as chips in a flow of
 * rows (one chip per contact id; tapping a chip removes it), followed by a text box for typing names
 * (getOldCustomAutoCompleteView). Over all lies the mask view: a transparent text view for a
 * placeholder text that, once given a click listener, takes the taps on the whole input.
 */
package com.doodle.android.chips;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.doodle.android.chips.model.Contact;

import java.util.ArrayList;
import java.util.List;

public class ChipsView extends FrameLayout {

    private final List<Chip> mChips = new ArrayList<>();
    private FlowLayout mChipsLayout;
    private AutoCompleteTextView mEditText;
    private TextView mMaskView;

    public ChipsView(Context context) {
        super(context);
        init();
    }

    public ChipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mChipsLayout = new FlowLayout(getContext());
        mEditText = new AutoCompleteTextView(getContext());
        mEditText.setSingleLine(true);
        mEditText.setMinWidth(dp(120));
        mChipsLayout.addView(mEditText, new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mChipsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mMaskView = new TextView(getContext());
        mMaskView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        mMaskView.setPadding(dp(8), 0, dp(8), 0);
        mMaskView.setTextColor(Color.GRAY);
        addView(mMaskView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addChip(Contact contact) {
        for (Chip chip : mChips) {
            if (chip.mContact.getId().equals(contact.getId())) {
                return;
            }
        }
        final Chip chip = new Chip(contact, chipView(contact));
        chip.mView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mChips.remove(chip);
                mChipsLayout.removeView(chip.mView);
            }
        });
        mChips.add(chip);
        MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(dp(2), dp(2), dp(2), dp(2));
        mChipsLayout.addView(chip.mView, mChipsLayout.getChildCount() - 1, lp);
    }

    public void clearAllChips() {
        for (Chip chip : mChips) {
            mChipsLayout.removeView(chip.mView);
        }
        mChips.clear();
    }

    public List<Chip> getChips() {
        return new ArrayList<>(mChips);
    }

    public ArrayList<Contact> getSelectedChips() {
        ArrayList<Contact> contacts = new ArrayList<>();
        for (Chip chip : mChips) {
            contacts.add(chip.mContact);
        }
        return contacts;
    }

    public TextView getMaskView() {
        return mMaskView;
    }

    public AutoCompleteTextView getOldCustomAutoCompleteView() {
        return mEditText;
    }

    private TextView chipView(Contact contact) {
        TextView view = new TextView(getContext());
        view.setText(contact.getDisplayName() + "  \u00d7");
        view.setTextColor(Color.BLACK);
        view.setSingleLine(true);
        view.setPadding(dp(10), dp(4), dp(10), dp(4));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.rgb(0xDD, 0xE6, 0xEE));
        background.setCornerRadius(dp(14));
        view.setBackground(background);
        return view;
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    /** One chip: a chosen contact and its view. */
    public static class Chip {

        private final Contact mContact;
        private final View mView;

        Chip(Contact contact, View view) {
            mContact = contact;
            mView = view;
        }

        public Contact getContact() {
            return mContact;
        }
    }
}
