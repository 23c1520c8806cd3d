// Stand-in for Google Fit's DataSource: which app data points come from.
// Not the real library.
package com.google.android.gms.fitness.data;

public final class DataSource {
    public static final int TYPE_RAW = 0;

    private final DataType dataType;
    private final String appPackageName;

    private DataSource(DataType dataType, String appPackageName) {
        this.dataType = dataType;
        this.appPackageName = appPackageName;
    }

    public DataType getDataType() {
        return dataType;
    }

    public String getAppPackageName() {
        return appPackageName;
    }


    public static final class Builder {
        private DataType dataType;
        private String appPackageName;

        public Builder setDataType(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        /**
         * The type is dropped here, while Google Fit keeps it in the data source as raw or
         * derived.
         */
        public Builder setType(int type) {
            return this;
        }

        public Builder setAppPackageName(String packageName) {
            this.appPackageName = packageName;
            return this;
        }

        public DataSource build() {
            return new DataSource(dataType, appPackageName);
        }
    }
}
