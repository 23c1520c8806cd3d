/*
 * Holds three input counts (processed, still to process and errors) and can be created only
 * through the nested Builder, because the constructor is private. The Builder keeps boxed Integer
 * fields so that null means not yet set, and build checks all three before constructing. equals
 * accepts any ClarifaiInputsStatus and compares the three ints.
 */
package clarifai2.dto.input;

import org.jetbrains.annotations.NotNull;

public final class AutoValue_ClarifaiInputsStatus extends ClarifaiInputsStatus {

  public final int processed;
  public final int toProcess;
  public final int errors;

  private AutoValue_ClarifaiInputsStatus(
      int processed,
      int toProcess,
      int errors) {
    this.processed = processed;
    this.toProcess = toProcess;
    this.errors = errors;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ClarifaiInputsStatus) {
      ClarifaiInputsStatus that = (ClarifaiInputsStatus) o;
      return (processed == that.processed())
          && (toProcess == that.toProcess())
          && (errors == that.errors());
    }
    return false;
  }

  @NotNull
  @Override
  public int errors() {
    return this.errors;
  }

  @Override
  public int hashCode() {
    // Each count folds in as h = (h * 1000003) ^ count with int overflow, in the same field order
    // that equals uses.
    int h = 1;
    h *= 1000003;
    h ^= processed;
    h *= 1000003;
    h ^= toProcess;
    h *= 1000003;
    h ^= errors;
    return h;
  }

  @NotNull
  @Override
  public int processed() {
    return this.processed;
  }

  @NotNull
  @Override
  public int toProcess() {
    return this.toProcess;
  }

  @Override
  public String toString() {
    return "ClarifaiInputsStatus{"
        + "processed=" + processed + ", "
        + "toProcess=" + toProcess + ", "
        + "errors=" + errors
        + "}";
  }

  public static final class Builder implements ClarifaiInputsStatus.Builder {
    /**
     * These are boxed so that null marks a property that was never set. Because they are public,
     * they can also be assigned without the setters.
     */
    public Integer processed;
    public Integer toProcess;
    public Integer errors;
    public Builder() {
    }
    /**
     * Copies all three counts from an existing status, so a copied builder starts with no missing
     * properties.
     */
    public Builder(ClarifaiInputsStatus source) {
      this.processed = source.processed();
      this.toProcess = source.toProcess();
      this.errors = source.errors();
    }
    @Override
    public ClarifaiInputsStatus build() {
      // Collects the name of every unset property so that one exception reports them all. For
      // example, setting only processed throws "Missing required properties: toProcess errors".
      String missing = "";
      if (this.processed == null) {
        missing += " processed";
      }
      if (this.toProcess == null) {
        missing += " toProcess";
      }
      if (this.errors == null) {
        missing += " errors";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The Integer values unbox here, and the check above ensures none of them is null.
      return new AutoValue_ClarifaiInputsStatus(
          this.processed,
          this.toProcess,
          this.errors);
    }
    @Override
    public ClarifaiInputsStatus.Builder errors(int errors) {
      this.errors = errors;
      return this;
    }
    @Override
    public ClarifaiInputsStatus.Builder processed(int processed) {
      this.processed = processed;
      return this;
    }
    @Override
    public ClarifaiInputsStatus.Builder toProcess(int toProcess) {
      this.toProcess = toProcess;
      return this;
    }
  }

}
