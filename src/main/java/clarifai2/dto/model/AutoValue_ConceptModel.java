/*
 * Final ConceptModel value type. Construction is delegated unchanged to $AutoValue_ConceptModel,
 * and equals and hashCode are final and consider only id, model version and client.
 */
package clarifai2.dto.model;

import clarifai2.api.ClarifaiClient;
import clarifai2.dto.model.output_info.OutputInfo;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AutoValue_ConceptModel extends $AutoValue_ConceptModel {

  public AutoValue_ConceptModel(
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
    if (o instanceof ConceptModel) {
      ConceptModel that = (ConceptModel) o;
      // Comparison goes through the accessors of both sides and treats two nulls as equal. Name,
      // creation date, app ID and output info never affect the result.
      return (this.id() == null ? that.id() == null : this.id().equals(that.id()))
           && (this._modelVersion() == null ? that._modelVersion() == null : this._modelVersion().equals(that._modelVersion()))
           && (this.client() == null ? that.client() == null : this.client().equals(that.client()));
    }
    return false;
  }

  @Override public final int hashCode() {
    // Accumulates the three compared fields by multiplying by 1000003 and XOR-ing each hash, or 0
    // for null, with wraparound on int overflow. This keeps it consistent with equals.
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
