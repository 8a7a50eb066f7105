/* Stand-in for the host studio's SpinEditField (not the real host). */
package com.alvino.ifxstudio.util;

import javax.swing.JTextField;

public class SpinEditField extends JTextField {
    private long minimum = Long.MIN_VALUE;

    public SpinEditField() {
    }

    public long getValue() {
        try {
            return Math.max(this.minimum, Long.parseLong(this.getText().trim()));
        } catch (NumberFormatException e) {
            return this.minimum == Long.MIN_VALUE ? 0 : this.minimum;
        }
    }

    public void setValue(long v) {
        this.setText(String.valueOf(v));
    }

    public void setMinimumValue(long v) {
        this.minimum = v;
    }
}
