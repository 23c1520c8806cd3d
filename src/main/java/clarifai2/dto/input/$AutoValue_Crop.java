/*
 * Stores the four float edges of a crop region (top, left, bottom and right) exactly as given,
 * with no range or ordering check. It provides value equality, hashing and a text form over them.
 */
package clarifai2.dto.input;

import org.jetbrains.annotations.NotNull;

public abstract class $AutoValue_Crop extends Crop {

  public final float top;
  public final float left;
  public final float bottom;
  public final float right;

  public $AutoValue_Crop(
      float top,
      float left,
      float bottom,
      float right) {
    this.top = top;
    this.left = left;
    this.bottom = bottom;
    this.right = right;
  }

  @NotNull
  @Override
  public float bottom() {
    return this.bottom;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Crop) {
      Crop that = (Crop) o;
      // Comparing floatToIntBits instead of using == makes NaN equal to NaN and keeps 0.0f apart
      // from -0.0f, whose bits are 0 and 0x80000000.
      return (Float.floatToIntBits(this.top) == Float.floatToIntBits(that.top()))
       && (Float.floatToIntBits(this.left) == Float.floatToIntBits(that.left()))
       && (Float.floatToIntBits(this.bottom) == Float.floatToIntBits(that.bottom()))
       && (Float.floatToIntBits(this.right) == Float.floatToIntBits(that.right()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same bit patterns as equals, so equal crops always hash alike.
    int h = 1;
    h *= 1000003;
    h ^= Float.floatToIntBits(this.top);
    h *= 1000003;
    h ^= Float.floatToIntBits(this.left);
    h *= 1000003;
    h ^= Float.floatToIntBits(this.bottom);
    h *= 1000003;
    h ^= Float.floatToIntBits(this.right);
    return h;
  }

  @NotNull
  @Override
  public float left() {
    return this.left;
  }

  @NotNull
  @Override
  public float right() {
    return this.right;
  }

  @Override
  public String toString() {
    return "Crop{"
        + "top=" + top + ", "
        + "left=" + left + ", "
        + "bottom=" + bottom + ", "
        + "right=" + right
        + "}";
  }

  @NotNull
  @Override
  public float top() {
    return this.top;
  }

}
