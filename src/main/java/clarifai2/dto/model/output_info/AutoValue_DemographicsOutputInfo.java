/*
 * Immutable pair of required strings, type and typeExt. Construction fails with
 * NullPointerException on the first null, checking type before typeExt, and equality, hashing and
 * text form use only these two.
 */
package clarifai2.dto.model.output_info;

import org.jetbrains.annotations.NotNull;

public final class AutoValue_DemographicsOutputInfo
		extends DemographicsOutputInfo
{
	public final String type;
	public final String typeExt;

	public AutoValue_DemographicsOutputInfo(
			String type,
			String typeExt)
	{
		if (type == null) {
			throw new NullPointerException("Null type");
		}
		this.type = type;
		if (typeExt == null) {
			throw new NullPointerException("Null typeExt");
		}
		this.typeExt = typeExt;
	}

	@NotNull
	@Override
	public String type() {
		return type;
	}

	@NotNull
	@Override
	public String typeExt() {
		return typeExt;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		// Compares with any DemographicsOutputInfo through its accessors, so equality does not
		// depend on the concrete class.
		if (o instanceof DemographicsOutputInfo) {
			DemographicsOutputInfo that = (DemographicsOutputInfo) o;
			return (this.type.equals(that.type()))
					&& (this.typeExt.equals(that.typeExt()));
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Multiply-by-1000003-then-XOR per field, starting from 1; overflow wraps without error.
		int h$ = 1;
		h$ *= 1000003;
		h$ ^= type.hashCode();
		h$ *= 1000003;
		h$ ^= typeExt.hashCode();
		return h$;
	}

	@Override
	public String toString() {
		return "DemographicsOutputInfo{"
				+ "type=" + type
				+ ", "
				+ "typeExt=" + typeExt
				+ "}";
	}
}
