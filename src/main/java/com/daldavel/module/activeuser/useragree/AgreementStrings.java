/*
 * Picks the agreement screen's texts for the device language and keeps one shared instance for it.
 * getInstance looks the locale's language up in LANGUAGES, and the position it finds selects a row
 * of ITEMS, BACK_PRESS and LOADING. A language with no entry uses row 0, English. If the locale
 * changes between calls, a new instance is built for the new row.
 */
package com.daldavel.module.activeuser.useragree;

import android.content.Context;

import com.daldavel.module.common.PackageNameProvider;

// the agreement screen's texts in the device's language (English where there is no table)
public class AgreementStrings {
    /**
     * Each position here must match the same position in ITEMS, BACK_PRESS and LOADING. A language
     * added here without an entry in each array makes the getters throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] LANGUAGES = { "en", "ko", "ja", "zh", "fr", "de", "es" };
    /**
     * Each row holds the two agreement item titles, in the same order for every language.
     */
    private static final String[][] ITEMS = {
        { "Terms of Service", "Privacy Policy" },
        { "\uc774\uc6a9\uc57d\uad00", "\uac1c\uc778\uc815\ubcf4 \ucc98\ub9ac\ubc29\uce68" },
        { "\u5229\u7528\u898f\u7d04", "\u30d7\u30e9\u30a4\u30d0\u30b7\u30fc\u30dd\u30ea\u30b7\u30fc" },
        { "\u670d\u52a1\u6761\u6b3e", "\u9690\u79c1\u653f\u7b56" },
        { "Conditions d'utilisation", "Politique de confidentialit\u00e9" },
        { "Nutzungsbedingungen", "Datenschutzerkl\u00e4rung" },
        { "T\u00e9rminos del servicio", "Pol\u00edtica de privacidad" }
    };
    private static final String[] BACK_PRESS = {
        "Press the back button once more to exit.",
        "\ub4a4\ub85c \ubc84\ud2bc\uc744 \ud55c \ubc88 \ub354 \ub204\ub974\uba74 \uc885\ub8cc\ub429\ub2c8\ub2e4.",
        "\u3082\u3046\u4e00\u5ea6\u623b\u308b\u30dc\u30bf\u30f3\u3092\u62bc\u3059\u3068\u7d42\u4e86\u3057\u307e\u3059\u3002",
        "\u518d\u6309\u4e00\u6b21\u8fd4\u56de\u952e\u9000\u51fa\u3002",
        "Appuyez encore une fois sur retour pour quitter.",
        "Dr\u00fccken Sie erneut Zur\u00fcck, um zu beenden.",
        "Pulse atr\u00e1s otra vez para salir."
    };
    private static final String[] LOADING = {
        "Loading...", "\ub85c\ub529 \uc911...", "\u8aad\u307f\u8fbc\u307f\u4e2d...", "\u52a0\u8f7d\u4e2d...",
        "Chargement...", "Wird geladen...", "Cargando..."
    };

    private static AgreementStrings instance = null;
    private final int index;

    private AgreementStrings(int index) {
        this.index = index;
    }

    public static AgreementStrings getInstance(Context context) {
        String language = PackageNameProvider.getInstance(context).getLanguage();
        // Starts at 0 so that a language not in the table falls back to English. For example, "it"
        // finds no match and gives index 0, while "fr" gives index 4. Only the language part of
        // the locale is compared, so every Chinese locale gets row 3.
        int index = 0;
        for (int i = 0; i < LANGUAGES.length; i++) {
            if (LANGUAGES[i].equals(language)) {
                index = i;
            }
        }
        // Replaces the cached instance only when the language row differs, so repeated calls under
        // one locale return the same object.
        if (instance == null || instance.index != index) {
            instance = new AgreementStrings(index);
        }
        return instance;
    }

    /**
     * Returns the table's own row, not a copy, so changes a caller makes to it show in every later
     * call.
     */
    public String[] getAgreementItems() {
        return ITEMS[index];
    }

    public String getBackPressMessage() {
        return BACK_PRESS[index];
    }

    public String getLoadingMessage() {
        return LOADING[index];
    }
}
