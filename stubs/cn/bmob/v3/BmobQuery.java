// Stand-in for the Bmob backend SDK (cn.bmob.v3.BmobQuery): queries the table <Class>.json in the
// folder of the system property "bmob.tables" (default stubs/bmob) instead of the Bmob cloud.
package cn.bmob.v3;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.ParameterizedType;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

public class BmobQuery<T> {
    private final Map<String, Object> mWhereEqualTo = new LinkedHashMap<>();
    private String mOrder;
    private int mLimit = -1;
    private int mSkip = 0;

    public BmobQuery<T> addWhereEqualTo(String key, Object value) {
        mWhereEqualTo.put(key, value);
        return this;
    }

    /** 逗号分隔的列名，前缀 "-" 表示降序，例如 "-updatedAt,title"。 */
    public BmobQuery<T> order(String order) {
        mOrder = order;
        return this;
    }

    public BmobQuery<T> setLimit(int limit) {
        mLimit = limit;
        return this;
    }

    public BmobQuery<T> setSkip(int skip) {
        mSkip = skip;
        return this;
    }

    /** 表名取自 listener 的类型参数（匿名子类的泛型父类），在后台线程查询，结果回到主线程。 */
    public void findObjects(final FindListener<T> listener) {
        final Class<T> type = typeOf(listener);
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<T> list = null;
                BmobException error = null;
                try {
                    list = query(type);
                } catch (Exception e) {
                    // The Bmob cloud reports different error codes for different failures, while
                    // this stub turns every failure into code 101, including a missing table file
                    // and JSON that does not parse.
                    error = new BmobException(101, "object not found for " + type.getSimpleName() + ": " + e);
                }
                final List<T> result = list;
                final BmobException exception = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.done(result, exception);
                    }
                });
            }
        }).start();
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<T> typeOf(FindListener<T> listener) {
        ParameterizedType superType = (ParameterizedType) listener.getClass().getGenericSuperclass();
        return (Class<T>) superType.getActualTypeArguments()[0];
    }

    private List<T> query(Class<T> type) throws Exception {
        Gson gson = new Gson();
        File file = new File(System.getProperty("bmob.tables", "stubs/bmob"), type.getSimpleName() + ".json");
        JsonArray table;
        try (Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            table = gson.fromJson(reader, JsonArray.class);
        }

        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : table) {
            JsonObject row = element.getAsJsonObject();
            boolean match = true;
            for (Map.Entry<String, Object> where : mWhereEqualTo.entrySet()) {
                if (!gson.toJsonTree(where.getValue()).equals(row.get(where.getKey()))) {
                    match = false;
                    break;
                }
            }
            if (match) {
                rows.add(row);
            }
        }

        if (mOrder != null) {
            final String[] keys = mOrder.split(",");
            Collections.sort(rows, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    for (String key : keys) {
                        key = key.trim();
                        boolean desc = key.startsWith("-");
                        if (desc) {
                            key = key.substring(1);
                        }
                        int c = compareValues(a.get(key), b.get(key));
                        if (c != 0) {
                            return desc ? -c : c;
                        }
                    }
                    return 0;
                }
            });
        }

        List<T> list = new ArrayList<>();
        // The Bmob cloud returns only a default page of rows when setLimit is never called, while
        // this stub takes the -1 default as no limit and returns every matching row from mSkip on;
        // a skip past the last row gives an empty list.
        int end = mLimit < 0 ? rows.size() : Math.min(rows.size(), mSkip + mLimit);
        for (int i = mSkip; i < end; i++) {
            list.add(gson.fromJson(rows.get(i), type));
        }
        return list;
    }

    private static int compareValues(JsonElement a, JsonElement b) {
        boolean aNull = a == null || a.isJsonNull();
        boolean bNull = b == null || b.isJsonNull();
        if (aNull || bNull) {
            return aNull == bNull ? 0 : (aNull ? -1 : 1);
        }
        if (a.isJsonPrimitive() && b.isJsonPrimitive()) {
            JsonPrimitive pa = a.getAsJsonPrimitive();
            JsonPrimitive pb = b.getAsJsonPrimitive();
            if (pa.isNumber() && pb.isNumber()) {
                return Double.compare(pa.getAsDouble(), pb.getAsDouble());
            }
            return pa.getAsString().compareTo(pb.getAsString());
        }
        return a.toString().compareTo(b.toString());
    }
}
