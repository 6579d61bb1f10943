package com.gardavex.matkaone;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets a stake field take only whole numbers that reach the minimum. A number below it passes
 * while it has fewer digits than the minimum, so it can still be typed digit by digit; the
 * adapters leave such amounts out of the bet.
 */
public class InputFilterMin implements InputFilter {
    private int min;

    public InputFilterMin(int min) {
        this.min = min;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        try {
            int value = Integer.parseInt(result);
            if (value >= min || result.length() < String.valueOf(min).length()) {
                return null;
            }
        } catch (NumberFormatException e) {
            // not a whole number, or too large for one
        }
        return "";
    }
}
