// Stand-in for the LitePal ORM (org.litepal.crud.LitePalSupport): a model saved as a new row of
// the table named after its class.
package org.litepal.crud;

import android.content.ContentValues;

import java.lang.reflect.Field;

import org.litepal.LitePal;

public class LitePalSupport {

    /** 插入一行，成功返回 true。 */
    public boolean save() {
        try {
            ContentValues values = new ContentValues();
            for (Field field : LitePal.columns(getClass())) {
                LitePal.put(values, field, this);
            }
            return LitePal.database(getClass()).insert(getClass().getSimpleName(), null, values) != -1;
        } catch (IllegalAccessException e) {
            return false;
        }
    }
}
