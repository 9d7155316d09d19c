/*
 * A style record made of a name, flags, a painter and a border, plus a sparse table of values
 * looked up by short key through parallel keys and values arrays. The typed getters scan that
 * table. The length getters resolve IntAttribute entries against a reference, using a per-side key
 * that falls back to a shared one. getFont builds and caches a MIDP Font from the style, size and
 * face keys, and getAnchor turns the flag bits into a Graphics anchor.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Attributes {

	public static final Boolean TRUE_VALUE = Boolean.TRUE;
	public static final Boolean FALSE_VALUE = Boolean.FALSE;

	public transient String name;

	public Painter background;

	public Border border;

	private Font font;

	public int flags;

	private short[] keys;

	private Object[] values;

	public Attributes() {
		// The default style has no name, painters or values, and flags 20.
		this(null, 20, null, null, null, null);
	}

	public Attributes(String name, int flags, Painter background, Border border,
					  short[] keys, Object[] values) {
		this.name = name;
		this.flags = flags;
		this.background = background;
		this.border = border;
		this.keys = keys;
		this.values = values;
	}

	public String getString(int key) {
		if (keys == null) {
			return null;
		}
		// A linear scan in which the first matching key wins; values must be at least as long as
		// keys.
		for (int i = 0; i < keys.length; i++) {
			if (keys[i] == key) {
				final Object value = values[i];
				return value != null ? value.toString() : null;
			}
		}
		return null;
	}

	public Object getObject(int key) {
		if (keys == null) {
			return null;
		}
		for (int i = 0; i < keys.length; i++) {
			if (keys[i] == key) {
				return values[i];
			}
		}
		return null;
	}

	public Integer getInteger(int key) {
		if (keys == null) {
			return null;
		}
		for (int i = 0; i < keys.length; i++) {
			if (keys[i] == key) {
				final Object value = values[i];
				// ColorSource entries are unwrapped through getColor, so dynamic values read as
				// integers; any other non-Integer value throws ClassCastException.
				if (value instanceof ColorSource) {
					return ((ColorSource) value).getColor();
				}
				return (Integer) value;
			}
		}
		return null;
	}

	public ColorSource getColorSource(int key) {
		if (keys == null) {
			return null;
		}
		for (int i = 0; i < keys.length; i++) {
			if (keys[i] == key) {
				return (ColorSource) values[i];
			}
		}
		return null;
	}

	public Boolean getBoolean(int key) {
		if (keys == null) {
			return null;
		}
		for (int i = 0; i < keys.length; i++) {
			if (keys[i] == key) {
				return (Boolean) values[i];
			}
		}
		return null;
	}

	public void notifyChanged() {
		if (background != null) {
			background.release();
		}
	}

	public int getColor() {
		final ColorSource color = getColorSource(-17);
		if (color != null) {
			return color.getColor();
		}
		return 0;
	}

	public Font getFont() {
		// The font is cached only once it is built; when no style, size or face key is present it
		// stays null and is rebuilt on each call.
		if (font == null) {
			int styleBits = 0;
			int sizeBits = 0;
			int faceBits = 0;
			boolean hasStyle = false;
			boolean hasSize = false;
			boolean hasFace = false;

			final Integer style = getInteger(-14);
			if (style != null) {
				styleBits = style.intValue();
				hasStyle = true;
			}

			IntAttribute sizeIntAttr = null;
			final Object sizeObj = getObject(-15);
			// An IntAttribute size does not set hasSize, so it takes effect only when a style or
			// face is present too.
			if (sizeObj instanceof IntAttribute) {
				sizeIntAttr = (IntAttribute) sizeObj;
			} else {
				final Integer size = getInteger(-15);
				if (size != null) {
					sizeBits = size.intValue();
					hasSize = true;
				}
			}

			final Integer face = getInteger(-16);
			if (face != null) {
				faceBits = face.intValue();
				hasFace = true;
			}

			if (hasStyle || hasSize || hasFace) {
				if (sizeIntAttr != null) {
					if (sizeIntAttr.isPercent()) {
						// A percent size below 100 picks small, exactly 100 picks medium and
						// anything above picks large; "80%" resolves to 80 and gives small.
						if (sizeIntAttr.resolve(100) < 100) {
							sizeBits = Font.SIZE_SMALL;
						} else if (sizeIntAttr.resolve(100) == 100) {
							sizeBits = Font.SIZE_MEDIUM;
						} else {
							sizeBits = Font.SIZE_LARGE;
						}
					} else {
						// pick the font size whose height is closest to the requested one
						final int resolved = sizeIntAttr.resolve(100);
						final int mediumDiff = Math.abs(
								Font.getFont(faceBits, styleBits, Font.SIZE_MEDIUM)
										.getHeight() - resolved);
						final int smallDiff = Math.abs(
								Font.getFont(faceBits, styleBits, Font.SIZE_SMALL)
										.getHeight() - resolved);
						// sizeBits starts at 0, which is Font.SIZE_MEDIUM. With heights 12, 14 and
						// 18 and a request of 17, the diffs are 5, 3 and 1, so large wins; a tie
						// stays with medium.
						if (smallDiff < mediumDiff) {
							sizeBits = Font.SIZE_SMALL;
						} else if (Math.abs(
								Font.getFont(faceBits, styleBits, Font.SIZE_LARGE)
										.getHeight() - resolved) < mediumDiff) {
							sizeBits = Font.SIZE_LARGE;
						}
					}
					font = Font.getFont(faceBits, styleBits, sizeBits);
				} else {
					font = Font.getFont(faceBits, styleBits, sizeBits);
				}
			}
		}
		return font;
	}

	private int resolveLength(IntAttribute value, int reference) {
		IntAttribute attribute = value;
		if (attribute == null) {
			// A missing side falls back to the shared entry under key 32712, and with neither
			// entry the length is 0.
			attribute = (IntAttribute) getObject(32712);
		}
		if (attribute != null) {
			return attribute.resolve(reference);
		}
		return 0;
	}

	public int getMarginTop(int reference) {
		return resolveLength((IntAttribute) getObject(-2), reference);
	}

	public int getMarginRight(int reference) {
		return resolveLength((IntAttribute) getObject(-3), reference);
	}

	public int getMarginBottom(int reference) {
		return resolveLength((IntAttribute) getObject(-4), reference);
	}

	public int getMarginLeft(int reference) {
		return resolveLength((IntAttribute) getObject(-5), reference);
	}

	private int resolveLengthOrOne(IntAttribute attribute, int reference) {
		IntAttribute value = attribute;
		if (value == null) {
			value = (IntAttribute) getObject(-6);
		}
		if (value != null) {
			return value.resolve(reference);
		}
		// Borders and padding default to 1 instead of 0.
		return 1;
	}

	public int getBorderTop(int reference) {
		return resolveLengthOrOne((IntAttribute) getObject(-7), reference);
	}

	public int getBorderRight(int reference) {
		return resolveLengthOrOne((IntAttribute) getObject(-8), reference);
	}

	public int getBorderBottom(int reference) {
		return resolveLengthOrOne((IntAttribute) getObject(-9), reference);
	}

	public int getBorderLeft(int reference) {
		return resolveLengthOrOne((IntAttribute) getObject(-10), reference);
	}

	public int getPaddingTop(int reference) {
		return resolveLengthOrOne(null, reference);
	}

	public int getPaddingRight(int reference) {
		return resolveLengthOrOne((IntAttribute) getObject(-8), reference);
	}

	public int getPaddingBottom(int reference) {
		return resolveLengthOrOne(null, reference);
	}

	public int getPaddingLeft(int reference) {
		return resolveLengthOrOne(null, reference);
	}

	public int getItemSpacing(int reference) {
		return resolveLengthOrOne(null, reference);
	}

	public int getIconSpacing(int reference) {
		return resolveLengthOrOne(null, reference);
	}

	public int getAnchor() {
		int anchor;
		// Uses the same bit test as Container and TextRenderer: both low bits centre, and bit 2
		// alone right-aligns.
		if ((flags & 3) == 3) {
			anchor = Graphics.HCENTER;
		} else if ((flags & 2) == 2) {
			anchor = Graphics.RIGHT;
		} else {
			anchor = Graphics.LEFT;
		}
		return anchor;
	}
}
