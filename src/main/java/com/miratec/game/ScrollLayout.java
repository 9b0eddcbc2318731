/*
 * Lays out a touch-scrolled set of items in one of four modes chosen by layoutType: a continuous
 * horizontal or vertical strip (0, 1), or horizontal or vertical pages (2, 3). It does not draw
 * the items: getItemRects returns {x, y, width, height, index} arrays for items near the visible
 * area, shifted by the drag offset. paint draws only a scroll bar or page dots from images. Input
 * must arrive as onPress, onDrag, onRelease; release snaps the offset and may return a tapped item
 * index.
 */
package com.miratec.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * layoutType:
 * 0:横向MiniScrollBar
 * 1:纵向MiniScrollBar
 * 2:横向页
 * 3:纵向页
 */
public class ScrollLayout {
	/**
	 * Area as {x, y, width, height}; it filters presses, sets page size and drag limits, and
	 * places the bar or dots.
	 */
	private short[] bounds;
	/**
	 * Slot of the last tapped item within the visible strip or page; getCurrentIndex adds it to
	 * the scroll position.
	 */
	private int padding;
	private int cellWidth = 60;
	private int cellHeight = 60;
	private int originX, originY;
	private int itemWidth = 60;
	private int itemHeight = 60;
	public int layoutType;
	private int itemCount;
	private int pageCount = 1;
	private int pageCols, pageRows, perPage, remainder;
	private int selected = 0;
	private Image[] images = null;
	private String[] labels = null;
	private boolean pressed = false;
	/**
	 * scrollIndex is the first visible item in the strip modes, kept as a non-negative count.
	 */
	private int downX, downY, delta, lastX, lastY, scrollIndex;
	/**
	 * Pixel drag offsets, zero or negative once scrolled forward, allowed up to half the bounds
	 * past either end while dragging.
	 */
	private int scrollOffsetX, scrollOffsetY;

	private ScrollLayout() {

	}

	public static ScrollLayout create(int layoutType, short[] bounds,
			int itemCount, int pageCols, int pageRows) {
		ScrollLayout layout = new ScrollLayout();
		layout.setLayoutType(layoutType);

		layout.padding = 0;
		layout.scrollIndex = 0;
		layout.setBounds(bounds);
		layout.itemCount = itemCount;

		// itemCount and layoutType are set before this because the page count and remainder are
		// computed from them.
		layout.setPageSize(pageCols, pageRows);

		return layout;
	}

	/**
	 * Nothing is drawn when every item fits. The thumb moves scrollIndex * travel / (itemCount -
	 * perPage) along the track at the right edge. For example, a 100-pixel track and 20-pixel
	 * thumb give 80 of travel; with 10 items, 4 visible and scrollIndex 3, the thumb sits 3*80/6 =
	 * 40 pixels down.
	 */
	private void paintVerticalBar(Graphics g) {
		if (images != null && itemCount > perPage) {
			int totalLength = images[0].getHeight() - images[1].getHeight();
			int offset = bounds[1] + (bounds[3] - totalLength) / 2;
			int downLength = scrollIndex * totalLength * 10
					/ (itemCount - perPage) / 10;
			downLength = downLength <= totalLength ? downLength : totalLength;

			g.drawImage(images[0],
					bounds[0] + bounds[2] - images[1].getWidth() / 2,
					bounds[1] + bounds[3] / 2, 3);
			g.drawImage(images[1],
					bounds[0] + bounds[2] - images[1].getWidth() / 2,
					downLength + offset, 3);
		}
	}

	/**
	 * Same computation along the bottom edge, using widths.
	 */
	private void paintHorizontalBar(Graphics g) {
		if (images != null && itemCount > perPage) {
			int totalLength = images[0].getWidth() - images[1].getWidth();
			int offset = bounds[0] + (bounds[2] - totalLength) / 2;
			int rightLength = scrollIndex * totalLength * 10
					/ (itemCount - perPage) / 10;
			rightLength = rightLength <= totalLength ? rightLength
					: totalLength;

			g.drawImage(images[0],
					bounds[0] + bounds[2] / 2,
					bounds[1] + bounds[3] - images[1].getHeight() / 2, 3);
			g.drawImage(images[1],
					rightLength + offset,
					bounds[1] + bounds[3] - images[1].getHeight() / 2, 3);
		}
	}

