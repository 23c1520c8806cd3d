/*
 * Final EmbeddingModel value type. It passes constructor arguments straight to
 * $AutoValue_EmbeddingModel and fixes equality and hashing to id, model version and client through
 * final overrides.
 */
package clarifai2.dto.model;

import clarifai2.api.ClarifaiClient;
import clarifai2.dto.model.output_info.OutputInfo;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AutoValue_EmbeddingModel extends $AutoValue_EmbeddingModel {

  public AutoValue_EmbeddingModel(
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
    if (o instanceof EmbeddingModel) {
      EmbeddingModel that = (EmbeddingModel) o;
      // Two EmbeddingModels are equal when these three accessors match, with null equal only to
      // null. The name, creation date, app ID and output info play no part.
      return (this.id() == null ? that.id() == null : this.id().equals(that.id()))
           && (this._modelVersion() == null ? that._modelVersion() == null : this._modelVersion().equals(that._modelVersion()))
           && (this.client() == null ? that.client() == null : this.client().equals(that.client()));
    }
    return false;
  }

  @Override public final int hashCode() {
    // Same multiply-by-1000003-then-XOR scheme over the three equality fields, with null
    // contributing 0. For id "a", the first step gives 999970.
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
