/*
 * Final ClusterModel value type. Its constructor passes all seven properties unchanged to
 * $AutoValue_ClusterModel, and it overrides equality and hashing with final versions that look
 * only at id, model version and client.
 */
package clarifai2.dto.model;

import clarifai2.api.ClarifaiClient;
import clarifai2.dto.model.output_info.OutputInfo;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AutoValue_ClusterModel extends $AutoValue_ClusterModel {

  public AutoValue_ClusterModel(
      @NotNull String id,
      @Nullable String name,
      @Nullable Date _createdAt,
      @Nullable String _appID,
      @Nullable ModelVersion _modelVersion,
      @Nullable OutputInfo _outputInfo,
      @NotNull ClarifaiClient client) {
    super(id, name, _createdAt, _appID, _modelVersion, _outputInfo, client);
  }

  @Override public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ClusterModel) {
      ClusterModel that = (ClusterModel) o;
      // Name, creation date, app ID and output info are ignored, so two ClusterModels that differ
      // only in those are equal. Each of the three fields is compared null-safely through its
      // accessor.
      return (this.id() == null ? that.id() == null : this.id().equals(that.id()))
           && (this._modelVersion() == null ? that._modelVersion() == null : this._modelVersion().equals(that._modelVersion()))
           && (this.client() == null ? that.client() == null : this.client().equals(that.client()));
    }
    return false;
  }

  @Override public final int hashCode() {
    // Hashes the same three fields as equals: multiply by 1000003, then XOR in the field's hash,
    // or 0 for null. Equal instances therefore share a hash code.
    int h = 1;
    h *= 1000003;
    h ^= (this.id() == null ? 0 : this.id().hashCode());
    h *= 1000003;
    h ^= (this._modelVersion() == null ? 0 : this._modelVersion().hashCode());
    h *= 1000003;
    h ^= (this.client() == null ? 0 : this.client().hashCode());
    return h;
  }
}
