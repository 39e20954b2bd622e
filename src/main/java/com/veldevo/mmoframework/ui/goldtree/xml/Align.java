/*
 * Each constant names which point of a w by h box the given x or y is. From that point it gives
 * the box's top-left corner and its center, using integer division. For example,
 * CENTER.getTopLeftX(100, 7) returns 100 - 3 = 97, while TOPLEFT.getCenterX(97, 7) gives 100.
 * parse turns a text value into a constant.
 */
package com.veldevo.mmoframework.ui.goldtree.xml;

public enum Align {
	TOPLEFT {
		@Override
		public int getTopLeftX(int x, int w) {
			return x;
		}

		@Override
		public int getTopLeftY(int y, int h) {
			return y;
		}

		@Override
		public int getCenterX(int x, int w) {
			return x + w / 2;
		}

		@Override
		public int getCenterY(int y, int h) {
			return y + h / 2;
		}
	},

	/**
	 * Here x is the horizontal middle and y is the top edge.
	 */
	TOP {
		@Override
		public int getTopLeftX(int x, int w) {
			return x - w / 2;
		}

		@Override
		public int getTopLeftY(int y, int h) {
			return y;
		}

		@Override
		public int getCenterX(int x, int w) {
			return x;
		}

		@Override
		public int getCenterY(int y, int h) {
			return y + h / 2;
		}
	},

	/**
	 * Here x is the right edge, so the left edge is x - w.
	 */
	TOPRIGHT {
		@Override
		public int getTopLeftX(int x, int w) {
			return x - w;
		}

		@Override
		public int getTopLeftY(int y, int h) {
			return y;
		}

		@Override
		public int getCenterX(int x, int w) {
			return x - w / 2;
		}

		@Override
		public int getCenterY(int y, int h) {
			return y + h / 2;
		}
	},

	LEFT {
		@Override
		public int getTopLeftX(int x, int w) {
			return x;
		}

		@Override
		public int getTopLeftY(int y, int h) {
			return y - h / 2;
		}

		@Override
		public int getCenterX(int x, int w) {
			return x + w / 2;
		}

		@Override
		public int getCenterY(int y, int h) {
			return y;
		}
	},

	/**
	 * Here x and y are the center, so the center getters return them unchanged.
	 */
	CENTER {
		@Override
		public int getTopLeftX(int x, int w) {
			return x - w / 2;
		}

		@Override
		public int getTopLeftY(int y, int h) {
			return y - h / 2;
		}

		@Override
		public int getCenterX(int x, int w) {
			return x;
		}

		@Override
		public int getCenterY(int y, int h) {
			return y;
		}
	},

	RIGHT {
		@Override
		public int getTopLeftX(int x, int w) {
			return x - w;
		}

		@Override
		public int getTopLeftY(int y, int h) {
			return y - h / 2;
		}

		@Override
		public int getCenterX(int x, int w) {
			return x - w / 2;
		}

		@Override
		public int getCenterY(int y, int h) {
			return y;
		}
	},

	/**
	 * Here y is the bottom edge, so the top is y - h and the center is y - h / 2.
	 */
	BOTTOMLEFT {
		@Override
		public int getTopLeftX(int x, int w) {
			return x;
		}

		@Override
		public int getTopLeftY(int y, int h) {
			return y - h;
		}

		@Override
		public int getCenterX(int x, int w) {
			return x + w / 2;
		}

		@Override
		public int getCenterY(int y, int h) {
			return y - h / 2;
		}
	},

	BOTTOM {
		@Override
		public int getTopLeftX(int x, int w) {
			return x - w / 2;
		}

		@Override
		public int getTopLeftY(int y, int h) {
			return y - h;
		}

		@Override
		public int getCenterX(int x, int w) {
			return x;
		}

		@Override
		public int getCenterY(int y, int h) {
			return y - h / 2;
		}
	},

	BOTTOMRIGHT {
		@Override
		public int getTopLeftX(int x, int w) {
			return x - w;
		}

		@Override
		public int getTopLeftY(int y, int h) {
			return y - h;
		}

		@Override
		public int getCenterX(int x, int w) {
			return x - w / 2;
		}

		@Override
		public int getCenterY(int y, int h) {
			return y - h / 2;
		}
	};

	/**
	 * Each getter takes the anchor coordinate and the box size along the same axis. An odd size
	 * loses half a pixel when halved.
	 */
	public abstract int getTopLeftX(int x, int w);
	public abstract int getTopLeftY(int y, int h);
	public abstract int getCenterX(int x, int w);
	public abstract int getCenterY(int y, int h);

	/**
	 * The text must match a constant name exactly, including case. Any other string makes valueOf
	 * throw IllegalArgumentException.
	 */
	public static Align parse(String value, UIParser uiParser) {
		return Align.valueOf(value);
	}
}
