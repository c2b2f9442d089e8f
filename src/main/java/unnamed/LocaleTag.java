/*
 * Builds a language-country tag from the ymk_lang string resource and the current locale's
 * country, substituting "ru" or "RU" when either part is null or empty, so the result is always
 * like "ru-RU".
 */
package unnamed;

import android.content.Context;

import ru.yandex.yandexmapkit.R;

public class LocaleTag {
	public static String getLanguageTag(Context context) {
		StringBuilder langCountry = new StringBuilder();

		String lang = context.getString(R.string.ymk_lang);
		if (lang == null || lang.length() == 0)
			lang = "ru";

		langCountry.append(lang);
		langCountry.append("-");

		String country = context.getResources().getConfiguration().locale.getCountry();
		if (country == null || country.length() == 0)
			country = "RU";

		langCountry.append(country);

		return langCountry.toString();
	}
}
