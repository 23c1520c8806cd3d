/*
 * Final DemographicsModel value type. The constructor hands all seven properties to
 * $AutoValue_DemographicsModel, and the final equals and hashCode depend only on id, model version
 * and client.
 */
package clarifai2.dto.model;

import clarifai2.api.ClarifaiClient;
import clarifai2.dto.model.output_info.OutputInfo;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AutoValue_DemographicsModel extends $AutoValue_DemographicsModel {

  public AutoValue_DemographicsModel(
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
    if (o instanceof DemographicsModel) {
      DemographicsModel that = (DemographicsModel) o;
      // Accepts any DemographicsModel and requires equal id, model version and client, each
      // compared null-safely. Differences in name, creation date, app ID or output info are
      // ignored.
      return (this.id() == null ? that.id() == null : this.id().equals(that.id()))
           && (this._modelVersion() == null ? that._modelVersion() == null : this._modelVersion().equals(that._modelVersion()))
           && (this.client() == null ? that.client() == null : this.client().equals(that.client()));
    }
    return false;
  }

  @Override public final int hashCode() {
    // Hashes exactly the fields that equals compares, in the same order. Each step multiplies by
    // 1000003 and XORs in the field hash, using 0 for null, so equal models collide as required.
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
