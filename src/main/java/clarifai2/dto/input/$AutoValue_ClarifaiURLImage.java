/*
 * Holds an optional crop and a required URL for an image given by address, and provides value
 * equality, hashing and a text form over the two. Equality accepts any ClarifaiURLImage.
 */
package clarifai2.dto.input;

import java.net.URL;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class $AutoValue_ClarifaiURLImage extends ClarifaiURLImage {

  public final Crop crop;
  public final URL url;

  public $AutoValue_ClarifaiURLImage(
      @Nullable Crop crop,
      URL url) {
    this.crop = crop;
    // A missing URL fails here; a missing crop is kept as null.
    if (url == null) {
      throw new NullPointerException("Null url");
    }
    this.url = url;
  }

  @Nullable
  @Override
  public Crop crop() {
    return this.crop;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ClarifaiURLImage) {
      ClarifaiURLImage that = (ClarifaiURLImage) o;
      return ((this.crop == null)
          ? (that.crop() == null)
          : this.crop.equals(that.crop()))
          && (this.url.equals(that.url()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= (this.crop == null) ? 0 : this.crop.hashCode();
    h *= 1000003;
    // java.net.URL hashCode and equals can resolve the host name, so hashing or comparing this
    // object may wait on a network lookup.
    h ^= this.url.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "ClarifaiURLImage{"
        + "crop=" + crop + ", "
        + "url=" + url
        + "}";
  }

  @NotNull
  @Override
  public URL url() {
    return this.url;
  }

}
