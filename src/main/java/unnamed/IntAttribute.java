/*
 * Holds an integer length that is either absolute or a percentage of a reference value. Pending
 * raw text is parsed lazily, and both resolve and isPercent parse rawText on first use, so other
 * code must read through them rather than the fields.
 */
package unnamed;

public class IntAttribute {

	private int value;
	private boolean percent;
	private int divisor;
	private String rawText;

	public IntAttribute(int value, boolean percent) {
		this.value = value;
		this.percent = percent;
		this.divisor = 1;
	}

	public int resolve(int reference) {
		if (rawText != null) {
			parseRaw();
		}
		if (percent) {
			// Percent values scale the reference: "50%" gives value 50 and divisor 1, so
			// resolve(200) returns 200*50/100 = 100.
			return (reference * value) / (divisor * 100);
		}
		return value;
	}

	public boolean isPercent() {
		if (rawText != null) {
			parseRaw();
		}
		return percent;
	}

	private void parseRaw() {
		String text = rawText;
		int length = text.length();
		char last = text.charAt(length - 1);

		if (last == '%') {
			boolean hasDot = false;
			int power = 1;
			StringBuffer digits = new StringBuffer(length);
			// The loop stops at the first non-digit or at a second dot, and every digit after the
			// dot multiplies power by ten.
			for (int i = 0; i < length - 1; i++) {
				char ch = text.charAt(i);
				if (ch == '.') {
					if (hasDot) {
						break;
					}
					hasDot = true;
				} else if (Character.isDigit(ch)) {
					digits.append(ch);
				} else {
					break;
				}
				if (hasDot && ch != '.') {
					power *= 10;
				}
			}

			percent = true;
			divisor = power;
			value = Integer.parseInt(digits.toString());
			rawText = null;
			return;
		}

		// Em values leave rawText set, so they are reparsed on every call and keep whatever value
		// was there before.
		if (text.endsWith("em")) {
			return;
		}

		if (text.endsWith("px")) {
			text = text.substring(0, length - 2).trim();
		}

		try {
			value = Integer.parseInt(text);
		} catch (NumberFormatException ex) {
			StringBuffer digits = new StringBuffer(length);
			for (int i = 0; i < length - 1; i++) {
				char ch = text.charAt(i);
				if (Character.isDigit(ch)) {
					digits.append(ch);
				} else {
					break;
				}
			}
			value = Integer.parseInt(digits.toString());
		}
		percent = false;
		divisor = 1;
		rawText = null;
	}
}
