/*
 * Represents a model of unrecognised kind as seven final fields, where only id and client are
 * mandatory. Equality, hash and string form are derived from all seven values. The nested Builder
 * gathers those values through chained setters, starting empty or from an existing UnknownModel.
 * build() verifies the two mandatory values before constructing an AutoValue_UnknownModel.
 */
package clarifai2.dto.model;

import clarifai2.api.ClarifaiClient;
import clarifai2.dto.model.output_info.OutputInfo;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class $AutoValue_UnknownModel extends UnknownModel {

  /**
   * Fixed by the constructor; id and client cannot be null afterwards, while the other five fields
   * may be null.
   */
  public final String id;
  public final String name;
  public final Date _createdAt;
  public final String _appID;
  public final ModelVersion _modelVersion;
  public final OutputInfo _outputInfo;
  public final ClarifaiClient client;

  /**
   * Throws NullPointerException when id or client is null. The id check precedes all assignments
   * and the client check follows the optional ones, and in neither case is an instance returned.
   */
  public $AutoValue_UnknownModel(
      String id,
      @Nullable String name,
      @Nullable Date _createdAt,
      @Nullable String _appID,
      @Nullable ModelVersion _modelVersion,
      @Nullable OutputInfo _outputInfo,
      ClarifaiClient client) {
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

  /**
   * Guaranteed non-null by the constructor's check.
   */
  @NotNull
  @Override
  public ClarifaiClient client() {
    return client;
  }

  /**
   * Any UnknownModel counts as a candidate, and its values are read through accessors. Equality
   * needs all seven values to agree, with optional ones also agreeing when both are null, and
   * client compared by its own equals().
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UnknownModel) {
      UnknownModel that = (UnknownModel) o;
      return (this.id.equals(that.id()))
           && (this.name == null ? that.name() == null : this.name.equals(that.name()))
           && (this._createdAt == null ? that._createdAt() == null : this._createdAt.equals(that._createdAt()))
           && (this._appID == null ? that._appID() == null : this._appID.equals(that._appID()))
           && (this._modelVersion == null ? that._modelVersion() == null : this._modelVersion.equals(that._modelVersion()))
           && (this._outputInfo == null ? that._outputInfo() == null : this._outputInfo.equals(that._outputInfo()))
           && (this.client.equals(that.client()));
    }
    return false;
  }

  /**
   * Hashes the same fields equals() compares, in the same order, keeping equal models on equal
   * hashes. Each field multiplies the running value by 1000003 and XORs in its hash, or 0 for
   * null, and int overflow wraps. Starting from 1 with id "a" (hash 97), the first step yields
   * 999970.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.id.hashCode();
    h *= 1000003;
    h ^= (this.name == null) ? 0 : this.name.hashCode();
    h *= 1000003;
    h ^= (this._createdAt == null) ? 0 : this._createdAt.hashCode();
    h *= 1000003;
    h ^= (this._appID == null) ? 0 : this._appID.hashCode();
    h *= 1000003;
    h ^= (this._modelVersion == null) ? 0 : this._modelVersion.hashCode();
    h *= 1000003;
    h ^= (this._outputInfo == null) ? 0 : this._outputInfo.hashCode();
    h *= 1000003;
    h ^= this.client.hashCode();
    return h;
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
   * Emits every field, nulls included, and prints the client through its own toString().
   */
  @Override
  public String toString() {
    return "UnknownModel{"
        + "id=" + id + ", "
        + "name=" + name + ", "
        + "_createdAt=" + _createdAt + ", "
        + "_appID=" + _appID + ", "
        + "_modelVersion=" + _modelVersion + ", "
        + "_outputInfo=" + _outputInfo + ", "
        + "client=" + client
        + "}";
  }

  /**
   * Mutable holder whose setters never reject input; a missing id or client surfaces only in
   * build().
   */
  public static final class Builder implements UnknownModel.Builder {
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
     * Takes all seven values from an existing model's accessors, so a copy can be adjusted and
     * rebuilt.
     */
    public Builder(UnknownModel source) {
      this.id = source.id();
      this.name = source.name();
      this._createdAt = source._createdAt();
      this._appID = source._appID();
      this._modelVersion = source._modelVersion();
      this._outputInfo = source._outputInfo();
      this.client = source.client();
    }
    @Override
    public UnknownModel.Builder _appID(@Nullable String _appID) {
      this._appID = _appID;
      return this;
    }
    @Override
    public UnknownModel.Builder _createdAt(@Nullable Date _createdAt) {
      this._createdAt = _createdAt;
      return this;
    }
    @Override
    public UnknownModel.Builder _modelVersion(@Nullable ModelVersion _modelVersion) {
      this._modelVersion = _modelVersion;
      return this;
    }
    @Override
    public UnknownModel.Builder _outputInfo(@Nullable OutputInfo _outputInfo) {
      this._outputInfo = _outputInfo;
      return this;
    }
    /**
     * Checks id and then client, appending each missing name, then throws once with the full list,
     * for example "Missing required properties: id client". Otherwise it passes all seven values
     * to the constructor.
     */
    @Override
    public UnknownModel build() {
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
      return new AutoValue_UnknownModel(
          this.id,
          this.name,
          this._createdAt,
          this._appID,
          this._modelVersion,
          this._outputInfo,
          this.client);
    }
    @Override
    public UnknownModel.Builder client(ClarifaiClient client) {
      this.client = client;
      return this;
    }
    /**
     * Mandatory: build() fails with IllegalStateException if this is left null.
     */
    @Override
    public UnknownModel.Builder id(String id) {
      this.id = id;
      return this;
    }
    @Override
    public UnknownModel.Builder name(@Nullable String name) {
      this.name = name;
      return this;
    }
  }

}
