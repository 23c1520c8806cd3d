// Stand-in for Google Fit's FitnessOptions: the data types (read/write) whose OAuth scopes the
// sign-in asks for. Not the real library.
package com.google.android.gms.fitness;

import com.google.android.gms.auth.api.signin.GoogleSignInOptionsExtension;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class FitnessOptions implements GoogleSignInOptionsExtension {
    public static final int ACCESS_READ = 0;
    public static final int ACCESS_WRITE = 1;

    private final Set<Scope> scopes;

    private FitnessOptions(Set<Scope> scopes) {
        this.scopes = scopes;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public List<Scope> getImpliedScopes() {
        return new ArrayList<>(scopes);
    }

    public static final class Builder {
        private final Set<Scope> scopes = new LinkedHashSet<>();

        private Builder() {
        }

        public Builder addDataType(DataType dataType, int accessType) {
            scopes.add(new Scope(scopeOf(dataType, accessType == ACCESS_WRITE)));
            return this;
        }

        public FitnessOptions build() {
            return new FitnessOptions(new LinkedHashSet<>(scopes));
        }

        private static String scopeOf(DataType type, boolean write) {
            if (type == DataType.TYPE_HEIGHT || type == DataType.TYPE_WEIGHT
                    || type == DataType.TYPE_BODY_FAT_PERCENTAGE) {
                return write ? Scopes.FITNESS_BODY_READ_WRITE : Scopes.FITNESS_BODY_READ;
            }
            if (type == DataType.TYPE_NUTRITION || type == DataType.TYPE_HYDRATION) {
                return write ? Scopes.FITNESS_NUTRITION_READ_WRITE : Scopes.FITNESS_NUTRITION_READ;
            }
            return write ? Scopes.FITNESS_ACTIVITY_READ_WRITE : Scopes.FITNESS_ACTIVITY_READ;
        }
    }
}
