// Stand-in for Google Fit's HistoryClient: data points are kept on this device (a JSON file,
// fitness-history.json, in the app's files dir): insertData adds them and deleteData removes them.
// Not the real library.
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Value;
import com.google.android.gms.fitness.request.DataDeleteRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class HistoryClient {
    private final File file;

    /**
     * The account is ignored, so every account on the device shares one history file, while Google
     * Fit keeps each account's history apart.
     */
    HistoryClient(Context context, GoogleSignInAccount account) {
        file = new File(context.getFilesDir(), "fitness-history.json");
    }

    /**
     * The file work runs on the calling thread and the task comes back already complete, where
     * Google Fit's tasks finish later.
     */
    public Task<Void> insertData(DataSet dataSet) {
        try {
            synchronized (HistoryClient.class) {
                JSONArray points = load();
                for (DataPoint point : dataSet.getDataPoints()) {
                    points.put(toJson(point));
                }
                save(points);
            }
            return Tasks.forResult(null);
        } catch (IOException | JSONException e) {
            return Tasks.forException(e);
        }
    }

    /** Deletes the kept points of the types that lie inside the interval. */
    public Task<Void> deleteData(DataDeleteRequest request) {
        long start = request.getStartTime(TimeUnit.MILLISECONDS);
        long end = request.getEndTime(TimeUnit.MILLISECONDS);
        try {
            synchronized (HistoryClient.class) {
                JSONArray points = load();
                JSONArray kept = new JSONArray();
                for (int i = 0; i < points.length(); i++) {
                    JSONObject point = points.getJSONObject(i);
                    boolean typeMatches = false;
                    for (DataType type : request.getDataTypes()) {
                        typeMatches |= type.getName().equals(point.getString("type"));
                    }
                    boolean inside = point.getLong("start") >= start && point.getLong("end") <= end;
                    if (!(typeMatches && inside)) {
                        kept.put(point);
                    }
                }
                save(kept);
            }
            return Tasks.forResult(null);
        } catch (IOException | JSONException e) {
            return Tasks.forException(e);
        }
    }

    private static JSONObject toJson(DataPoint point) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", point.getDataType().getName());
        json.put("app", point.getDataSource().getAppPackageName());
        json.put("start", point.getStartTime(TimeUnit.MILLISECONDS));
        json.put("end", point.getEndTime(TimeUnit.MILLISECONDS));
        JSONObject values = new JSONObject();
        for (Field field : point.getDataType().getFields()) {
            Value value = point.getValue(field);
            if (!value.isSet()) {
                continue;
            }
            if (value.asActivity() != null) {
                values.put(field.getName(), value.asActivity());
            } else if (value.getFormat() == Field.FORMAT_INT32) {
                values.put(field.getName(), value.asInt());
            } else if (value.getFormat() == Field.FORMAT_FLOAT) {
                values.put(field.getName(), (double) value.asFloat());
            }
        }
        json.put("values", values);
        return json;
    }

    private JSONArray load() throws IOException, JSONException {
        if (!file.exists()) {
            return new JSONArray();
        }
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
        } finally {
            in.close();
        }
        return new JSONArray(new String(data, "UTF-8"));
    }

    private void save(JSONArray points) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(points.toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
