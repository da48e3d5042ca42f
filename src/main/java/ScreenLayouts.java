/**
 * Exposes two fixed rows of twelve integers each, as polygonPoints, to implementing classes such
 * as GameCanvas.
 */
public interface ScreenLayouts extends ScreenConstants {

	int[][] polygonPoints = {
		{ 86, 30, 127, 30, 122, 29, 71, 29, 73, 30, 158, 28, },
		{ 146, 199, 185, 199, 187, 198, 151, 198, 159, 199, 194, 197, },
	};

}
