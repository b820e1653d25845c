/**
 * Colour helpers.
 *
 */
public final class ColorUtil
{
	/**
	 * Fills dest from offset with steps RGB colours going evenly from one colour to the other.
	 */
	public static void fillGradient(int from, int to, int steps, int[] dest, int offset)
	{
		for (int i = 0; i < steps; i++)
		{
			int color = 0;
			for (int shift = 0; shift <= 16; shift += 8)
			{
				int a = (from >> shift) & 0xFF, b = (to >> shift) & 0xFF;
				color |= (a + (b - a) * i / (steps > 1 ? steps - 1 : 1)) << shift;
			}
			dest[offset + i] = color;
		}
	}
}
