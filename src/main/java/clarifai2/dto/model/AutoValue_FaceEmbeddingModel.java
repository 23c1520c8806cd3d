/*
 * Final FaceEmbeddingModel value type. It forwards all constructor arguments to
 * $AutoValue_FaceEmbeddingModel and overrides equality and hashing, as final methods, to depend on
 * id, model version and client alone.
 */
package clarifai2.dto.model;

import clarifai2.api.ClarifaiClient;
import clarifai2.dto.model.output_info.OutputInfo;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AutoValue_FaceEmbeddingModel extends $AutoValue_FaceEmbeddingModel {

  public AutoValue_FaceEmbeddingModel(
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
    if (o instanceof FaceEmbeddingModel) {
      FaceEmbeddingModel that = (FaceEmbeddingModel) o;
      // Equality holds for any FaceEmbeddingModel with matching id, model version and client, each
      // compared null-safely. The remaining four properties may differ without changing the
      // result.
      return (this.id() == null ? that.id() == null : this.id().equals(that.id()))
           && (this._modelVersion() == null ? that._modelVersion() == null : this._modelVersion().equals(that._modelVersion()))
           && (this.client() == null ? that.client() == null : this.client().equals(that.client()));
    }
    return false;
  }

  @Override public final int hashCode() {
    // Folds in the three equality fields by multiplying by 1000003 and XOR-ing each hash, or 0 for
    // null. For id "a" (hash 97), the first step gives 999970.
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
