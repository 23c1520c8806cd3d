/*
 * Carries one input record: an optional id, creation date and geo point, plus a required input
 * value, metadata JsonObject and concept list. All six fields are fixed at construction, and the
 * accessors return the stored references. equals, hashCode and toString cover every field. equals
 * accepts any ClarifaiInput and reads the other side through its accessors.
 */
package clarifai2.dto.input;

import clarifai2.dto.PointF;
import clarifai2.dto.prediction.Concept;

import com.google.gson.JsonObject;

import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class $AutoValue_ClarifaiInput extends ClarifaiInput {

  public final String id;
  public final Date createdAt;
  public final ClarifaiInputValue inputValue;
  public final JsonObject _metadata;
  public final List<Concept> concepts;
  public final PointF geo;

  public $AutoValue_ClarifaiInput(
      @Nullable String id,
      @Nullable Date createdAt,
      ClarifaiInputValue inputValue,
      JsonObject _metadata,
      List<Concept> concepts,
      @Nullable PointF geo) {
    this.id = id;
    this.createdAt = createdAt;
    // id, createdAt and geo may be null. inputValue, _metadata and concepts are rejected with a
    // NullPointerException naming the field, so equals and hashCode below call them without null
    // guards.
    if (inputValue == null) {
      throw new NullPointerException("Null inputValue");
    }
    this.inputValue = inputValue;
    if (_metadata == null) {
      throw new NullPointerException("Null _metadata");
    }
    this._metadata = _metadata;
    if (concepts == null) {
      throw new NullPointerException("Null concepts");
    }
    this.concepts = concepts;
    this.geo = geo;
  }

  @NotNull
  @Override
  public JsonObject _metadata() {
    return this._metadata;
  }

  @NotNull
  @Override
  public List<Concept> concepts() {
    return this.concepts;
  }

  @Nullable
  @Override
  public Date createdAt() {
    return this.createdAt;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ClarifaiInput) {
      ClarifaiInput that = (ClarifaiInput) o;
      // Fields are compared in declaration order with short-circuit &&, so a differing id ends the
      // check before the JsonObject or the list is compared. The three nullable fields treat null
      // as equal only to null.
      return ((this.id == null)
           ? (that.id() == null)
           : this.id.equals(that.id()))
          && ((this.createdAt == null)
           ? (that.createdAt() == null)
           : this.createdAt.equals(that.createdAt()))
          && (this.inputValue.equals(that.inputValue()))
          && (this._metadata.equals(that._metadata()))
          && (this.concepts.equals(that.concepts()))
          && ((this.geo == null)
           ? (that.geo() == null)
           : this.geo.equals(that.geo()));
    }
    return false;
  }

  @Nullable
  @Override
  public PointF geo() {
    return this.geo;
  }

  @Override
  public int hashCode() {
    // Each field folds in as h = (h * 1000003) ^ fieldHash with int overflow. A null field adds 0,
    // so it hashes like a field whose hash is 0, while equals still tells the two apart.
    int h = 1;
    h *= 1000003;
    h ^= (this.id == null) ? 0 : this.id.hashCode();
    h *= 1000003;
    h ^= (this.createdAt == null) ? 0 : this.createdAt.hashCode();
    h *= 1000003;
    h ^= this.inputValue.hashCode();
    h *= 1000003;
    h ^= this._metadata.hashCode();
    h *= 1000003;
    h ^= this.concepts.hashCode();
    h *= 1000003;
    h ^= (this.geo == null) ? 0 : this.geo.hashCode();
    return h;
  }

  @Nullable
  @Override
  public String id() {
    return this.id;
  }

  @NotNull
  @Override
  public ClarifaiInputValue inputValue() {
    return this.inputValue;
  }

  @Override
  public String toString() {
    return "ClarifaiInput{"
        + "id=" + id + ", "
        + "createdAt=" + createdAt + ", "
        + "inputValue=" + inputValue + ", "
        + "_metadata=" + _metadata + ", "
        + "concepts=" + concepts + ", "
        + "geo=" + geo
        + "}";
  }

}
