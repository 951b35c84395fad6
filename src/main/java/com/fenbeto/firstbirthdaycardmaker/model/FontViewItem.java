package com.fenbeto.firstbirthdaycardmaker.model;

/**
 * One font of the font list: the file name of a font under assets/fonts.
 */
public class FontViewItem {
    private final String font;

    public FontViewItem(String font) {
        // Stored as given, with no check that the file exists.
        this.font = font;
    }

    public String getFont() {
        return font;
    }
}
