/*
 * Delays after-images: update ticks every pending image and moves the ones whose wait has run out
 * to a draw list, which draw renders once and then empties.
 */
package com.veldevo.deathland.effect.afterimage;

import java.util.LinkedList;

public class AfterImageManager {
	private final LinkedList<AfterImage> updateAfterImages = new LinkedList<>();
	private final LinkedList<AfterImage> drawAfterImages = new LinkedList<>();

	public void add(AfterImage afterImage) {
		updateAfterImages.add(afterImage);
	}

	public void update() {
		for (AfterImage afterImage : updateAfterImages) {
			afterImage.update();
			if(afterImage.needsDraw()){
				drawAfterImages.add(afterImage);
			}
		}
		// Removal comes after the loop because removing from the list inside the for-each would
		// break its iterator.
		updateAfterImages.removeAll(drawAfterImages);
	}

	public void draw() {
		for (AfterImage afterImage : drawAfterImages) {
			afterImage.draw();
		}
		drawAfterImages.clear();
	}
}
