/*
 * Final input type whose two copy methods each build a new instance with one field replaced and
 * the other five carried over through the accessors.
 */
package clarifai2.dto.input;

import clarifai2.dto.PointF;
import clarifai2.dto.prediction.Concept;

import com.google.gson.JsonObject;

import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class AutoValue_ClarifaiInput extends $AutoValue_ClarifaiInput {
  public AutoValue_ClarifaiInput(
      String id,
      Date createdAt,
      ClarifaiInputValue inputValue,
      JsonObject _metadata,
      List<Concept> concepts,
      PointF geo) {
    super(
        id,
        createdAt,
        inputValue,
        _metadata,
        concepts,
        geo);
  }

  @NotNull
  @Override
  public final ClarifaiInput withConcepts(List<Concept> concepts) {
    // A null list here throws a NullPointerException from the base constructor, while withId below
    // accepts a null id.
    return new AutoValue_ClarifaiInput(id(), createdAt(), inputValue(), _metadata(), concepts, geo());
  }

  @NotNull
  @Override
  public final ClarifaiInput withId(String id) {
    return new AutoValue_ClarifaiInput(id, createdAt(), inputValue(), _metadata(), concepts(), geo());
  }

}
