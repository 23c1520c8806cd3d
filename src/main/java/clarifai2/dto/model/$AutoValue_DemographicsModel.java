/*
 * Holds one model's values, a required id and client plus an optional name, creation date, app id,
 * model version and output info, and gives DemographicsModel value-based equality over them. The
 * constructor rejects a null id or client, and equals and hashCode rely on that to read those two
 * without null guards. The nested Builder gathers the same seven values in mutable fields,
 * starting empty or from an existing model, and build checks the two required ones before passing
 * all seven to AutoValue_DemographicsModel.
 */
package clarifai2.dto.model;

import clarifai2.api.ClarifaiClient;
import clarifai2.dto.model.output_info.OutputInfo;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class $AutoValue_DemographicsModel extends DemographicsModel {

  public final String id;
  public final String name;
  public final Date _createdAt;
  public final String _appID;
  public final ModelVersion _modelVersion;
  public final OutputInfo _outputInfo;
  public final ClarifaiClient client;

  public $AutoValue_DemographicsModel(
      String id,
      @Nullable String name,
      @Nullable Date _createdAt,
      @Nullable String _appID,
      @Nullable ModelVersion _modelVersion,
      @Nullable OutputInfo _outputInfo,
      ClarifaiClient client) {
    // Each null check throws a NullPointerException naming the field; the optional values assigned
    // in between are stored as given, null included.
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    this.name = name;
    this._createdAt = _createdAt;
    this._appID = _appID;
    this._modelVersion = _modelVersion;
    this._outputInfo = _outputInfo;
    if (client == null) {
      throw new NullPointerException("Null client");
    }
    this.client = client;
  }

  @Nullable
  @Override
  public String _appID() {
    return _appID;
  }

  @Nullable
  @Override
  public Date _createdAt() {
    return _createdAt;
  }

  @Nullable
  @Override
  public ModelVersion _modelVersion() {
    return _modelVersion;
  }

  @Nullable
  @Override
  public OutputInfo _outputInfo() {
    return _outputInfo;
  }

  @NotNull
  @Override
  public ClarifaiClient client() {
    return client;
  }

  @Override
  public String toString() {
    // Null optional fields print as the text null, and the client appears through its own
    // toString.
    return "DemographicsModel{"
        + "id=" + id + ", "
        + "name=" + name + ", "
        + "_createdAt=" + _createdAt + ", "
        + "_appID=" + _appID + ", "
        + "_modelVersion=" + _modelVersion + ", "
        + "_outputInfo=" + _outputInfo + ", "
        + "client=" + client
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any DemographicsModel, not only this class, and reads the other side through its
    // accessors, so two implementations holding equal values compare equal.
    if (o instanceof DemographicsModel) {
      DemographicsModel that = (DemographicsModel) o;
      // Each optional field matches when both sides are null or when the values are equal.
      return (this.id.equals(that.id()))
           && ((this.name == null) ? (that.name() == null) : this.name.equals(that.name()))
           && ((this._createdAt == null) ? (that._createdAt() == null) : this._createdAt.equals(that._createdAt()))
           && ((this._appID == null) ? (that._appID() == null) : this._appID.equals(that._appID()))
           && ((this._modelVersion == null) ? (that._modelVersion() == null) : this._modelVersion.equals(that._modelVersion()))
           && ((this._outputInfo == null) ? (that._outputInfo() == null) : this._outputInfo.equals(that._outputInfo()))
           && (this.client.equals(that.client()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes exactly the seven fields equals compares, so equal models hash alike, and a null field
    // contributes 0. After the id step h$ is 1000003 ^ id.hashCode(). The next multiply already
    // overflows, since 1000003 squared is about 1.0e12, and int arithmetic wraps silently.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= id.hashCode();
    h$ *= 1000003;
    h$ ^= (name == null) ? 0 : name.hashCode();
    h$ *= 1000003;
    h$ ^= (_createdAt == null) ? 0 : _createdAt.hashCode();
    h$ *= 1000003;
    h$ ^= (_appID == null) ? 0 : _appID.hashCode();
    h$ *= 1000003;
    h$ ^= (_modelVersion == null) ? 0 : _modelVersion.hashCode();
    h$ *= 1000003;
    h$ ^= (_outputInfo == null) ? 0 : _outputInfo.hashCode();
    h$ *= 1000003;
    h$ ^= client.hashCode();
    return h$;
  }

  @NotNull
  @Override
  public String id() {
    return id;
  }

  @Nullable
  @Override
  public String name() {
    return name;
  }

  /**
   * Unsynchronized and mutable: setters store whatever they get, null included, and all checking
   * waits for build.
   */
  public static final class Builder implements DemographicsModel.Builder {
    public String id;
    public String name;
    public Date _createdAt;
    public String _appID;
    public ModelVersion _modelVersion;
    public OutputInfo _outputInfo;
    public ClarifaiClient client;
    public Builder() {
    }
    public Builder(DemographicsModel source) {
      this.id = source.id();
      this.name = source.name();
      this._createdAt = source._createdAt();
      this._appID = source._appID();
      this._modelVersion = source._modelVersion();
      this._outputInfo = source._outputInfo();
      this.client = source.client();
    }
    @Override
    public DemographicsModel.Builder id(String id) {
      this.id = id;
      return this;
    }
    @Override
    public DemographicsModel.Builder name(@Nullable String name) {
      this.name = name;
      return this;
    }
    @Override
    public DemographicsModel.Builder _createdAt(@Nullable Date _createdAt) {
      this._createdAt = _createdAt;
      return this;
    }
    @Override
    public DemographicsModel.Builder _appID(@Nullable String _appID) {
      this._appID = _appID;
      return this;
    }
    @Override
    public DemographicsModel.Builder _modelVersion(@Nullable ModelVersion _modelVersion) {
      this._modelVersion = _modelVersion;
      return this;
    }
    @Override
    public DemographicsModel.Builder _outputInfo(@Nullable OutputInfo _outputInfo) {
      this._outputInfo = _outputInfo;
      return this;
    }
    @Override
    public DemographicsModel.Builder client(ClarifaiClient client) {
      this.client = client;
      return this;
    }
    @Override
    public DemographicsModel build() {
      // Collects every missing name before throwing, so one failure reports all gaps; with neither
      // id nor client set the message reads Missing required properties: id client.
      String missing = "";
      if (this.id == null) {
        missing += " id";
      }
      if (this.client == null) {
        missing += " client";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DemographicsModel(
          this.id,
          this.name,
          this._createdAt,
          this._appID,
          this._modelVersion,
          this._outputInfo,
          this.client);
    }
  }

}
