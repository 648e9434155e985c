package com.cyrolor.framework.nnhomescreens.banners.model;

import java.util.Comparator;

/**
 * Simple comparator class to order a list of banner images by
 * ascending priority value
 */
public class Banner$ImagePriorityComparator implements Comparator<Banner$Image> {

	@Override
	public int compare(Banner$Image lhs, Banner$Image rhs) {
		// Comparing the values instead of subtracting them avoids int overflow. Equal priorities
		// give 0.
		double lhsP = lhs.getPriority();
		double rhsP = rhs.getPriority();
		if (lhsP < rhsP) {
			return -1;
		} else if (lhsP > rhsP){
			return 1;
		} else {
			return 0;
		}
	}
}
