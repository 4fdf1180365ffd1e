/*
 * Opens the assist grid and taps one job's tile by its title resource, returning the intent the
 * tap started, and offers polling helpers that run the main looper until background work answers.
 * The static grid field holds the last grid built by tap.
 */
package com.brilarix.express.synthesize;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.brilarix.express.TestSupport;
import com.brilarix.express.system.ui.framework.activity.AssistGridActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** The assist grid (综合服务) as the tests reach each job: a tap on its tile. */
final class AssistGrid {
	/** The grid of the last tap; paused, so only the job's screen listens to the scanner. */
	static AssistGridActivity grid;

	private AssistGrid() {
	}

	/** Taps the tile with that title and returns the intent it started. */
	static Intent tap(int title) {
		org.robolectric.android.controller.ActivityController<AssistGridActivity> c = Robolectric
				.buildActivity(AssistGridActivity.class).setup();
		grid = c.get();
		GridView tiles = grid.gridView;
		for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
			View tile = tiles.getAdapter().getView(i, null, tiles);
			// Tiles carry their title resource as view id, so matching the id finds the tile to
			// click.
			if (tile.getId() == title) {
				tiles.performItemClick(tile, i, i);
			}
		}
		c.pause();
		// Returns the next intent started through the grid after the tap.
		return Shadows.shadowOf(grid).getNextStartedActivity();
	}

	/** Runs the main looper until the background work has answered (at most 10 s). */
	static void await(BooleanSupplier answered) {
		// Ends without failing once the 200 rounds run out; callers assert afterwards.
		for (int i = 0; i < 200 && !answered.getAsBoolean(); i++) {
			TestSupport.settle(50);
		}
	}

	/** Waits for a toast with that text. */
	static void awaitToast(String text) {
		// Only the latest toast's text is compared.
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
