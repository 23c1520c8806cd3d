/*
 * Pairs a float score with a required ClarifaiInput, and provides value equality, hashing and a
 * text form over both.
 */
package clarifai2.dto.input;

import org.jetbrains.annotations.NotNull;

public final class AutoValue_SearchHit extends SearchHit {

  public final float score;
  public final ClarifaiInput input;

  public AutoValue_SearchHit(
      float score,
      ClarifaiInput input) {
    this.score = score;
    // The score accepts any float, but a null input fails here, so equals and hashCode call it
    // directly.
    if (input == null) {
      throw new NullPointerException("Null input");
    }
    this.input = input;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SearchHit) {
      SearchHit that = (SearchHit) o;
      // Score bits are compared, so NaN scores match each other while 0.0f and -0.0f do not. The
      // input is then compared with its own equals.
      return (Float.floatToIntBits(this.score) == Float.floatToIntBits(that.score()))
          && (this.input.equals(that.input()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= Float.floatToIntBits(this.score);
    h *= 1000003;
    h ^= this.input.hashCode();
    return h;
  }

  @NotNull
  @Override
  public ClarifaiInput input() {
    return this.input;
  }

  @NotNull
  @Override
  public float score() {
    return this.score;
  }

  @Override
  public String toString() {
    return "SearchHit{"
        + "score=" + score + ", "
        + "input=" + input
        + "}";
  }

}
