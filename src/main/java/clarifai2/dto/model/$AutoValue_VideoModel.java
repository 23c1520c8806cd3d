/*
 * Holds the seven properties of a video model (id, name, creation date, app ID, model version,
 * output info and client) in public final fields, with matching accessors and value-based
 * toString, equals and hashCode. The constructor refuses a null id or client, while the other five
 * may be null. The nested Builder collects values one setter at a time and checks the two required
 * ones only in build(), which then passes everything to the AutoValue_VideoModel constructor.
 * Callers must set id and client before build() or it throws.
 */
package clarifai2.dto.model;

import clarifai2.api.ClarifaiClient;
import clarifai2.dto.model.output_info.OutputInfo;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class $AutoValue_VideoModel extends VideoModel {
  public final String id;
  public final String name;
  public final Date _createdAt;
  public final String _appID;
  public final ModelVersion _modelVersion;
  public final OutputInfo _outputInfo;
  public final ClarifaiClient client;

  public $AutoValue_VideoModel(
      String id,
      @Nullable String name,
      @Nullable Date _createdAt,
      @Nullable String _appID,
      @Nullable ModelVersion _modelVersion,
      @Nullable OutputInfo _outputInfo,
      ClarifaiClient client) {
    // The id is checked first, so when both id and client are null the NullPointerException names
    // id. The nullable fields in between are stored as passed, including the Date reference, which
    // is not copied.
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    this.name = name;
    this._createdAt = _createdAt;
    this._appID = _appID;
    this._modelVersion = _modelVersion;
    this._outputInfo = _outputInfo;
    // This check runs after the optional fields are assigned, but the exception still stops
    // construction, so no instance ever holds a null client.
    if (client == null) {
      throw new NullPointerException("Null client");
    }
    this.client = client;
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

  @Nullable
  @Override
  public Date _createdAt() {
    return _createdAt;
  }

  @Nullable
  @Override
  public String _appID() {
    return _appID;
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
    return "VideoModel{"
        + "id=" + id
        + ", name=" + name
        + ", _createdAt=" + _createdAt
        + ", _appID=" + _appID
        + ", _modelVersion=" + _modelVersion
        + ", _outputInfo=" + _outputInfo
        + ", client=" + client
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // The instanceof test accepts any VideoModel and reads it through its accessors, so another
    // VideoModel implementation with the same seven values is equal to this one. A null argument
    // fails instanceof and returns false.
    if (o instanceof VideoModel) {
      VideoModel that = (VideoModel) o;
      // id and client need no null guard because the constructor rejects null for both. The five
      // nullable fields count as equal when both sides are null.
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
    // Each step multiplies by 1000003 and then XORs in a field's hash, using 0 for a null field.
    // The int arithmetic wraps on overflow. For id "a" (hash 97), the first step gives 1000003 ^
    // 97 = 999970. The fields are hashed in the same order and set as equals compares them, so
    // equal objects get equal hash codes.
    int h = 1;
    h *= 1000003;
    h ^= id.hashCode();
    h *= 1000003;
    h ^= (name == null) ? 0 : name.hashCode();
    h *= 1000003;
    h ^= (_createdAt == null) ? 0 : _createdAt.hashCode();
    h *= 1000003;
    h ^= (_appID == null) ? 0 : _appID.hashCode();
    h *= 1000003;
    h ^= (_modelVersion == null) ? 0 : _modelVersion.hashCode();
    h *= 1000003;
    h ^= (_outputInfo == null) ? 0 : _outputInfo.hashCode();
    h *= 1000003;
    h ^= client.hashCode();
    return h;
  }

  /**
   * The fields are public and mutable, and the setters accept anything, including null. All
   * validation waits until build().
   */
  public static final class Builder implements VideoModel.Builder {
    public String id;
    public String name;
    public Date _createdAt;
    public String _appID;
    public ModelVersion _modelVersion;
    public OutputInfo _outputInfo;
    public ClarifaiClient client;
    public Builder() {
    }
    /**
     * Copies each property reference from an existing model through its accessors, so one value
     * can be changed and the model rebuilt.
     */
    public Builder(VideoModel source) {
      this.id = source.id();
      this.name = source.name();
      this._createdAt = source._createdAt();
      this._appID = source._appID();
      this._modelVersion = source._modelVersion();
      this._outputInfo = source._outputInfo();
      this.client = source.client();
    }
    @Override
    public VideoModel.Builder id(String id) {
      this.id = id;
      return this;
    }
    @Override
    public VideoModel.Builder name(@Nullable String name) {
      this.name = name;
      return this;
    }
    @Override
    public VideoModel.Builder _createdAt(@Nullable Date _createdAt) {
      this._createdAt = _createdAt;
      return this;
    }
    @Override
    public VideoModel.Builder _appID(@Nullable String _appID) {
      this._appID = _appID;
      return this;
    }
    @Override
    public VideoModel.Builder _modelVersion(@Nullable ModelVersion _modelVersion) {
      this._modelVersion = _modelVersion;
      return this;
    }
    @Override
    public VideoModel.Builder _outputInfo(@Nullable OutputInfo _outputInfo) {
      this._outputInfo = _outputInfo;
      return this;
    }
    @Override
    public VideoModel.Builder client(ClarifaiClient client) {
      this.client = client;
      return this;
    }
    @Override
    public VideoModel build() {
      // Each absent required property adds its name with a leading space. With both id and client
      // unset, the message becomes "Missing required properties: id client".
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
      return new AutoValue_VideoModel(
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
