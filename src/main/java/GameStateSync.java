/*
 * Dispatches requests for a component by opCode: 0 creates its data array, 1 sets its area, 2
 * paints it and 3 reads the selection back. Component 0 is backed by Effects, with resource lists
 * fetched from ScreenManager or GameCanvas.
 */
import javax.microedition.lcdui.Graphics;

public class GameStateSync {

	/**
	 * Extra slots per component beyond the two copied entries. Component 0 gets 6 in all: slot 3
	 * holds the flat resources, slot 4 the animation pair and slot 5 the third input entry.
	 */
	public static final int[] slotOffsets = new int[] {
		4, 0,
	};

	public static Object[] syncState(int componentId, int opCode, Object[] inputData, Object[] outputData) {

		switch(opCode) {
		// Create: 
		case 0: {
			int offset = 2;
			outputData = ArrayUtil.copyPrefix(inputData, 2 + slotOffsets[componentId], offset);
			switch (componentId) {
			case 0: {
				outputData[offset + 3] = inputData[offset];
				
				int[] data = (int[]) outputData[1];
				
				String[] flatResources;
				String[] animResources;
				// A negative data[2] takes resources from ScreenManager; otherwise they come from
				// GameCanvas.
				if(data[2] < 0) {
					flatResources = (String[]) ScreenManager.syncState(0, 0, null, outputData);
					animResources = (String[]) ScreenManager.syncState(0, 1, null, outputData);
				} else {
					flatResources = (String[]) GameCanvas.syncState(0, 0, null, outputData);
					animResources = (String[]) GameCanvas.syncState(0, 1, null, outputData);
				}
				
				outputData[offset + 1] = flatResources;
				outputData[offset + 2] = animResources;
				Effects.setItemsList(flatResources, data[1], (animResources == null ? null : animResources[0]), (animResources == null ? null : animResources[1]));
				
				int i;
				// Finds the position of the stored item code data[3] so it becomes the selected
				// item.
				for(i = 0; i < Effects.itemCodes.length; i++) {
					if(data[3] == Effects.itemCodes[i]) {
						break;
					}
				}
				Effects.selectItem(i);
				break;
			}
			}
			// Reapplies the current area size when Effects has marked itself changed.
			if(Effects.dirty) {
				Effects.resizeArea(Effects.getAreaWidth(), Effects.getAreaHeight());
			}
			break;
		}
		// Set: 
		case 1: {
			switch (componentId) {
			case 0: {
				if(outputData != null) {
					outputData[2] = inputData[0];
				}
				
				// Expects five ints: the first four and a final parameter are passed straight to
				// Effects.setArea.
				int[] data = (int[]) inputData[0];
				Effects.setArea(data[0], data[1], data[2], data[3], data[4]);
				break;
			}
			}
			break;
		}
		// Paint: 
		case 2: {
			switch (componentId) {
			case 0: {
				Effects.paint((Graphics) inputData[0]);
				break;
			}
			}
			break;
		}
		// Get: 
		case 3: {
			int index = ((int[]) inputData[0])[0];
			switch (componentId) {
			case 0: {
				((int[]) outputData[1])[3] = Effects.itemCodes[Effects.cursorIndex];
				break;
			}
			}
			break;
		}
		}

		return outputData;
	}
}
