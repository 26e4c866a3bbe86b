// Stand-in for the LitePal ORM (org.litepal.FluentQuery): where/order/limit/offset, then find.
package org.litepal;

import android.database.Cursor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class FluentQuery {
    String[] mConditions;
    private String mOrder;
    private int mLimit = -1;
    private int mOffset = 0;

    /** 原样作为 ORDER BY 子句，例如 "updatedAt desc"。 */
    public FluentQuery order(String column) {
        mOrder = column;
        return this;
    }

    public FluentQuery limit(int value) {
        mLimit = value;
        return this;
    }

    public FluentQuery offset(int value) {
        mOffset = value;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        Cursor cursor = LitePal.database(modelClass).query(modelClass.getSimpleName(), null,
                LitePal.clause(mConditions), LitePal.args(mConditions), null, null, mOrder,
                mLimit < 0 && mOffset == 0 ? null : mOffset + "," + (mLimit < 0 ? Integer.MAX_VALUE : mLimit));
        try {
            List<Field> fields = LitePal.columns(modelClass);
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            List<T> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                T model = constructor.newInstance();
                for (Field field : fields) {
                    LitePal.read(cursor, cursor.getColumnIndexOrThrow(field.getName()), field, model);
                }
                list.add(model);
            }
            return list;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
    }
}
