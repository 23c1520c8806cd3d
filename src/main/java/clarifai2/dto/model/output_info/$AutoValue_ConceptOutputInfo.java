/*
 * Base for concept output settings: an optional concept list, two flags and an optional language.
 * Nothing is checked on construction, so concepts and language may be null, and equals and
 * hashCode treat null as a value of its own. The final subclass builds on these fields to return
 * modified copies.
 */
package clarifai2.dto.model.output_info;

import clarifai2.dto.prediction.Concept;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class $AutoValue_ConceptOutputInfo
		extends ConceptOutputInfo
{
	public final List<Concept> concepts;
	public final boolean areConceptsMutuallyExclusive;
	public final boolean isEnvironmentClosed;
	public final String language;

	public $AutoValue_ConceptOutputInfo(
			@Nullable List<Concept> concepts,
			boolean areConceptsMutuallyExclusive,
			boolean isEnvironmentClosed,
			@Nullable String language)
	{
		// Stored as given, so the caller's list and this object share later changes.
		this.concepts = concepts;
		this.areConceptsMutuallyExclusive = areConceptsMutuallyExclusive;
		this.isEnvironmentClosed = isEnvironmentClosed;
		this.language = language;
	}

	@SuppressWarnings("ConstantConditions")
	@NotNull
	@Override
	public boolean areConceptsMutuallyExclusive() {
		return areConceptsMutuallyExclusive;
	}

	@Nullable
	@Override
	public List<Concept> concepts() {
		return concepts;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o instanceof ConceptOutputInfo) {
			ConceptOutputInfo that = (ConceptOutputInfo) o;
			// A null here matches only a null on the other side; a null concept list is not equal
			// to an empty one.
			return (this.concepts == null
					? that.concepts() == null
					: this.concepts.equals(that.concepts()))
					&& (this.areConceptsMutuallyExclusive == that.areConceptsMutuallyExclusive())
					&& (this.isEnvironmentClosed == that.isEnvironmentClosed())
					&& (this.language == null
					? that.language() == null
					: this.language.equals(that.language()));
		}
		return false;
	}

	@Override
	public int hashCode() {
		int h$ = 1;
		h$ *= 1000003;
		h$ ^= (concepts == null) ? 0 : concepts.hashCode();

		h$ *= 1000003;
		// 1231 and 1237 are the values Boolean.hashCode gives for true and false, so each flag
		// mixes in exactly as a boxed Boolean would.
		h$ ^= areConceptsMutuallyExclusive ? 1231 : 1237;

		h$ *= 1000003;
		h$ ^= isEnvironmentClosed ? 1231 : 1237;

		h$ *= 1000003;
		h$ ^= (language == null) ? 0 : language.hashCode();

		return h$;
	}

	@SuppressWarnings("ConstantConditions")
	@NotNull
	@Override
	public boolean isEnvironmentClosed() {
		return isEnvironmentClosed;
	}

	@Nullable
	@Override
	public String language() {
		return language;
	}

	@Override
	public String toString() {
		return "ConceptOutputInfo{"
				+ "concepts=" + concepts
				+ ", "
				+ "areConceptsMutuallyExclusive=" + areConceptsMutuallyExclusive
				+ ", "
				+ "isEnvironmentClosed=" + isEnvironmentClosed
				+ ", "
				+ "language=" + language
				+ "}";
	}
}
