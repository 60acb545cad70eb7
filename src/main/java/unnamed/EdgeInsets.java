/*
 * Immutable four-sided inset value, compared by value and convertible from
 * android.graphics.Insets; create and fromPlatform return the shared ZERO instance when all sides
 * are 0.
 */
package unnamed;

import android.graphics.Insets;

public final class EdgeInsets {
	public static final EdgeInsets ZERO = new EdgeInsets(0, 0, 0, 0);
	public final int bottom;
	public final int left;

	public final int right;

	public final int top;
	public EdgeInsets(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public static EdgeInsets create(int left, int top, int right, int bottom) {
		// Only all-zero input reuses ZERO; the public constructor can still build other all-zero
		// instances, which equals treats as the same.
		return left == 0 && top == 0 && right == 0 && bottom == 0?ZERO: new EdgeInsets(left, top, right, bottom);
	}

	public static EdgeInsets fromPlatform(Insets insets) {
		return create(insets.left, insets.top, insets.right, insets.bottom);
	}

	@Override
	public final boolean equals(Object other) {
		if(this == other) {
			return true;
		}
		if(other == null || EdgeInsets.class != other.getClass()) {
			return false;
		}
		EdgeInsets insets = (EdgeInsets)other;
		if(this.bottom != insets.bottom) {
			return false;
		}

		if(this.left != insets.left) {
			return false;
		}

		if(this.right != insets.right) {
			return false;
		}

		return this.top == insets.top;
	}

	@Override
	public final int hashCode() {
		// Example: left 1, top 2, right 3, bottom 4 gives ((1*31+2)*31+3)*31+4 = 31810.
		return ((this.left * 31 + this.top) * 31 + this.right) * 31 + this.bottom;
	}

	@Override
	public final String toString() {
		StringBuilder builder = new StringBuilder();
		// Output looks like Insets{left=1, top=2, right=3, bottom=4}.
		builder.append("Insets{left=");
		builder.append(this.left);
		builder.append(", top=");
		builder.append(this.top);
		builder.append(", right=");
		builder.append(this.right);
		builder.append(", bottom=");
		builder.append(this.bottom);
		builder.append('}');
		return builder.toString();
	}
}
