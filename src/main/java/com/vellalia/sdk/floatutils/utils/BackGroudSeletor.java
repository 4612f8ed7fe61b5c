package com.vellalia.sdk.floatutils.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class BackGroudSeletor {

    /**
     * The drawable of the given name in the context's package.
     */
    public static Drawable getdrawble(String name, Context context) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return context.getResources().getDrawable(id, context.getTheme());
    }
}
