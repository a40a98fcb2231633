package com.quavevex.Util;

/**
 * Picture filters as 4x5 ColorMatrix arrays (rows R, G, B, A; the fifth column is an offset in
 * 0-255 units), for ColorMatrix.set(float[]).
 */
public class MyConstantsOfFilter {

	// Lomo: saturation and contrast x1.3, slightly warm
	public static float[] FILTER_LOMO = {
		1.573f, -0.229f, -0.044f, 0, -30,
		-0.117f, 1.461f, -0.044f, 0, -38,
		-0.117f, -0.229f, 1.646f, 0, -50,
		0, 0, 0, 1, 0 };

	// Black and white: luminance with a little more contrast
	public static float[] FILTER_HEIBAI = {
		0.359f, 0.704f, 0.137f, 0, -26,
		0.359f, 0.704f, 0.137f, 0, -26,
		0.359f, 0.704f, 0.137f, 0, -26,
		0, 0, 0, 1, 0 };

	// Gothic: half the saturation, contrast x1.5, darker
	public static float[] FILTER_GETE = {
		0.974f, 0.440f, 0.086f, 0, -80,
		0.224f, 1.190f, 0.086f, 0, -80,
		0.224f, 0.440f, 0.836f, 0, -80,
		0, 0, 0, 1, 0 };

	// Light and fresh: brighter, softer, a cool green-cyan cast
	public static float[] FILTER_QINGNING = {
		0.90f, 0.05f, 0.05f, 0, 20,
		0.03f, 0.95f, 0.05f, 0, 32,
		0.03f, 0.05f, 0.95f, 0, 36,
		0, 0, 0, 1, 0 };

	// Blue tone: less red, blue lifted
	public static float[] FILTER_LANDIAO = {
		0.80f, 0, 0, 0, 0,
		0, 0.90f, 0.05f, 0, 10,
		0.10f, 0.10f, 1.05f, 0, 40,
		0, 0, 0, 1, 0 };

	// Dreamy: low contrast, bright, a pink-violet haze
	public static float[] FILTER_MENGHUANG = {
		0.80f, 0.10f, 0.10f, 0, 40,
		0.05f, 0.75f, 0.10f, 0, 28,
		0.10f, 0.10f, 0.80f, 0, 50,
		0, 0, 0, 1, 0 };
}