	/**
	 * Draws one dot per page under the bounds, using images[1] for the current page, and
	 * leftOffset centres the row. For example, 4 pages of 10-pixel dots give -15, placing them at
	 * -15, -5, 5 and 15 from the middle; 3 pages give -10, placing them at -10, 0 and 10.
	 */
	private void paintBottomIndicators(Graphics g) {
		if (images != null && pageCount > 1) {
			int elementSize = images[0].getWidth();
			int leftOffset = 0;
			if (pageCount % 2 == 0) {
				leftOffset = -pageCount / 2 * elementSize + elementSize / 2;
			} else {
				leftOffset = -(pageCount - 1) / 2 * elementSize;
			}
			for (int i = 0; i < pageCount; i++) {
				if (selected == i) {
					g.drawImage(
							images[1],
							bounds[0] + bounds[2] / 2 + i * elementSize
									+ leftOffset,
							bounds[1] + bounds[3] - 2, 33);
				} else {
					g.drawImage(
							images[0],
							bounds[0] + bounds[2] / 2 + i * elementSize
									+ leftOffset,
							bounds[1] + bounds[3] - 2, 33);
				}
			}
		}
	}

	/**
	 * Same centred dot row, laid down the right edge using image heights.
	 */
	private void paintRightIndicators(Graphics g) {
		if (images != null && pageCount > 1) {
			int elementSize = images[0].getHeight();
			int leftOffset = 0;
			if (pageCount % 2 == 0) {
				leftOffset = -pageCount / 2 * elementSize + elementSize / 2;
			} else {
				leftOffset = -(pageCount - 1) / 2 * elementSize;
			}
			for (int i = 0; i < pageCount; i++) {
				if (selected == i) {
					g.drawImage(images[1], bounds[0] + bounds[2] - 2, bounds[1]
							+ bounds[3] / 2 + i * elementSize + leftOffset,
							10);
				} else {
					g.drawImage(
							images[0],
							bounds[0] + bounds[2] - 2,
							bounds[1] + bounds[3] / 2 + i * elementSize
									+ leftOffset, 10);
				}
			}
		}
	}

	/**
	 * Resets to the first page; only the page modes compute pageCount, so the strip modes keep the
	 * initial 1.
	 */
	private void setPageSize(int pageCols, int pageRows) {
		selected = 0;
		this.pageCols = pageCols;
		this.pageRows = pageRows;
		perPage = this.pageRows * this.pageCols;

		switch (layoutType) {
		case 0:
			this.pageCols = 1;
			this.pageRows = perPage;
			break;
		case 1:
			this.pageCols = perPage;
			this.pageRows = 1;
			break;
		case 2:
		case 3:
			pageCount = itemCount / perPage;
			// Rounds up, e.g. 10 items at 4 per page give 3 pages with remainder 2; remainder
			// counts the last page's items, perPage when that page is full.
			pageCount = itemCount % perPage == 0 ? pageCount : pageCount + 1;
			remainder = itemCount - (pageCount - 1) * perPage;
			break;
		}
	}

	public void setLayoutType(int layoutType) {
		this.layoutType = layoutType;
	}

	public void setOrigin(int offX, int offY) {
		originX = offX;
		originY = offY;
	}

	public void paint(Graphics g) {
		switch (layoutType) {
		case 0:
			paintHorizontalBar(g);
			break;
		case 1:
			paintVerticalBar(g);
			break;
		case 2:
			paintBottomIndicators(g);
			break;
		case 3:
			paintRightIndicators(g);
			break;
		}
	}

	public void setImages(Image[] img) {
		images = img;
	}

	public void setBounds(short[] val) {
		bounds = val;
	}

	public short[] getBounds() {
		return bounds;
	}

	public int getPadding() {
		return padding;
	}

