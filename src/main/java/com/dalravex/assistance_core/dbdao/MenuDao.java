/*
 * Keeps the Context passed to its constructor; add has an empty body and changes nothing.
 */
package com.dalravex.assistance_core.dbdao;

import android.content.Context;

public class MenuDao {
    private Context mContext;

    public MenuDao(Context context) {
        this.mContext = context;
    }

    public void add() {
    }
}
