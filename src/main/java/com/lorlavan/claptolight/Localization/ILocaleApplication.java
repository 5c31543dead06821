/*
 * Lets code obtain the LocalizationModel from an application object.
 */
package com.lorlavan.claptolight.Localization;

public interface ILocaleApplication {
    LocalizationModel getLocalizationModel();
}
