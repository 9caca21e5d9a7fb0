/*
 * Maps the language of the first configured locale to a numeric flag, so the same flag comes back
 * for any region of one language, e.g. ko-KR and ko-US both give 0.
 */
package com.cyvizo.pet.check.result;

import android.content.Context;

public class LocaleHelper {
    public static int getLanguageFlag(Context context) {
        String lang = context.getResources().getConfiguration().getLocales().get(0).getLanguage();

        if ("ko".equals(lang)) return 0; // ko
        else if ("ja".equals(lang)) return 1; // ja
        else if ("th".equals(lang)) return 3; // th
        else if ("it".equals(lang)) return 4; // it
        else if ("sv".equals(lang)) return 5; // sv
        else return 2; // default (en and others)
    }
}
