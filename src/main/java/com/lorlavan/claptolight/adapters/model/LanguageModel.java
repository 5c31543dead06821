/*
 * Describes one selectable language: a display name, a key, a phrase shown for that language, and
 * an enabled flag that neither constructor sets.
 */
package com.lorlavan.claptolight.adapters.model;

public class LanguageModel {
    String clapToFindText;
    String language;
    public String getLanguageKey() {
        return languageKey;
    }

    public void setLanguageKey(String languageKey) {
        this.languageKey = languageKey;
    }

    String languageKey;
    /**
     * Starts false under both constructors and changes only through setEnabled.
     */
    boolean isEnabled = false;

    /**
     * Leaves all three strings null, so they must be filled through the setters before use.
     */
    public LanguageModel() {
    }

    public LanguageModel(String clapToFindText, String language,String languageKey) {
        this.clapToFindText = clapToFindText;
        this.language = language;
        this.languageKey=languageKey;
    }

    public void setClapToFindText(String clapToFindText) {
        this.clapToFindText = clapToFindText;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public String getClapToFindText() {
        return clapToFindText;
    }

    public String getLanguage() {
        return language;
    }
}
