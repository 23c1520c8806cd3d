/*
 * Final FaceConceptsModel value type. All seven properties go unchanged to
 * $AutoValue_FaceConceptsModel, and the final equals and hashCode overrides consider only id,
 * model version and client.
 */
package clarifai2.dto.model;

import clarifai2.api.ClarifaiClient;
import clarifai2.dto.model.output_info.OutputInfo;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AutoValue_FaceConceptsModel extends $AutoValue_FaceConceptsModel {

  public AutoValue_FaceConceptsModel(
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
    if (o instanceof FaceConceptsModel) {
      FaceConceptsModel that = (FaceConceptsModel) o;
      // Any FaceConceptsModel whose id, model version and client match is equal to this one. Each
      // pair is compared null-safely, and the other four properties are not examined.
      return (this.id() == null ? that.id() == null : this.id().equals(that.id()))
           && (this._modelVersion() == null ? that._modelVersion() == null : this._modelVersion().equals(that._modelVersion()))
           && (this.client() == null ? that.client() == null : this.client().equals(that.client()));
    }
    return false;
  }

  @Override public final int hashCode() {
    // Built from the same three fields as equals, each folded in by multiplying by 1000003 and
    // XOR-ing its hash, or 0 when null. Equal objects therefore hash the same.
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
