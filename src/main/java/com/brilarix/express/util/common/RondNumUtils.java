package com.brilarix.express.util.common;

import java.util.Random;

public class RondNumUtils {
	public static double getLongitude(){
		// Random value in [121, 122). getLatitude returns a value in [31, 32).
		double rtn=121+new Random().nextDouble();
		return rtn;
	}
	public static double getLatitude(){
		double rtn=31+new Random().nextDouble();
		return rtn;
	}
}