	public void setPadding(int val) {
		padding = val;
	}

	public void setCellSize(int comW, int comH) {
		cellWidth = comW;
		cellHeight = comH;
	}

	/**
	 * 返回当前选择项在列表中的索引值
	 * 
	 * @return 索引值
	 */
	public int getCurrentIndex() {
		// In the strip modes selected stays 0, so this is scrollIndex plus the tapped slot; in the
		// page modes it is page * perPage plus the slot, e.g. page 2, slot 1 with 4 per page gives
		// 9.
		return selected * perPage + scrollIndex + padding;
	}

	public void setItemSize(int comW, int comH) {
		itemWidth = comW;
		itemHeight = comH;
	}

	/**
	 * Returns only items that may be visible. Mode 0 covers up to two before scrollIndex through
	 * perPage + 2 after it, and mode 1 one before through perPage + 1 after. The page modes cover
	 * the current page and its neighbours.
	 */
	public Vector getItemRects() {
		Vector rects = new Vector();

		switch (layoutType) {
		case 0:
			int start = 0;
			if (scrollIndex - 2 < 0) {
				start = scrollIndex - 1 < 0 ? 0 : scrollIndex - 1;
			} else {
				start = scrollIndex - 2;
			}

			for (int i = start; (i < scrollIndex + perPage + 2)
					&& (i < itemCount); i++) {
				rects.addElement(new int[] {
						originX + cellWidth * i + scrollOffsetX, originY,
						itemWidth, itemHeight, i });
			}
			break;
		case 1:
			int firstRow = scrollIndex - 1 < 0 ? 0 : scrollIndex - 1;
			for (int i = firstRow; (i < scrollIndex + perPage + 1)
					&& (i < itemCount); i++) {
				rects.addElement(new int[] {
						originX,
						originY + cellHeight * i + scrollOffsetY,
						itemWidth, itemHeight, i});
			}
			break;
		case 2:
			int sStart = selected - 1 < 0 ? 0 : selected - 1;
			for (int i = sStart; i <= selected + 1 && i < pageCount; i++) {
				for (int j = 0; j < perPage && perPage * i + j < itemCount; j++) {
					// Pages sit one bounds width apart; within a page item j goes to column j %
					// pageRows and row j / pageRows, so with pageRows 3 item 4 is at column 1, row
					// 1.
					rects.addElement(new int[] {
							originX + bounds[2] * i + (j % pageRows)
									* cellWidth + scrollOffsetX,
							originY + j / pageRows * cellHeight, itemWidth,
							itemHeight, perPage * i + j });
				}
			}
			break;
		case 3:
			int selStart = selected - 1 < 0 ? 0 : selected - 1;
			for (int i = selStart; i <= selected + 1 && i < pageCount; i++) {
				for (int j = 0; j < perPage && perPage * i + j < itemCount; j++) {
					// Pages stack one bounds height apart, with the same placement inside a page.
					rects.addElement(new int[] {
							originX + (j % pageRows) * cellWidth,
							originY + bounds[3] * i + j / pageRows
									* cellHeight + scrollOffsetY, itemWidth,
							itemHeight, perPage * i + j });
				}
			}
			break;
		}

		return rects;
	}

	/**
	 * A press outside bounds disables the following drag and release, but the anchor points are
	 * still recorded.
	 */
	public void onPress(int x, int y) {
		pressed = true;
		if (!GameUtil.rectInRange(x, y, bounds)) {
			pressed = false;
		}
		downX = x;
		downY = y;
		lastX = x;
		lastY = y;
	}

