// Stand-in for Google Fit's HistoryClient: data points are kept on this device (a JSON file in the
// app's files dir), so insertData, then readData gives them back, and deleteData removes them.
// Not the real library.
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Value;
import com.google.android.gms.fitness.request.DataDeleteRequest;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HistoryClient {
    private static final List<DataType> TYPES = Arrays.asList(DataType.TYPE_ACTIVITY_SEGMENT,
            DataType.TYPE_CALORIES_EXPENDED, DataType.TYPE_BASAL_METABOLIC_RATE, DataType.TYPE_HEIGHT,
            DataType.TYPE_WEIGHT, DataType.TYPE_BODY_FAT_PERCENTAGE, DataType.TYPE_NUTRITION,
            DataType.TYPE_HYDRATION);

    private final File file;

    HistoryClient(Context context, GoogleSignInAccount account) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        file = new File(app.getFilesDir(), "fitness-history.json");
    }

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
                    boolean typeMatches = request.getDataTypes().contains(typeOf(point.getString("type")));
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

    /** One data set per asked type, with the kept points that overlap the time range. */
    public Task<DataReadResponse> readData(DataReadRequest request) {
        long start = request.getStartTime(TimeUnit.MILLISECONDS);
        long end = request.getEndTime(TimeUnit.MILLISECONDS);
        List<DataSet> dataSets = new ArrayList<>();
        try {
            JSONArray points;
            synchronized (HistoryClient.class) {
                points = load();
            }
            for (DataType type : request.getDataTypes()) {
                DataSet dataSet = null;
                for (int i = 0; i < points.length(); i++) {
                    JSONObject point = points.getJSONObject(i);
                    if (typeOf(point.getString("type")) != type
                            || point.getLong("end") < start || point.getLong("start") > end) {
                        continue;
                    }
                    DataSource source = new DataSource.Builder().setDataType(type).setType(DataSource.TYPE_RAW)
                            .setAppPackageName(point.optString("app", null)).setStreamName(point.optString("stream", ""))
                            .build();
                    if (dataSet == null) {
                        dataSet = DataSet.create(source);
                    }
                    dataSet.add(fromJson(point, source));
                }
                if (dataSet == null) {
                    dataSet = DataSet.create(new DataSource.Builder().setDataType(type).setType(DataSource.TYPE_RAW).build());
                }
                dataSets.add(dataSet);
            }
            return Tasks.forResult(new DataReadResponse(dataSets));
        } catch (IOException | JSONException e) {
            return Tasks.forException(e);
        }
    }

    private static JSONObject toJson(DataPoint point) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", point.getDataType().getName());
        json.put("app", point.getDataSource().getAppPackageName());
        json.put("stream", point.getDataSource().getStreamName());
        json.put("start", point.getStartTime(TimeUnit.MILLISECONDS));
        json.put("end", point.getEndTime(TimeUnit.MILLISECONDS));
        JSONObject values = new JSONObject();
        for (Field field : point.getDataType().getFields()) {
            Value value = point.getValue(field);
            if (!value.isSet()) {
                continue;
            }
            if (value.getFormat() == Field.FORMAT_INT32) {
                values.put(field.getName(), value.asInt());
            } else if (value.getFormat() == Field.FORMAT_FLOAT) {
                values.put(field.getName(), (double) value.asFloat());
            }
        }
        json.put("values", values);
        return json;
    }

    private static DataPoint fromJson(JSONObject json, DataSource source) throws JSONException {
        DataPoint point = DataPoint.create(source);
        point.setTimeInterval(json.getLong("start"), json.getLong("end"), TimeUnit.MILLISECONDS);
        JSONObject values = json.getJSONObject("values");
        for (Field field : source.getDataType().getFields()) {
            if (!values.has(field.getName())) {
                continue;
            }
            Value value = point.getValue(field);
            if (field.getFormat() == Field.FORMAT_INT32) {
                value.setInt(values.getInt(field.getName()));
            } else if (field.getFormat() == Field.FORMAT_FLOAT) {
                value.setFloat((float) values.getDouble(field.getName()));
            }
        }
        return point;
    }

    private static DataType typeOf(String name) {
        for (DataType type : TYPES) {
            if (type.getName().equals(name)) {
                return type;
            }
        }
        return null;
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
