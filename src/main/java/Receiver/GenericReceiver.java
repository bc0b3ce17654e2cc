/*
 * A Table item placed at a point, ordered by its coordinates and printed as its position.
 */
package Receiver;

import DataStructures.Point3D;

import Table.EMItem;

public class GenericReceiver extends EMItem implements Comparable<GenericReceiver> {
	Point3D position;

	public GenericReceiver(Point3D position) {
		this.position = position;
	}

	public Point3D getPosition() {
		return position;
	}

	/**
	 * By x, then y, then z.
	 */
	@Override
	public int compareTo(GenericReceiver o) {
		return comparePositions(position, o.position);
	}

	/**
	 * Static so transmitters can share this order; for example, (1,2,0) sorts before (1,3,-5)
	 * because y decides once x ties.
	 */
	public static int comparePositions(Point3D a, Point3D b) {
		int c = Double.compare(a.getX(), b.getX());
		if (c == 0) {
			c = Double.compare(a.getY(), b.getY());
		}
		return c == 0 ? Double.compare(a.getZ(), b.getZ()) : c;
	}

	@Override
	public String toString() {
		return position.toString();
	}
}