	/**
	 * Movement under 10 pixels from the press point is ignored so taps do not scroll, and nothing
	 * scrolls when all items fit.
	 */
	public void onDrag(int x, int y) {
		if (pressed) {
			switch (layoutType) {
			case 0:
				if (Math.abs(x - downX) > 10 && itemCount > perPage) {
					delta = x - lastX;
					lastX = x;
					scrollOffsetX += delta;
					// Limits overscroll to half the bounds width past either end.
					if (scrollOffsetX > bounds[2] / 2) {
						scrollOffsetX = bounds[2] / 2;
					}
					int bLeft = (itemCount - perPage) * cellWidth * -1;
					if (scrollOffsetX < bLeft - bounds[2] / 2) {
						scrollOffsetX = bLeft - bounds[2] / 2;
					}

					// Division truncates toward zero, so a leftward drag takes one more item. For
					// example, offset -130 with 60-pixel cells gives -2, then -3, stored as
					// scrollIndex 3. A positive offset, pulled past the start, gives 0.
					scrollIndex = scrollOffsetX / cellWidth;

					if (x < downX) {
						// 向左
						scrollIndex--;
						if (scrollIndex <= (itemCount - perPage) * -1) {
							scrollIndex = (itemCount - perPage) * -1;
						}
					}

					scrollIndex = (scrollIndex <= 0) ? Math.abs(scrollIndex) : 0;
				}
				break;
			case 1:
				if (Math.abs(y - downY) > 10 && itemCount > perPage) {
					delta = y - lastY;
					lastY = y;
					scrollOffsetY += delta;
					if (scrollOffsetY > bounds[3] / 2) {
						scrollOffsetY = bounds[3] / 2;
					}
					int bTop = (itemCount - perPage) * cellHeight * -1;
					if (scrollOffsetY < bTop - bounds[3] / 2) {
						scrollOffsetY = bTop - bounds[3] / 2;
					}

					// No extra step here, so -130 with 60-pixel cells gives scrollIndex 2.
					scrollIndex = scrollOffsetY / cellHeight;
					scrollIndex = (scrollIndex <= 0) ? Math.abs(scrollIndex) : 0;
				}
				break;
			case 2:
				if (Math.abs(x - downX) > 10 && itemCount > perPage) {
					delta = x - lastX;
					lastX = x;
					scrollOffsetX += delta;
					if (scrollOffsetX > bounds[2] / 2) {
						scrollOffsetX = bounds[2] / 2;
					}
					// Limit for the last page; the page itself changes only on release.
					int finalWH = (pageCount - 1) * bounds[2] * -1;
					if (scrollOffsetX < finalWH - bounds[2] / 2) {
						scrollOffsetX = finalWH - bounds[2] / 2;
					}
				}
				break;
			case 3:
				if (Math.abs(y - downY) > 10 && itemCount > perPage) {
					delta = y - lastY;
					lastY = y;
					scrollOffsetY += delta;
					if (scrollOffsetY > bounds[3] / 2) {
						scrollOffsetY = bounds[3] / 2;
					}
					int finalWH = (pageCount - 1) * bounds[3] * -1;
					if (scrollOffsetY < finalWH - bounds[3] / 2) {
						scrollOffsetY = finalWH - bounds[3] / 2;
					}
				}
				break;
			}
		}
	}

