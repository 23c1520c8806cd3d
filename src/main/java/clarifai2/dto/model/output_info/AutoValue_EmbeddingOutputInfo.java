/*
 * Immutable pair of required strings, type and typeExt. A null for either throws
 * NullPointerException during construction, type first, and equals, hashCode and toString are
 * built from exactly these two.
 */
package clarifai2.dto.model.output_info;

import org.jetbrains.annotations.NotNull;

public final class AutoValue_EmbeddingOutputInfo
		extends EmbeddingOutputInfo
{
	public final String type;
	public final String typeExt;

	public AutoValue_EmbeddingOutputInfo(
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
		// Matches any EmbeddingOutputInfo with equal strings, reading them through accessors
		// rather than fields.
		if (o instanceof EmbeddingOutputInfo) {
			EmbeddingOutputInfo that = (EmbeddingOutputInfo) o;
			return (this.type.equals(that.type()))
					&& (this.typeExt.equals(that.typeExt()));
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Each string is folded in by multiplying by 1000003 and XORing its hash; the int result
		// may wrap.
		int h$ = 1;
		h$ *= 1000003;
		h$ ^= type.hashCode();
		h$ *= 1000003;
		h$ ^= typeExt.hashCode();
		return h$;
	}

	@Override
	public String toString() {
		return "EmbeddingOutputInfo{"
				+ "type=" + type
				+ ", "
				+ "typeExt=" + typeExt
				+ "}";
	}
}
