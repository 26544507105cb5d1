/*
 * Turns the auto-complete field into an e-mail domain helper. On every filter pass it rebuilds an
 * adapter holding the typed local part joined to each fixed domain, then lets the normal filtering
 * narrow that list against the input.
 */
package com.pritedor.step.money.water.sweat.now.tracker.withdraw;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * E-mail field that offers the common mail domains once the user has typed "@".
 */
public class AutoEmailCompleteTextView extends AppCompatAutoCompleteTextView {
    private static final String[] DOMAINS = {"gmail.com", "yahoo.com", "hotmail.com", "outlook.com", "icloud.com"};

    public AutoEmailCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A threshold of 1 makes filtering run from the first typed character, so the "@" check
        // below alone decides whether hints appear.
        setThreshold(1);
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        String input = text.toString();
        int at = input.indexOf('@');
        // Both -1 (no "@") and 0 (a leading "@" with an empty local part) hide the list.
        if (at < 1) {
            dismissDropDown();
            return;
        }
        List<String> hints = new ArrayList<>();
        for (String domain : DOMAINS) {
            // Everything after the first "@" is dropped. For example, "abc@x" yields "abc@" plus
            // each domain, which the superclass filter then matches against "abc@x".
            hints.add(input.substring(0, at + 1) + domain);
        }
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, hints));
        super.performFiltering(text, keyCode);
    }
}