	/**
	 * 鼠标抬起事件
	 * 
	 * @param x
	 *            Point x.
	 * @param y
	 *            Point y.
	 * 
	 * @return -1: 无项被选中
	 */
	public int onRelease(int x, int y) {
		if (!pressed) {
			return -1;
		}

		// Snaps the offset first, then treats a movement under 10 pixels as a tap.
		switch (layoutType) {
		case 0:
			if (itemCount > perPage) {
				int finalWH = (itemCount - perPage) * cellWidth * -1;
				// Past the start snaps to 0 and past the end to the last position. A leftward
				// release moves to the next whole cell further along; otherwise the offset
				// truncates back toward the start. With 60-pixel cells, -130 becomes -180
				// (scrollIndex 3) after a leftward drag and -120 (scrollIndex 2) otherwise.
				if (scrollOffsetX > 0) {
					scrollOffsetX = 0;
					scrollIndex = 0;
				} else if (scrollOffsetX < finalWH) {
					scrollOffsetX = finalWH;
				} else if (x < downX) {
					scrollOffsetX = (scrollOffsetX / cellWidth - 1)
							* cellWidth;
					if (scrollOffsetX < finalWH) {
						scrollOffsetX = finalWH;
					}
				} else {
					scrollOffsetX = (scrollOffsetX / cellWidth) * cellWidth;
				}

				scrollIndex = Math.abs(scrollOffsetX / cellWidth);
			}

			if (Math.abs(x - downX) < 10) {
				// Hit-tests the fixed on-screen slots rather than scrolled positions, skipping
				// slots past the last item; a hit stores the slot as padding and returns the item
				// index.
				for (int i = 0; i < perPage && i < itemCount - scrollIndex; i++) {
					short[] rect = {
							(short) (originX + cellWidth * i),
							(short) originY, (short) itemWidth,
							(short) itemHeight };
					if (GameUtil.rectInRange(x, y, rect)) {
						setPadding(i);
						return getCurrentIndex();
					}
				}
			}

			break;
		case 1:
			if (itemCount > perPage) {
				int finalWH = (itemCount - perPage) * cellHeight * -1;
				if (scrollOffsetY > 0) {
					scrollOffsetY = 0;
				} else if (scrollOffsetY < finalWH) {
					scrollOffsetY = finalWH;
				} else {
					scrollOffsetY = (scrollOffsetY / cellHeight)
							* cellHeight;
				}
				scrollIndex = Math.abs(scrollOffsetY / cellHeight);
			}

			if (Math.abs(y - downY) < 10) {
				for (int i = 0; i < perPage && i < itemCount - scrollIndex; i++) {
					short[] rect = {
							(short) originX,
							(short) (originY + cellHeight * i),
							(short) itemWidth, (short) itemHeight };
					if (GameUtil.rectInRange(x, y, rect)) {
						setPadding(i);
						return getCurrentIndex();
					}
				}
			}
			break;
		case 2:
			// A swipe of at least 10 pixels right goes back a page and more than 10 left goes
			// forward, both clamped to existing pages.
			if (x - downX >= 10) {
				selected--;
				selected = selected < 0 ? 0 : selected;
			} else if (x - downX < -10) {
				selected++;
				selected = selected > pageCount - 1 ? pageCount - 1
						: selected;
				// Keeps padding inside the shorter last page: with 10 items, 4 per page and
				// remainder 2, padding 3 would give index 11, so it becomes 1 and the index is 9.
				if ((selected == pageCount - 1) && getPadding() >= remainder) {
					setPadding(remainder - 1);
				}
			}
			// Snaps the offset to the selected page even after a tap or short move.
			scrollOffsetX = selected * bounds[2] * -1;

			if (Math.abs(x - downX) < 10) {
				// Slots are tested at their unscrolled positions within the page, stopping at the
				// last item.
				for (int i = 0; i < perPage && selected * perPage + i < itemCount; i++) {
					short[] rect = {
							(short) (originX + (i % pageRows) * cellWidth),
							(short) (originY + (i / pageRows) * cellHeight),
							(short) itemWidth, (short) itemHeight };
					if (GameUtil.rectInRange(x, y, rect)) {
						setPadding(i);
						return getCurrentIndex();
					}
				}
			}
			break;
		case 3:
			// Same page logic vertically: dragging down goes back a page, dragging up goes
			// forward.
			if (y - downY >= 10) {
				selected--;
				selected = selected < 0 ? 0 : selected;
			} else if (y - downY < -10) {
				selected++;
				selected = selected > pageCount - 1 ? pageCount - 1
						: selected;
				if ((selected == pageCount - 1) && getPadding() >= remainder) {
					setPadding(remainder - 1);
				}
			}
			scrollOffsetY = selected * bounds[3] * -1;
			if (Math.abs(y - downY) < 10) {
				for (int i = 0; i < perPage && selected * perPage + i < itemCount; i++) {
					short[] rect = {
							(short) (originX + (i % pageRows) * cellWidth),
							(short) (originY + (i / pageRows) * cellHeight),
							(short) itemWidth, (short) itemHeight };
					if (GameUtil.rectInRange(x, y, rect)) {
						setPadding(i);
						return getCurrentIndex();
					}
				}
			}
			break;
		}

		return -1;
	}

}
