/*
 * Serializable holder for a view's display state: checked, enabled, selected and visible flags, a
 * style number and a text label. Every flag starts false, style starts at 1 and text starts null
 * until set.
 */
package com.vivo.ad.model;

import java.io.Serializable;

public class DisplayConfig implements Serializable {
    public boolean checked = false;
    public boolean enabled = false;
    public boolean selected = false;
    /**
     * Defaults to 1 when never set.
     */
    public int style = 1;
    public String text;
    public boolean visible = false;

    public int getStyle() {
        return this.style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getText() {
        return this.text;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public boolean isVisible() {
        return this.visible;
    }
}
