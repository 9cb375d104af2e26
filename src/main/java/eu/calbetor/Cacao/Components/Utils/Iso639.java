package eu.calbetor.Cacao.Components.Utils;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * An ISO 639 language, with its names in English and in the language itself, from the JDK's
 * locale data.
 */
public class Iso639 {

	/**
	 * Insertion order keeps the English name first. The native name is dropped when it is the
	 * same, as for English.
	 */
	public Set<String> names = new LinkedHashSet<String>();

	/**
	 * The language of a two- or three-letter ISO 639 code, or null if there is none.
	 */
	public static Iso639 find(String code) {
		// A linear scan. The code matches either the two-letter or the three-letter form, ignoring
		// case; a null code matches nothing and gives null.
		for (String iso : Locale.getISOLanguages()) {
			Locale l = new Locale(iso);
			if (iso.equalsIgnoreCase(code) || l.getISO3Language().equalsIgnoreCase(code)) {
				Iso639 res = new Iso639();
				res.names.add(l.getDisplayLanguage(Locale.ENGLISH));
				res.names.add(l.getDisplayLanguage(l));
				return res;
			}
		}
		return null;
	}
}
