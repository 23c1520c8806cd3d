/*
 * Holds an optional crop and a required byte array for a video given as file content, and provides
 * value equality, hashing and a text form over the two. Equality accepts any ClarifaiFileVideo and
 * compares the bytes by content.
 */
package clarifai2.dto.input;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class $AutoValue_ClarifaiFileVideo extends ClarifaiFileVideo {

  public final Crop crop;
  public final byte[] bytes;

  public $AutoValue_ClarifaiFileVideo(
      @Nullable Crop crop,
      byte[] bytes) {
    this.crop = crop;
    // Only bytes are checked; crop may be null and is then matched against a null crop in equals.
    if (bytes == null) {
      throw new NullPointerException("Null bytes");
    }
    this.bytes = bytes;
  }

  @NotNull
  @Override
  public byte[] bytes() {
    return this.bytes;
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
    if (o instanceof ClarifaiFileVideo) {
      ClarifaiFileVideo that = (ClarifaiFileVideo) o;
      return ((this.crop == null)
          ? (that.crop() == null)
          : this.crop.equals(that.crop()))
          && (Arrays.equals(this.bytes, (that instanceof $AutoValue_ClarifaiFileVideo)
        ? (($AutoValue_ClarifaiFileVideo) that).bytes
        : that.bytes()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Example: a null crop and an empty array give 1, then 1000003, then 1000003 (xor 0), then
    // -721379959 after int overflow, then -721379960, because Arrays.hashCode of an empty array is
    // 1.
    int h = 1;
    h *= 1000003;
    h ^= (this.crop == null) ? 0 : this.crop.hashCode();
    h *= 1000003;
    h ^= Arrays.hashCode(this.bytes);
    return h;
  }

  @Override
  public String toString() {
    return "ClarifaiFileVideo{"
        + "crop=" + crop + ", "
        + "bytes=" + Arrays.toString(bytes)
        + "}";
  }

}
