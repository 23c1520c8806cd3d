/*
 * Final ColorModel value type. It forwards all seven constructor arguments to
 * $AutoValue_ColorModel and defines final equality and hashing over id, model version and client
 * only.
 */
package clarifai2.dto.model;

import clarifai2.api.ClarifaiClient;
import clarifai2.dto.model.output_info.OutputInfo;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AutoValue_ColorModel extends $AutoValue_ColorModel {

  public AutoValue_ColorModel(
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
    if (o instanceof ColorModel) {
      ColorModel that = (ColorModel) o;
      // Any ColorModel with the same id, model version and client is equal, whatever its name,
      // creation date, app ID or output info. Nulls match only nulls.
      return (this.id() == null ? that.id() == null : this.id().equals(that.id()))
           && (this._modelVersion() == null ? that._modelVersion() == null : this._modelVersion().equals(that._modelVersion()))
           && (this.client() == null ? that.client() == null : this.client().equals(that.client()));
    }
    return false;
  }

  @Override public final int hashCode() {
    // Uses the same three fields as equals, so equal objects hash alike. For id "a" (hash 97), the
    // first multiply-then-XOR step yields 1000003 ^ 97 = 999970.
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
