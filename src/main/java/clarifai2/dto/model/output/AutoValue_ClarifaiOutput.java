/*
 * Holds one immutable prediction result: an id, a creation time, the model that produced it, an
 * optional input, the list of predictions and a status. The constructor rejects null for every
 * value except input, so each accessor marked not-null holds for any built instance. equals,
 * hashCode and toString all read the same six values in the same order, so equal objects always
 * get equal hashes.
 */
package clarifai2.dto.model.output;

import clarifai2.dto.ClarifaiStatus;
import clarifai2.dto.input.ClarifaiInput;
import clarifai2.dto.model.Model;
import clarifai2.dto.prediction.Prediction;

import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AutoValue_ClarifaiOutput<PREDICTION extends Prediction> extends ClarifaiOutput<PREDICTION> {
	public final String id;
	public final Date createdAt;
	public final Model<PREDICTION> model;
	/**
	 * The only field allowed to be null; equals and hashCode each branch on it separately.
	 */
	public final ClarifaiInput input;
	public final List<PREDICTION> data;
	public final ClarifaiStatus status;

	public AutoValue_ClarifaiOutput(
			String id,
			Date createdAt,
			Model<PREDICTION> model, @Nullable
			ClarifaiInput input,
			List<PREDICTION> data,
			ClarifaiStatus status) {
		// Checks run in parameter order, so a null id is reported before a null createdAt; a throw
		// here leaves no instance behind.
		if (id == null) {
			throw new NullPointerException("Null id");
		}
		this.id = id;
		if (createdAt == null) {
			throw new NullPointerException("Null createdAt");
		}
		this.createdAt = createdAt;
		if (model == null) {
			throw new NullPointerException("Null model");
		}
		this.model = model;
		this.input = input;
		if (data == null) {
			throw new NullPointerException("Null data");
		}
		// The list is stored as passed, so later changes by the caller show through data() and
		// shift equals and hashCode.
		this.data = data;
		if (status == null) {
			throw new NullPointerException("Null status");
		}
		this.status = status;
	}

	@NotNull
	@Override
	public Date createdAt() {
		return createdAt;
	}

	@NotNull
	@Override
	public List<PREDICTION> data() {
		return data;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		// Accepts any ClarifaiOutput and reads the other side through its accessors, so two
		// different subclasses holding the same values compare equal.
		if (o instanceof ClarifaiOutput) {
			ClarifaiOutput<?> that = (ClarifaiOutput<?>) o;
			return (this.id.equals(that.id()))
					&& (this.createdAt.equals(that.createdAt()))
					&& (this.model.equals(that.model()))
					&& (this.input == null
					? that.input() == null
					: this.input.equals(that.input()))
					&& (this.data.equals(that.data()))
					&& (this.status.equals(that.status()));
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Each step multiplies by 1000003 and XORs in the next field's hash, with int overflow
		// wrapping; after the first step h$ is 1000003 ^ id.hashCode().
		int h$ = 1;
		h$ *= 1000003;
		h$ ^= id.hashCode();
		h$ *= 1000003;
		h$ ^= createdAt.hashCode();
		h$ *= 1000003;
		h$ ^= model.hashCode();
		h$ *= 1000003;
		h$ ^= (input == null) ? 0 : input.hashCode();
		h$ *= 1000003;
		h$ ^= data.hashCode();
		h$ *= 1000003;
		h$ ^= status.hashCode();
		return h$;
	}

	@NotNull
	@Override
	public String id() {
		return id;
	}

	@Nullable
	@Override
	public ClarifaiInput input() {
		return input;
	}

	@NotNull
	@Override
	public Model<PREDICTION> model() {
		return model;
	}

	@NotNull
	@Override
	public ClarifaiStatus status() {
		return status;
	}

	@Override
	public String toString() {
		return "ClarifaiOutput{"
				+ "id=" + id
				+ ", "
				+ "createdAt=" + createdAt
				+ ", "
				+ "model=" + model
				+ ", "
				+ "input=" + input
				+ ", "
				+ "data=" + data
				+ ", "
				+ "status=" + status
				+ "}";
	}
}
